/*
 * A contract for a Canvas-drawn element, configured by offset, speed, flags, three colors, level
 * and size.
 */
package unnamed;

import android.graphics.Canvas;

public interface WaveformRenderer {

	void setOffset(int offset);
	void setSpeed(int speed);

	void setEnabled(boolean enabled);
	void setVisible(boolean visible);

	void setColor(int color1, int color2, int color3);
	void setLevel(int level);
	int getLevel();

	void setSize(int size);
	void draw(Canvas canvas);
}
