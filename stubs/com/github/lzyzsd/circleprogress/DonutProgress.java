// Stand-in for the CircleProgress library's DonutProgress (com.github.lzyzsd.circleprogress),
// which is not on this build's classpath: a ring that fills clockwise from the top with a
// percentage in its middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A donut showing a progress of 0 to 100: the done part of the ring in blue over a grey track,
 * and the whole percent as text in the middle.
 */
public class DonutProgress extends View {

    private static final int MAX = 100;

    private final Paint mFinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress = 0;

    /**
     * Styling attributes in attrs are ignored here; the library reads its colours, stroke widths
     * and text size from them.
     */
    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mFinishedPaint.setStyle(Paint.Style.STROKE);
        mFinishedPaint.setStrokeWidth(10 * density);
        mFinishedPaint.setColor(Color.rgb(66, 145, 241));
        mUnfinishedPaint.setStyle(Paint.Style.STROKE);
        mUnfinishedPaint.setStrokeWidth(10 * density);
        mUnfinishedPaint.setColor(Color.rgb(204, 204, 204));
        mTextPaint.setColor(Color.rgb(66, 145, 241));
        mTextPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the progress, 0 to 100, and redraws. */
    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mFinishedPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        float sweep = mProgress / MAX * 360f;
        canvas.drawArc(mRect, -90 + sweep, 360 - sweep, false, mUnfinishedPaint);
        canvas.drawArc(mRect, -90, sweep, false, mFinishedPaint);
        String text = (int) mProgress + "%";
        float textY = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, textY, mTextPaint);
    }
}
