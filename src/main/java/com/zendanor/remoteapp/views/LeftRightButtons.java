/*
 * Shows a pair of left and right tap targets, each drawn as either an image or a text label
 * according to the ButtonType given to setButtonType. A tap is first offered to an optional
 * listener, and if the listener does not consume it, executeAction runs the default navigation for
 * that side's type. onPaused sets a flag that makes onClick ignore taps until refresh clears it
 * and stores the manager. Visible labels get a fixed size of 9 for three languages, or a pixel
 * size measured by setAutoSizedText against the view's measured bounds, both when the type changes
 * and, for the right label, when the view is resized.
 */
package com.zendanor.remoteapp.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;

public class LeftRightButtons extends CommonRelativeLayout implements View.OnClickListener {
    /**
     * Default label size in sp; setAutoSizedText converts it to pixels with scaledDensity and
     * never returns a larger size than that.
     */
    private static final int DEFAULT_FONT_SIZE_SP = 15;

    private DlnaManagerCommon mManager = null;

    public enum ButtonType {
        NONE,
        HOME_FLIP,
        HOME_BACK,
        NOW_PLAYING,
        SOURCE_CONTROL,
        BACK,
        SERVERS,
        SETUP,
        SEARCH,
        FAVORITE,
        FAVORITE_PB
    }

    public enum ButtonPosition {
        LEFT,
        RIGHT
    }

    private ImageView mLeftImage;
    private ImageView mRightImage;
    private TextView mLeftText;
    private TextView mRightText;

    private LeftRightButtonsListener mListener = null;
    /**
     * Type last assigned to each side by setButtonType; it stays null until the first call for
     * that side.
     */
    private ButtonType mCurrenButtonTypeLeft;
    private ButtonType mCurrenButtonTypeRight;
    /**
     * Set by onPaused and cleared only by refresh; while true, onClick returns before the sound,
     * the listener or any action.
     */
    private boolean mIsPaused = false;

    public LeftRightButtons(Context context) {
        super(context);
    }

    public LeftRightButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftRightButtons(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onPaused() {
        super.onPaused();
        mIsPaused = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Description relevant view object and event
        mLeftImage = (ImageView) findViewById(R.id.left_image);
        mRightImage = (ImageView) findViewById(R.id.right_image);
        mLeftText = (TextView) findViewById(R.id.left_text);
        mRightText = (TextView) findViewById(R.id.right_text);

        // All four views share this listener, and onClick tells the sides apart by view id, so a
        // side's image and text behave identically.
        mLeftImage.setOnClickListener(this);
        mRightImage.setOnClickListener(this);
        mLeftText.setOnClickListener(this);
        mRightText.setOnClickListener(this);
    }

    public void onClick(View v) {

        if (mIsPaused) {
            return;
        }

        // The sound plays for every unpaused tap, including ones the listener consumes or whose
        // type has no action.
        SoundEffect.start(1);

        ButtonType action = ButtonType.NONE;
        boolean processed = false;

        switch (v.getId()) {
            case R.id.left_image:
            case R.id.left_text:
                LogUtil.d("Left button tap");

                // A listener returning true consumes the tap, so action stays NONE and
                // executeAction is skipped; with no listener, processed stays false and the side's
                // current type runs.
                if (mListener != null) {
                    processed = mListener.onLeftButtonTap(mCurrenButtonTypeLeft);
                }
                if (!processed) {
                    action = mCurrenButtonTypeLeft;
                }
                break;

            case R.id.right_image:
            case R.id.right_text:
                LogUtil.d("Right button tap");

                if (mListener != null) {
                    processed = mListener.onRightButtonTap(mCurrenButtonTypeRight);
                }
                if (!processed) {
                    action = mCurrenButtonTypeRight;
                }
                break;
        }

        // The boolean returned by executeAction is not used here.
        if (action != ButtonType.NONE) {
            executeAction(action);
        }
    }

    public void setButtonListener(LeftRightButtonsListener l) {
        mListener = l;
    }

    public ButtonType getButtonType(ButtonPosition position) {
        if (position == ButtonPosition.LEFT) {
            return mCurrenButtonTypeLeft;
        } else {
            return mCurrenButtonTypeRight;
        }
    }

    /**
     * The type is recorded in the position switch before the null check below, so getButtonType
     * reports it even when the views do not exist yet.
     */
    public void setButtonType(ButtonPosition position, ButtonType type) {

        LogUtil.d("Position=" + position + ", Type=" + type);

        ImageView imageView = null;
        TextView textView = null;

        // The language code is read once here and used after the type switch to choose between a
        // fixed and a measured text size.
        String lang = getResources().getConfiguration().locale.getLanguage();

        // Validate position
        switch (position) {
            case LEFT:
                imageView = mLeftImage;
                textView = mLeftText;
                mCurrenButtonTypeLeft = type;
                break;

            case RIGHT:
                imageView = mRightImage;
                textView = mRightText;
                mCurrenButtonTypeRight = type;
                break;
        }

        // Validate instance
        if ((imageView == null) || (textView == null)) {
            // The child views are null until onFinishInflate has run; in that case the type is
            // kept but no visibility or text changes.
            return;
        }

        // Text types hide the image and set a string resource, and only FAVORITE and FAVORITE_PB
        // replace the image drawable, scale type and background. SETUP has no case here, so it
        // falls to default and hides both views.
        switch (type) {
            case HOME_FLIP:
            case HOME_BACK:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.INVISIBLE);
                break;
            case BACK:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.INVISIBLE);
                break;
            case SERVERS:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.INVISIBLE);
                break;
            case SEARCH:
                imageView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.wd_search);
                break;
            case NOW_PLAYING:
                imageView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.wd_now_playing);
                break;
            case SOURCE_CONTROL:
                imageView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.wd_source_control);
                break;
            case FAVORITE:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.INVISIBLE);
                imageView.setImageResource(R.drawable.select_icon_addfavorites);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setBackgroundResource(R.drawable.source_bg);
                break;
            case FAVORITE_PB:
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.INVISIBLE);
                imageView.setImageResource(R.drawable.select_icon_favorites);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setBackgroundResource(R.drawable.source_bg);
                break;
            case NONE:
            default:
                imageView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
                break;
        }

        // Description text views only if they are visible
        if (textView.getVisibility() == View.VISIBLE) {
            // Italian, Spanish and Polish fonts are always sized at 9.
            if (lang.equals("it") || lang.equals("es") || lang.equals("pl")) {
                // setTextSize without a unit is in sp, so this 9 still scales with the user's font
                // setting.
                textView.setTextSize(9);
            } else {
                // setAutoSizedText already returns pixels, so the size is applied as
                // COMPLEX_UNIT_PX to avoid scaling it a second time.
                int fontSize = setAutoSizedText(textView, DEFAULT_FONT_SIZE_SP);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
        }
    }

    public void setButtonType(ButtonType left, ButtonType right) {
        setButtonType(ButtonPosition.LEFT, left);
        setButtonType(ButtonPosition.RIGHT, right);
    }

    /**
     * Method executing a particular action
     *
     * @param action button type to execute
     * @return false for NONE, SETUP and types without an action here
     */
    private boolean executeAction(ButtonType action) {
        LogUtil.IN();

        // The flipper is fetched for every action, although only HOME_FLIP uses it.
        HomeViewFlipper flipper = EventRelayListener.getHomeViewFlipper();

        switch (action) {

            case NONE:
                LogUtil.d("button type NONE");
                return false;

            case HOME_FLIP:
                LogUtil.d("button type HOME(FLIP)");
                flipper.showHome();
                break;
            case HOME_BACK:
                LogUtil.d("button type HOME(BACK)");
                // The context must be an Activity; Home is started and the current activity is
                // finished.
                Intent homeIntent = new Intent(getContext(), Home.class);
                Activity host = (Activity) getContext();
                host.startActivity(homeIntent);
                host.finish();
                break;

            case BACK:
                LogUtil.d("button type BACK");
                break;

            case SETUP:
                LogUtil.d("button type SETUP");
                Intent intent = new Intent(getContext(), Setup.class);
                host = (Activity) getContext();
                // Setup is started for a result under request code 1000, the function-executing
                // flag is cleared right after the launch, and false is returned like the types
                // that do nothing.
                host.startActivityForResult(intent, 1000);
                HomeStatusHolder.setFunctionExecuting(false);
                return false;

            case SERVERS:
                /* Do nothing in dispatcher */
                return false;

            case SEARCH:
                LogUtil.d("button type SEARCH");
                break;

            // NOW_PLAYING and SOURCE_CONTROL fall through to default and return false with no
            // effect.
            case NOW_PLAYING:
                /* Do nothing unless overridden */

            case SOURCE_CONTROL:
                /* Do nothing unless overridden */

            default:
                return false;
        }
        // Only HOME_FLIP, HOME_BACK, BACK and SEARCH reach this line, and BACK and SEARCH only
        // log.
        return true;
    }

    /**
     * Auto-size text within a button with proper padding
     *
     * @param btn         text view to measure
     * @param defaultSize default text size in sp
     * @return text size in pixels
     */
    private int setAutoSizedText(View btn, int defaultSize) {
        TextView textButton = (TextView) btn;

        // The width budget is 70% of the measured width and the height budget 90% of the measured
        // height. Before layout both are 0, so no size fits and the default threshold is returned.
        float aspectRatio = btn.getMeasuredWidth() * 0.70f;
        float configHeight = btn.getMeasuredHeight() * 0.90f;

        String text = textButton.getText().toString();
        // Only the first two lines count for width, and any text with a line break is measured as
        // two lines high.
        String[] lines = text.split("\n");

        // Set up display metrics
        Resources resource = getContext().getResources();
        DisplayMetrics metrics = resource.getDisplayMetrics();

        // Measure the longer of the first two lines
        String widestLine = lines[0];
        // The wider line is chosen by character count, not by measured pixel width.
        if (lines.length > 1 && lines[0] != null && lines[1] != null) {
            if (lines[0].length() < lines[1].length()) {
                widestLine = lines[1];
            }
        }

        // Default size in pixels, used as the upper limit
        int heightThreshold = (int) (defaultSize * (metrics.scaledDensity));

        // Paint obj
        Paint textMetrics = new Paint();

        // Find the largest text size that fits the button
        for (int textSizePx = 32; textSizePx > 8; textSizePx--) {
            // Set text size
            textMetrics.setTextSize(textSizePx);

            // Sizes are tried from 32 px down to 9 px, so the first size that fits is the largest
            // one that fits. The threshold is defaultSize times scaledDensity, for example 15 sp
            // at density 2.0 gives 30 px.
            FontMetrics fontMetrics = textMetrics.getFontMetrics();

            // ascent is negative, so its absolute value plus descent gives the height of one line.
            int measuredTextHeight =
                    (int) (Math.abs(fontMetrics.ascent) + fontMetrics.descent);
            int measuredTextWidth = (int) textMetrics.measureText(widestLine);

            // Text height calculation: if string contains new line character
            if (lines.length > 1) {
                // A third or later line is not counted; two or more lines only double the height
                // once.
                measuredTextHeight *= 2;
            }

            // Text fits both the width and height limits
            if ((configHeight > measuredTextHeight) &&
                    (aspectRatio > measuredTextWidth)) {

                // Never exceed the default size
                if (heightThreshold > textSizePx) {
                    // The result is capped at the threshold. With a threshold of 30, a fit at 20
                    // returns 20.
                    return textSizePx;

                } else {
                    // A fit at 32 with a threshold of 30 returns 30.
                    return heightThreshold;
                }
            }
        }
        // Return default text size if everything deviates
        return heightThreshold;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogUtil.IN();
        String lang = getResources().getConfiguration().locale.getLanguage();
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the right label is resized here, and this happens even when it is hidden. The left
        // label keeps its size until setButtonType runs again.
        View textButton = mRightText;
        if (textButton != null) {
            if (lang.equals("it") || lang.equals("es") || lang.equals("pl")) {
                ((TextView) textButton).setTextSize(9);
            } else {
                int textSize = setAutoSizedText(textButton, DEFAULT_FONT_SIZE_SP);
                ((TextView) textButton).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }


    @Override
    public void refresh(DlnaManagerCommon manager) {
        // Clearing the flag lets onClick handle taps again; the manager is stored for this view.
        mIsPaused = false;
        mManager = manager;
    }
}
