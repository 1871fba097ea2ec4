/*
 * Draws audio-level bars or rounded segments into an offscreen bitmap and copies that bitmap to
 * the screen. onDraw creates the bitmap and its canvas on the first draw and recomputes bar
 * geometry from the current width. render can be called from any thread. It posts its work to the
 * main thread, where it clears or fades the bitmap, draws the chosen styles with random heights
 * scaled by the volume, and invalidates. render draws nothing until the first onDraw has created
 * the buffer canvas. mode is a bit set of Style flags, and direction picks whether bars grow up
 * from baseY, down from it, or around it.
 */
package com.valsavio.voicechanger.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valsavio.voicechanger.R;

import java.util.Random;

public class VisualizerView extends FrameLayout {
    private Paint barPaint;
    private Paint outlinePaint;
    private Paint fadePaint;

    private Canvas bufferCanvas;

    private Bitmap buffer;

    private Rect bounds = new Rect();

    private float barMargin, barWidth;

    private int barCount, baseY, mode, direction;

    private Random random;

    private Matrix drawMatrix;


    /**
     * Each style is a separate bit so modes combine; for example BAR|FADE is 5.
     */
    public enum Style {
        BAR(1 << 0),
        PIXEL(1 << 1),
        FADE(1 << 2);

        private int flag;

        Style(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return this.flag;
        }
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint = new Paint();
        outlinePaint = new Paint();
        fadePaint = new Paint();
        random = new Random();
        drawMatrix = new Matrix();

        readAttributes(context, attrs);

        barPaint.setColor(Color.WHITE);
        barPaint.setAntiAlias(true);
        fadePaint.setColor(Color.argb(138, 255, 255, 255));
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.visualizerView);
        // Defaults are 20 bars, BAR mode and direction 0.
        barCount = attributes.getInteger(R.styleable.visualizerView_vzBarCount, 20);
        // Read as a plain int so that a combined flag value from XML is kept whole.
        mode = attributes.getInt(R.styleable.visualizerView_vzMode, Style.BAR.getFlag());
        direction = attributes.getInteger(R.styleable.visualizerView_vzDirection, 0);
        attributes.recycle();
    }

    public void setBaseY(int baseY) {
        this.baseY = baseY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        bounds.set(0, 0, getWidth(), getHeight());

        // The bitmap is sized from the first canvas and is not recreated if the view later changes
        // size.
        if (buffer == null) {
            buffer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        }

        if (bufferCanvas == null) {
            bufferCanvas = new Canvas(buffer);
        }

        // More bars than pixels of width would make each bar under one pixel wide, so the count
        // falls back to 20.
        if (barCount > getWidth()) {
            barCount = 20;
        }

        // Example: width 400 with 20 bars gives barWidth 20 and barMargin 2.5, so each bar is
        // drawn 15 wide with a 5-pixel gap.
        barWidth = (float) getWidth() / barCount;
        barMargin = barWidth / 8;

        // 0 means unset and becomes the bottom edge, so an explicit baseY of 0 is also replaced.
        if (baseY == 0) {
            baseY = getHeight();
        }

        // Only the buffer reaches the screen; render's drawing appears through this call after
        // invalidate.
        canvas.drawBitmap(buffer, drawMatrix, null);
    }

    public void render(final int volume) {
        // Posting to the main looper keeps all bitmap drawing on the UI thread, the same thread as
        // onDraw.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A render before the first onDraw has no canvas yet, and that frame is dropped.
                if (bufferCanvas == null) {
                    return;
                }

                // A volume of 0 always clears fully, even in FADE mode.
                if (volume == 0) {
                    bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                } else {
                    if ((mode & Style.FADE.getFlag()) != 0) {
                        // MULTIPLY with white at alpha 138 scales the existing color and alpha by
                        // about 0.54, so earlier bars fade out over several frames instead of
                        // vanishing at once.
                        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                        bufferCanvas.drawPaint(fadePaint);
                    } else {
                        bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    }
                }
                // When both BAR and PIXEL are set, both are drawn over the same columns, each with
                // its own random heights.
                if ((mode & Style.BAR.getFlag()) != 0) {
                    drawBars(volume);
                }

                if ((mode & Style.PIXEL.getFlag()) != 0) {
                    drawPixels(volume);
                }

                invalidate();
            }
        });

    }

    private void drawBars(int volume) {
        for (int i = 0; i < barCount; i++) {
            float curBarHeight = randomHeight(volume);
            float left = i * barWidth + barMargin;
            float right = (i + 1) * barWidth - barMargin;

            RectF rect = createBarRect(left, right, curBarHeight);

            bufferCanvas.drawRect(rect, barPaint);
        }
    }

    private void drawPixels(int volume) {
        for (int i = 0; i < barCount; i++) {
            float totalBarHeight = randomHeight(volume);
            float left = i * barWidth + barMargin;
            float right = (i + 1) * barWidth - barMargin;
            // Segments come out about half as tall as the bar is wide. Example: a 15-wide bar of
            // height 60 gives 2*60/15 = 8 segments of 7.5 each, less barMargin as a gap.
            int pixelCount = (int) (2 * totalBarHeight / (right - left));


            // A bar shorter than half its width would give 0 segments, so at least one is drawn.
            if (pixelCount == 0) {
                pixelCount = 1;
            }

            float pixelHeight = totalBarHeight / pixelCount;
            Paint paint = barPaint;

            for (int j = 0; j < pixelCount; j++) {
                RectF pixelRect;
                // Direction 0 stacks upward from baseY, 1 downward, and 2 centers the stack on
                // baseY; any other value returns and ends the pixel drawing for this frame.
                switch (direction) {
                    case 0:
                        float bottom0 = baseY - (pixelHeight) * j;
                        float top0 = bottom0 - pixelHeight + barMargin;
                        pixelRect = new RectF(left, top0, right, bottom0);
                        break;
                    case 1:
                        float top1 = baseY + pixelHeight * j;
                        float bottom1 = top1 + pixelHeight - barMargin;
                        pixelRect = new RectF(left, top1, right, bottom1);
                        break;
                    case 2:
                        float bottom2 = baseY - totalBarHeight / 2 + pixelHeight * (j + 1);
                        float top2 = bottom2 - pixelHeight + barMargin;
                        pixelRect = new RectF(left, top2, right, bottom2);
                        break;
                    default:
                        return;
                }

                bufferCanvas.drawRoundRect(pixelRect, 100f, 100f, paint);
            }
        }
    }

    /**
     * extent is the room available in the growth direction, and the random factor lies in [0.5,
     * 1). Example: volume 10000, extent 500 and factor 0.8 give 0.8*10000*500/25000 = 160.
     */
    private float randomHeight(int volume) {
        // Direction values other than 0 to 2 keep the full view height.
        float extent = getHeight();
        switch (direction) {
            case 0:
                extent = baseY;
                break;
            case 1:
                extent = getHeight() - baseY;
                break;
            case 2:
                extent = getHeight();
                break;
        }

        float random = (float) Math.random();

        // The floor of 0.5 keeps bars from dropping near zero while sound is present.
        if (random < 0.5f) {
            random = 0.5f;
        }

        return random * volume * extent / 25000;
    }

    /**
     * Direction 2 extends barHeight both above and below baseY, so the bar is twice as tall;
     * unknown directions are drawn as for 0.
     */
    private RectF createBarRect(float left, float right, float barHeight) {
        switch (direction) {
            case 0:
                return new RectF(left, baseY - barHeight, right, baseY);
            case 1:
                return new RectF(left, baseY, right, baseY + barHeight);
            case 2:
                return new RectF(left, baseY - barHeight, right, baseY + barHeight);
            default:
                return new RectF(left, baseY - barHeight, right, baseY);
        }
    }
}
