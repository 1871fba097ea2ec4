/*
 * Declares nothing of its own; TrackRepository fills the fields inherited from BaseEntry.
 */
package unnamed;

public class SongInfo extends BaseEntry {
}
