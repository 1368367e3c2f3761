/*
 * Draws a 270-degree arc that turns by redrawing itself every 16 ms while running. start shows the
 * view and asks for the first draw, and each onDraw advances the angle and schedules the next
 * frame.
 */
package com.alnonia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading spinner: an arc that turns while it is started; stopped, it is hidden.
 */
public class RotateLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;
    private boolean running;

    public RotateLoadingView(Context context) {
        this(context, null);
    }

    public RotateLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    public void start() {
        running = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        running = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This ends the loop: a draw with running false schedules no further frame.
        if (!running) {
            return;
        }
        float inset = paint.getStrokeWidth();
        // Inset by the stroke width so the stroke is not clipped at the view's edges.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // 10 degrees per frame: at 16 ms a frame, a full turn takes 36 frames, about 0.58 s.
        angle = (angle + 10) % 360;
        postInvalidateDelayed(16);
    }
}
