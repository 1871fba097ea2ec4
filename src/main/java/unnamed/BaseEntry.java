package unnamed;

/**
 * Fields shared by a recording (TitledToggle) and a media-store track (SongInfo). duration is in
 * milliseconds; the *Text fields hold its, the size's and the date's display forms.
 */
public class BaseEntry {

	public String title;
	public String path;
	public long duration;
	public String durationText;
	public String sizeText;
	public String dateText;
	public long addedTime;
	public String artist;
	public String album;
	public boolean selected;
	public boolean playing;

}
