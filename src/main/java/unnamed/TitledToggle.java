package unnamed;

/**
 * Adds the day label and the day-header flag to BaseEntry.
 */
public class TitledToggle extends BaseEntry {

	public String dayLabel;
	public boolean isHeader;

}
