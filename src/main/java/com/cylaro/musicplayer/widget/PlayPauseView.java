package com.cylaro.musicplayer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.support.v4.content.ContextCompat;
import android.view.View;

import unnamed.R;

/**
 * Round play/pause button whose icon morphs between the play triangle and the two pause bars.
 * Its content description names the action a tap takes ("Play" or "Pause").
 */
public class PlayPauseView extends View {

    private static final long MORPH_MILLIS = 200;

    // Corners (x, y as fractions of the size) of the two halves of each icon: the triangle is cut
    // in a left and a right part so that each part morphs into one pause bar.
    private static final float[][] PLAY = {
            {0.35f, 0.25f, 0.55f, 0.35f, 0.55f, 0.65f, 0.35f, 0.75f},
            {0.55f, 0.35f, 0.75f, 0.5f, 0.75f, 0.5f, 0.55f, 0.65f}};
    private static final float[][] PAUSE = {
            {0.32f, 0.25f, 0.45f, 0.25f, 0.45f, 0.75f, 0.32f, 0.75f},
            {0.55f, 0.25f, 0.68f, 0.25f, 0.68f, 0.75f, 0.55f, 0.75f}};

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /** 0 shows play, 1 shows pause. */
    private float fraction;
    private ValueAnimator animator;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        iconPaint.setColor(Color.WHITE);
        setClickable(true);
        setContentDescription(context.getString(R.string.play));
    }

    public void morphToPlay() {
        morphTo(0f, R.string.play);
    }

    public void morphToPause() {
        morphTo(1f, R.string.pause);
    }

    private void morphTo(float target, int description) {
        setContentDescription(getContext().getString(description));
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(fraction, target);
        animator.setDuration(MORPH_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, backgroundPaint);
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        path.reset();
        for (int half = 0; half < 2; half++) {
            for (int i = 0; i < 8; i += 2) {
                float x = left + size * (PLAY[half][i] + (PAUSE[half][i] - PLAY[half][i]) * fraction);
                float y = top + size * (PLAY[half][i + 1] + (PAUSE[half][i + 1] - PLAY[half][i + 1]) * fraction);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
        }
        canvas.drawPath(path, iconPaint);
    }
}
