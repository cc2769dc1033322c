/*
 * A TextView that picks the largest text size, between a minimum and a maximum in scaled points,
 * at which its text fits the measured width. setAutoSizedText stores the text and sizes it.
 * onMeasure repeats the sizing with the stored text on every measure, so text set before layout is
 * refitted once a width is known.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;

public class VariableSizeTextView extends TextView {

    // Default Min and Max Sp (scaled point) text size
    public static final float DEF_MIN_SIZE = 9;
    public static final float DEF_MAX_SIZE = 18;

    private float mMinSp = DEF_MIN_SIZE;
    private float mMaxSp = DEF_MAX_SIZE;
    private CharSequence mCharSequence;

    public VariableSizeTextView(Context context) {
        super(context);
    }

    public VariableSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VariableSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSizeThreshold(float minSp, float maxSp) {
        mMinSp = minSp;
        mMaxSp = maxSp;
    }
    
    public void setAutoSizedText(CharSequence text) {
        mCharSequence = text;
        // A null text is stored as well, so later measures stop refitting and the text shown
        // before stays.
        if ( text == null ) {
            LogUtil.e("text is null");
            return;
        }
        Paint paint = new Paint();
        // The limits become pixels: with scaledDensity 2.0 the defaults become 36 px and 18 px,
        // tried downward in 1 px steps. If the minimum exceeds the maximum, the loop never runs
        // and the minimum is used.
        float maxSize = mMaxSp * getContext().getResources().getDisplayMetrics().scaledDensity;
        float minSize = mMinSp * getContext().getResources().getDisplayMetrics().scaledDensity;

        float width = getMeasuredWidth();
        // largest size that fits the width, or the minimum size if none fits
        float maxFlag = minSize;
        for (float i = maxSize; i >= minSize; i -= 1.0F) {
            paint.setTextSize(i);
            int tmpWidth = (int) paint.measureText(text.toString());
            if (width > tmpWidth) {
                maxFlag = i;
                break;
            }
        }
        // An unmeasured view has width 0, where nothing fits, so the maximum is used until
        // onMeasure refits the text.
        if (width == 0)
            maxFlag = maxSize;

        setText(text);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel sizes computed above.
        this.setTextSize(0, maxFlag);
    }
    
    public void setAutoSizedText(int resource){
        setAutoSizedText( this.getContext().getString(resource) );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 表示後にリサイズするため、mCharSequenceにてノーマルテキストを格納しておく
        if ( null != mCharSequence) {
            setAutoSizedText(mCharSequence);
        }
    }
}
