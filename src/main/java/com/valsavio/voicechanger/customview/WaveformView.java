package com.valsavio.voicechanger.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.valsavio.voicechanger.R;

/**
 * Draws the loudness of decoded audio as one vertical bar per pixel column, the part between the
 * start and end markers in the accent colour, and the playback position as a line. Positions are
 * in pixels from the start of the audio at the current zoom level; the view shows them from
 * {@code offset} on, after its left padding.
 */
public class WaveformView extends View {

    private static final int MAX_ZOOM_LEVEL = 5;
    private static final int DEFAULT_ZOOM_LEVEL = 1;

    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();

    /** Peak amplitude (0..32767) of each frame of samplesPerFrame samples. */
    private int[] frameGains;
    private int maxGain;
    private int sampleRate;
    private int samplesPerFrame;

    private int zoomLevel = DEFAULT_ZOOM_LEVEL;
    private int selectionStart;
    private int selectionEnd;
    private int offset;
    private int playbackPos = -1;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        unselectedPaint.setColor(ContextCompat.getColor(context, R.color.waveform_unselected));
        playbackPaint.setColor(ContextCompat.getColor(context, R.color.white));
    }

    /**
     * Sets the audio to draw: the peak of each frame, the sample rate and the samples in a frame.
     */
    public void setAudio(int[] frameGains, int sampleRate, int samplesPerFrame) {
        this.frameGains = frameGains;
        this.sampleRate = sampleRate;
        this.samplesPerFrame = samplesPerFrame;
        maxGain = 1;
        for (int gain : frameGains) {
            maxGain = Math.max(maxGain, gain);
        }
        invalidate();
    }

    /** Pixels that one frame takes at the zoom level: 1/4 at level 0, doubling on each level. */
    private double pixelsPerFrame() {
        return Math.pow(2, zoomLevel) / 4;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public boolean canZoomIn() {
        return zoomLevel < MAX_ZOOM_LEVEL;
    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    public void zoomIn() {
        if (canZoomIn()) {
            zoomLevel++;
            invalidate();
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            zoomLevel--;
            invalidate();
        }
    }

    /** Width in pixels of the whole audio at the zoom level. */
    public int maxPos() {
        return frameGains == null ? 0 : (int) (frameGains.length * pixelsPerFrame());
    }

    public int millisecsToPixels(int msecs) {
        if (sampleRate == 0) {
            return 0;
        }
        return (int) (msecs * pixelsPerFrame() * sampleRate / (1000.0 * samplesPerFrame) + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        if (sampleRate == 0) {
            return 0;
        }
        return (int) (pixels * 1000.0 * samplesPerFrame / (sampleRate * pixelsPerFrame()) + 0.5);
    }

    /** The selection between the markers and the first position shown, all in pixels. */
    public void setParameters(int start, int end, int offset) {
        this.selectionStart = start;
        this.selectionEnd = end;
        this.offset = offset;
        invalidate();
    }

    /** The playback position in pixels, or -1 for none. */
    public void setPlayback(int pos) {
        playbackPos = pos;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameGains == null) {
            return;
        }
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        int top = getPaddingTop();
        int center = top + (getHeight() - top - getPaddingBottom()) / 2;
        int maxPos = maxPos();
        for (int x = 0; x < width && offset + x < maxPos; x++) {
            int pos = offset + x;
            int frame = Math.min(frameGains.length - 1, (int) (pos / pixelsPerFrame()));
            int half = (int) ((long) frameGains[frame] * (center - top) / maxGain);
            Paint paint = pos >= selectionStart && pos < selectionEnd ? selectedPaint : unselectedPaint;
            canvas.drawRect(left + x, center - half, left + x + 1, center + half + 1, paint);
        }
        if (playbackPos >= offset && playbackPos < offset + width) {
            canvas.drawRect(left + playbackPos - offset, 0, left + playbackPos - offset + 1, getHeight(), playbackPaint);
        }
    }
}
