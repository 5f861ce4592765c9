package com.ixdalio.rx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that empties as a countdown runs, with the seconds left in its middle. The progress runs
 * from the value set down to 0 over the time set, one step at a time, and each step is told to
 * the listener.
 */
public class CountdownProgressBar extends View {

    public interface OnCountdownProgressListener {
        void onProgress(int what, int progress);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int lineWidth = 8;
    private long timeMillis = 3000;
    private int progress = 100;
    private int what;
    private OnCountdownProgressListener listener;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            progress--;
            invalidate();
            if (listener != null) {
                listener.onProgress(what, progress);
            }
            if (progress > 0) {
                postDelayed(this, timeMillis / 100);
            }
        }
    };

    public CountdownProgressBar(Context context) {
        this(context, null);
    }

    public CountdownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressLineWidth(int width) {
        lineWidth = width;
        invalidate();
    }

    /** How long the whole countdown (progress 100 to 0) takes. */
    public void setTimeMillis(long millis) {
        timeMillis = millis;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        this.what = what;
        this.listener = listener;
    }

    /** Starts (or starts again) counting down from the progress set. */
    public void start() {
        removeCallbacks(step);
        postDelayed(step, timeMillis / 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ringPaint.setStrokeWidth(lineWidth);
        float half = lineWidth / 2f;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, ringPaint);
        textPaint.setTextSize(getHeight() / 3f);
        long seconds = (timeMillis * progress / 100 + 999) / 1000;
        canvas.drawText(String.valueOf(seconds), getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
