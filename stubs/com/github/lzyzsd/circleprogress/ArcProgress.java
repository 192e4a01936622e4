/*
 * Stand-in for ArcProgress of the circle progress library (com.github.lzyzsd:circleprogress). Maven Central
 * serves only its 1.1.0, which lacks members the app calls, so this view holds the members the app calls
 * (plus getProgress() for ObjectAnimator.ofInt(view, "progress", ...)) and draws its arc and text.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View {

    private static final float ARC_ANGLE = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private int finishedStrokeColor = Color.WHITE;
    private int unfinishedStrokeColor = Color.GRAY;
    private int textColor = Color.WHITE;
    private String bottomText = "";

    public ArcProgress(Context context) {
        super(context);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedStrokeColor = color;
        invalidate();
    }

    public void setBottomText(String text) {
        bottomText = text;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    // 0..100
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 20f + 1;
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float start = 270f - ARC_ANGLE / 2;
        float finished = ARC_ANGLE * progress / 100f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(bounds, start + finished, ARC_ANGLE - finished, false, paint);
        paint.setColor(finishedStrokeColor);
        canvas.drawArc(bounds, start, finished, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 4f);
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
        paint.setTextSize(getHeight() / 10f);
        canvas.drawText(bottomText, getWidth() / 2f, getHeight() - stroke - paint.getTextSize() / 2, paint);
    }
}
