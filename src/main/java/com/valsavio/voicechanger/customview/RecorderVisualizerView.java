package com.valsavio.voicechanger.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one vertical line per amplitude, 2 px apart, centred on the view's midline.
 */
public class RecorderVisualizerView extends View {

    private int width, height;
    private List<Float> amplitudes;

    private Paint paint = new Paint();

    public RecorderVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#fe3463"));
        paint.setStrokeWidth(2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        //after we have our view's size, initialize the list
        amplitudes = new ArrayList<>(width / 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // amplitudes is created only in onSizeChanged, so drawing relies on layout having run
        // first.
        int middle = height / 2;
        float curX = 0;
        for (Float amp : amplitudes) {
            // Amplitude / 100 is the line length in px, split evenly around the middle; for
            // example 4000 gives 40 px, 20 above and 20 below.
            float scaledHeight = amp / 100;
            curX += 2;
            canvas.drawLine(curX, middle + (scaledHeight / 2), curX, middle - (scaledHeight / 2), paint);
        }
    }

    /**
     * Adds the newest amplitude (on the UI thread) and redraws; once the lines fill the width, the
     * oldest is dropped.
     */
    public void addAmplitude(float amplitude) {
        amplitudes.add(amplitude);
        if (amplitudes.size() * 2 >= width) amplitudes.remove(0);
        invalidate();
    }

}
