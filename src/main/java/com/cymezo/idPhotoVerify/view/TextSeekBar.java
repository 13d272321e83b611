/*
 * Draws the current progress, plus an optional offset, as text above the seek bar at a position
 * that follows the thumb. onLayout records the thumb width and track width, and onDraw uses them
 * to place the number horizontally. Until the first layout with changed bounds both widths are 0,
 * so the text sits near the left edge.
 */
package com.cymezo.idPhotoVerify.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.cymezo.idPhotoVerify.util.DensityHelper;

/**
 * <p>描述：自定义TextSeekBar </p>
 * <ul>
 * <li>概述：展示seekBar当前进度值</li>
 * </ul>
 */
@SuppressLint("AppCompatCustomView")
public class TextSeekBar extends SeekBar {


    private Paint mPaint;
    private int mSeekWidth;
    private int mThumbWidth;
    private String mTitleText;
    private int mTitleTextColor = Color.parseColor("#334761");
    private float mTitleTextSize = 18;

    /**
     * Text baseline in pixels from the top of the view; onDraw adds a further 5 dp on both axes.
     */
    float mTextY = 18f;

    private int mDeviationValue = 0;


    private DensityHelper mDensityTool;

    /**
     * 构造方法
     *
     * @param context
     */
    public TextSeekBar(Context context) {
        super(context);
        initView(context);
    }

    public TextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public TextSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mDensityTool.dpToPx(12));

    }

    private void initView(Context context) {
        mDensityTool = new DensityHelper(context);
        initPaint();
    }


    /**
     * 绘制 文字
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The displayed value is progress plus mDeviationValue. For example, with an offset of 1,
        // a progress of 0 shows 1.
        mTitleText = "" + (getProgress() + mDeviationValue);
        //获取文字长度，针对1-9变化len
        float len = mPaint.measureText(mTitleText);
        // Scales progress to the track width in integer arithmetic, then centres the text within
        // the thumb's width. For a 400 px track, max 100, progress 50, a 40 px thumb and 20 px
        // wide text, pos = 200 + 10 = 210.
        float pos = (mSeekWidth * getProgress()) / getMax() + (mThumbWidth - len) / 2;
        mPaint.setColor(mTitleTextColor);
        canvas.drawText(mTitleText, pos + mDensityTool.dpToPx(5), mTextY + mDensityTool.dpToPx(5), mPaint);

    }

    @Override
    @SuppressLint("NewApi")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Widths are re-read only when the view's bounds change, so a thumb or drawable replaced
        // without a bounds change keeps the old widths.
        if (changed) {
            Rect bounds = getThumb().getBounds();
            //这里获取到了滑块的宽度
            mThumbWidth = bounds.width();
            mSeekWidth = getProgressDrawable().getBounds().width();
        }
    }


    /**
     * 如果进度值与实际值之间有一个差值，通过这个差值进行控制
     */
    public void setTextDeviation(int deviationValue) {
        // Takes effect at the next redraw; setting it does not invalidate the view itself.
        mDeviationValue = deviationValue;
    }
}
