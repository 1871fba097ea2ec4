/*
 * A title plus a selected flag and index, which default to false and 0.
 */
package unnamed;

public class SelectableItem {

	public String title;
	public boolean selected;
	public int index;

	public SelectableItem(String title) {
		this.title = title;
	}

}
