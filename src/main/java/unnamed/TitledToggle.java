package unnamed;

/**
 * Adds a label and an on/off flag to BaseEntry.
 */
public class TitledToggle extends BaseEntry {

	public String dayLabel;
	public boolean enabled;

}
