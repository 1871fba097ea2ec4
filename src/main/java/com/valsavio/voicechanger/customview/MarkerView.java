/*
 * A focusable image view that turns touches and D-pad keys into calls on one Listener, passing
 * itself so the listener can tell which marker acted. A touch down first takes focus, which
 * reports onFocused, then reports the start with the raw X, and later moves and the lift follow.
 * Held left or right keys report a step multiplier that grows with the number of key-down events,
 * and any key release resets the count. A listener must be set before touch events arrive, because
 * onTouchEvent calls it without a null check.
 */
package com.valsavio.voicechanger.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * MarkerView is an draggable view that is used as markers in
 * WaveformView. (Marks starting and ending positions of a sound clip)
 */
public class MarkerView extends ImageView {

    private Listener listener;
    private int keyPressCount;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Focusable so the marker can take focus and receive D-pad key events.
        setFocusable(true);

        keyPressCount = 0;
        listener = null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // requestFocus runs onFocusChanged, so onFocused reaches the listener before
                // onTouchStart.
                requestFocus();
                // The raw X is a screen coordinate, so it does not shift as the marker itself is
                // moved during the drag.
                listener.onTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onTouchEnd(this);
                break;
            default:
                break;
        }
        // Consuming every action keeps the MOVE and UP events of the same gesture coming to this
        // view.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        if (gainFocus && listener != null)
            listener.onFocused(this);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null)
            listener.onRedraw();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Counts every key-down, including auto-repeats while a key is held, until the next
        // key-up.
        keyPressCount++;
        // Integer division makes steps coarse: counts 1 to 5 give sqrt of 1, 2 or 3, which
        // truncates to 1; counts 6 to 15 give 2; count 16 gives sqrt(9) = 3.
        int multiplier = (int) Math.sqrt(1 + keyPressCount / 2);
        if (listener != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    listener.onKeyCenter(this);
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    listener.onKeyLeft(this, multiplier);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    listener.onKeyRight(this, multiplier);
                    return true;
            }
        }

        // Other keys, or any key when no listener is set, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release resets the acceleration, not only left or right.
        keyPressCount = 0;
        if (listener != null)
            listener.onKeyReleased();

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Listener will be informed of the user's actions
     */
    public interface Listener {

        void onKeyLeft(MarkerView marker, int multiplier);

        void onKeyRight(MarkerView marker, int multiplier);

        void onKeyReleased();

        void onKeyCenter(MarkerView marker);

        void onRedraw();

        void onTouchStart(MarkerView marker, float rawX);

        void onTouchMove(MarkerView marker, float rawX);

        void onFocused(MarkerView marker);

        void onTouchEnd(MarkerView marker);
    }
}
