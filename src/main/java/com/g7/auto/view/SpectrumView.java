/*
 * Draws eight bars whose heights are re-randomised every 120 ms between start and stop. start
 * posts a self-repeating tick that refills the levels and redraws; stop ends the loop, zeroes the
 * levels and redraws. Bar heights taper from the first level to the last, and direction decides
 * which side the tallest bar sits on.
 */
package com.g7.auto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 说话时跳动的音量条
 */
public class SpectrumView extends View {
    private static final int BARS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[] levels = new float[BARS];
    private boolean running;
    /** 0: 条从右向左排列, 1: 从左向右 */
    private int direction;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < BARS; i++) {
                // Each level lies between 0.2 and 1.0.
                levels[i] = 0.2f + random.nextFloat() * 0.8f;
            }
            invalidate();
            // The tick re-posts itself only while running, so stop ends the loop.
            if (running) {
                postDelayed(this, 120);
            }
        }
    };

    public SpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#1E88E5"));
    }

    public void start(int direction) {
        this.direction = direction;
        // Repeated start calls only update direction; the running check prevents a second tick
        // loop.
        if (!running) {
            running = true;
            post(tick);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
        for (int i = 0; i < BARS; i++) {
            levels[i] = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / BARS;
        for (int i = 0; i < BARS; i++) {
            int slot = direction == 0 ? BARS - 1 - i : i;
            // The taper factor falls from 1.0 for bar 0 to 0.475 for bar 7; bar 0 at level 0.5 in
            // a 100 px view is 50 px tall, centred from 25 to 75.
            float height = getHeight() * levels[i] * (0.4f + 0.6f * (BARS - i) / BARS);
            float top = (getHeight() - height) / 2;
            // Each bar fills the middle half of its cell.
            canvas.drawRect(slot * cell + cell * 0.25f, top, slot * cell + cell * 0.75f, top + height, paint);
        }
    }
}
