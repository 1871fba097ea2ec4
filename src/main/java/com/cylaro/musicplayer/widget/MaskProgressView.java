/*
 * Draws a round cover with a translucent dark sector over the unplayed part. While running, it
 * advances its own progress with a 100 ms tick measured against the uptime clock. startProgress
 * and pauseProgress switch the tick on and off, and touches take over while dragging. Every
 * change, from the clock or a finger, goes through setCurrent, which clamps the value and reports
 * it to the listener. When a drag ends, the clock restarts from the dragged time.
 */
package com.cylaro.musicplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

import unnamed.OnProgressDraggedListener;
import unnamed.R;

/**
 * Round cover image with a dark mask over the part of the track not played yet. The played part
 * grows clockwise from the top while the progress runs; dragging around the centre picks a time.
 */
public class MaskProgressView extends View {

    /**
     * How often the running progress is recomputed and redrawn. The value comes from elapsed
     * uptime rather than from counting ticks, so a late tick loses no time.
     */
    private static final long TICK_MILLIS = 100;

    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private Bitmap cover;

    private OnProgressDraggedListener listener;
    private int maxMillis;
    private int currentMillis;
    private boolean running;
    private boolean dragging;
    /** Uptime and progress when the progress last (re)started. */
    private long startUptime;
    private int startMillis;

    /**
     * Progress is the start progress plus the uptime since restartClock. For example, starting at
     * 30000 ms and checking 2500 ms later gives 32500. While paused or dragged it neither updates
     * nor reposts; ACTION_UP or ACTION_CANCEL starts the chain again.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running && !dragging) {
                setCurrent(startMillis + (int) (SystemClock.uptimeMillis() - startUptime));
                if (currentMillis < maxMillis) {
                    postDelayed(this, TICK_MILLIS);
                }
            }
        }
    };

    public MaskProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        maskPaint.setColor(0x99000000);
    }

    /**
     * Shows the image at this URI as the cover; a null URI or one that cannot be read leaves the
     * plain coloured disc.
     */
    public void setCoverImage(Uri uri) {
        cover = null;
        if (uri != null) {
            try {
                // The decoded bitmap is kept at full size; onDraw scales it only through the
                // shader.
                InputStream in = getContext().getContentResolver().openInputStream(uri);
                try {
                    cover = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // Any exception, from opening, decoding or closing the stream, falls back to the
                // plain coloured disc.
                cover = null;
            }
        }
        // Clearing the shader makes onDraw build a new one from the new bitmap on its next pass.
        coverPaint.setShader(null);
        invalidate();
    }

    public void setMaxMillis(int maxMillis) {
        // Only redraws. The current progress is not clamped to the new maximum until the next
        // setCurrent.
        this.maxMillis = maxMillis;
        invalidate();
    }

    public int getCurrentMillis() {
        return currentMillis;
    }

    public void setOnProgressDraggedListener(OnProgressDraggedListener listener) {
        this.listener = listener;
    }

    /** Lets the progress advance with the clock from where it stands. */
    public void startProgress() {
        running = true;
        // Calling this while already running just moves the reference point to the current
        // progress.
        restartClock();
    }

    public void pauseProgress() {
        running = false;
        removeCallbacks(tick);
    }

    private void restartClock() {
        // Removing first keeps a single tick chain; posting again without it would start a second
        // chain.
        removeCallbacks(tick);
        startUptime = SystemClock.uptimeMillis();
        startMillis = currentMillis;
        postDelayed(tick, TICK_MILLIS);
    }

    private void setCurrent(int millis) {
        // Clamped into 0..maxMillis, so with maxMillis 0 every value becomes 0. The listener hears
        // every change, including clock ticks.
        currentMillis = Math.max(0, Math.min(maxMillis, millis));
        if (listener != null) {
            listener.onProgressChanged(currentMillis);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Setting dragging makes any queued tick skip and stop, so the clock does not
                // fight the finger.
                dragging = true;
                setCurrent(millisAt(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                setCurrent(millisAt(event.getX(), event.getY()));
                if (listener != null) {
                    // onProgressDragged fires only when the finger lifts, with the final time.
                    // onProgressChanged has already fired on each move.
                    listener.onProgressDragged(currentMillis);
                }
                if (running) {
                    restartClock();
                }
                return true;
            // A cancelled gesture keeps the last dragged value and does not report
            // onProgressDragged.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (running) {
                    restartClock();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The time of a touch point: its angle clockwise from the top around the centre. */
    private int millisAt(float x, float y) {
        // atan2 with dx first and y inverted measures the angle clockwise from the top, in
        // -180..180. For example, a touch right of centre gives 90°, which with maxMillis 240000
        // is 60000 ms. A touch left of centre gives -90°, which becomes 270°.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (angle < 0) {
            angle += 360;
        }
        return (int) (maxMillis * angle / 360);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        bounds.set((getWidth() - size) / 2f, (getHeight() - size) / 2f,
                (getWidth() + size) / 2f, (getHeight() + size) / 2f);
        // The shader is built here because the size is known only after layout. Scaling by the
        // shorter bitmap side makes the image cover the square from its top-left corner; CLAMP
        // repeats the edge pixels beyond the bitmap.
        if (cover != null && coverPaint.getShader() == null && size > 0) {
            BitmapShader shader = new BitmapShader(cover, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            float scale = size / Math.min(cover.getWidth(), cover.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(bounds.left, bounds.top);
            shader.setLocalMatrix(matrix);
            coverPaint.setShader(shader);
        }
        canvas.drawOval(bounds, coverPaint);
        // -90 is the top, so the mask starts where the played arc ends and sweeps the rest. For
        // example, half played gives 180, and the mask runs from the bottom clockwise to the top.
        // With maxMillis 0 the whole disc is masked.
        float played = maxMillis > 0 ? 360f * currentMillis / maxMillis : 0f;
        canvas.drawArc(bounds, -90 + played, 360 - played, true, maskPaint);
    }
}
