package com.valsavio.voicechanger.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small "playing" bars of a list row: while playing, the bars rise and fall; otherwise they
 * stand still and low.
 */
public class WaveBar extends View {

    private static final int BARS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playing;

    public WaveBar(Context context) {
        this(context, null);
    }

    public WaveBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) BARS;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < BARS; i++) {
            // Each bar follows its own phase, between a fifth and the whole height.
            float level = playing ? 0.6f + 0.4f * (float) Math.sin(now / 150.0 + i * 1.3) : 0.2f;
            float top = getHeight() * (1f - Math.max(0.2f, level));
            canvas.drawRect(i * slot + slot * 0.2f, top, (i + 1) * slot - slot * 0.2f, getHeight(), paint);
        }
        if (playing) {
            postInvalidateDelayed(120);
        }
    }
}
