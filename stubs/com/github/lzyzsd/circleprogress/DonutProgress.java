/*
 * Stand-in for DonutProgress of the circle progress library (com.github.lzyzsd:circleprogress). Maven Central
 * serves only its 1.1.0, which lacks setText(String) and setDonut_progress(String), so this view holds the
 * members the app calls (plus getProgress() and getText()) and draws its ring and text.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private int finishedStrokeColor = Color.WHITE;
    private int unfinishedStrokeColor = Color.GRAY;
    private float finishedStrokeWidth = 10;
    private float unfinishedStrokeWidth = 10;
    private int textColor = Color.WHITE;
    private float textSize = 40;
    private String text = "";

    public DonutProgress(Context context) {
        super(context);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    public void setFinishedStrokeWidth(float width) {
        finishedStrokeWidth = width;
        invalidate();
    }

    public void setUnfinishedStrokeWidth(float width) {
        unfinishedStrokeWidth = width;
        invalidate();
    }

    public void setTextSize(float size) {
        textSize = size;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    // The text in the middle of the ring
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    // The progress given as text, e.g. "10"
    public void setDonut_progress(String progress) {
        setProgress(Integer.parseInt(progress.trim()));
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
        float inset = Math.max(finishedStrokeWidth, unfinishedStrokeWidth) / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float finished = 360f * progress / 100f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(unfinishedStrokeColor);
        paint.setStrokeWidth(unfinishedStrokeWidth);
        canvas.drawArc(bounds, -90f + finished, 360f - finished, false, paint);
        paint.setColor(finishedStrokeColor);
        paint.setStrokeWidth(finishedStrokeWidth);
        canvas.drawArc(bounds, -90f, finished, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f + textSize / 3, paint);
    }
}
