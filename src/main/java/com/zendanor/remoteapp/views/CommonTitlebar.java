/*
 * Shows the name of the connected renderer in a title bar and lets callers fix the title so it no
 * longer follows the renderer. refresh stores the manager and picks the text, mapping a few known
 * friendly names to title resources. onRendererConnectionChanged later reuses that stored manager.
 * The static flag, set by the setTitleTextStatic overloads or setTitleStatic, makes both of those
 * paths leave the text alone. setTitleLongClick makes the background image pressable and shows a
 * pressed image while a finger is down.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;
import com.zendanor.remoteapp.widget.VariableSizeTextView;

/**
 * This class controls the titlebar widget
 */
public class CommonTitlebar extends CommonRelativeLayout {

    private static final int DEFAULT_FONT_SIZE_SP = 15;

    private DlnaManagerCommon mManager = null;
    private boolean mIsPaused = false;
    private ImageView mBackGround;
    private ImageView mTitlePressedImage;
    private VariableSizeTextView mTitleText;
    private boolean mIsTitleStatic = false;

    public CommonTitlebar(Context context) {
        super(context);
    }

    public CommonTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTitlebar(Context context, AttributeSet attrs, int defStyle) {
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

        // The three views must exist in the inflated layout; every later method uses them without
        // a null check.
        mTitleText = (VariableSizeTextView)findViewById(R.id.titlebar_title);
        mTitlePressedImage = (ImageView) findViewById(R.id.title_pressedimg);
        mBackGround = (ImageView)findViewById(R.id.title_transp_button);
    }

    @Override
    public void onRendererConnectionChanged(boolean value) {
        // This runs only on connect and only after refresh has stored a manager. It shows the raw
        // friendly name without the name mapping that refresh applies.
        if (mManager != null
                && value
                && mManager.getRenderer() != null
                && !mIsTitleStatic) {
            mTitleText.setAutoSizedText(mManager.getRenderer().getFriendlyName());
        }
    }

    /**
     * Refresh the views.
     * 
     * @param manager
     *            DlnaManagerCommon instance
     */
    public void refresh(DlnaManagerCommon manager) {
        mIsPaused = false;
        mManager = manager;

        // The manager must be non-null here. A null renderer leaves the title unchanged but still
        // keeps the manager for later connection changes.
        final RendererInfo renderer = mManager.getRenderer();
        if (renderer == null) {
            LogUtil.w("RendererInfo is null.");
            return;
        }

        if (!mIsTitleStatic) {
            // The name is compared with equalsIgnoreCase, so it must be non-null. A match on
            // either of the two player strings gives the same title, and any name outside the
            // three cases is shown as it is.
            final String friendlyName = renderer.getFriendlyName();
            if (friendlyName.equalsIgnoreCase(getContext().getString(R.string.wd_av_receiver))) {
                mTitleText.setAutoSizedText(R.string.wd_title_av_receiver);
            }else if (friendlyName.equalsIgnoreCase(getContext().getString(R.string.wd_mini_system))) {
                mTitleText.setAutoSizedText(R.string.wd_title_mini_system);
            } else if ((friendlyName.equalsIgnoreCase(getContext().getString(R.string.wd_network_audio_player)))
                    || (friendlyName.equalsIgnoreCase(getContext().getString(R.string.wd_network_audio_player_short)))) {
                mTitleText.setAutoSizedText(getContext().getString(R.string.wd_title_network_audio_player));
            } else {
                mTitleText.setAutoSizedText(friendlyName);
            }
        }
    }

    /**
     * Passing false lets the next refresh or connect change the title again.
     */
    public void setTitleStatic(boolean isStatic) {
        mIsTitleStatic = isStatic;
    }

    public void setTitleTextStatic(CharSequence text) {
        mIsTitleStatic = true;
        mTitleText.setAutoSizedText(text);
    }

    public void setTitleTextStatic(int resid) {
        mIsTitleStatic = true;
        mTitleText.setAutoSizedText(resid);
    }

    /**
     * Unlike the other overloads, this sets the text and its size directly and does not go through
     * auto-sizing.
     */
    public void setTitleTextStatic(CharSequence text, float size) {
        mIsTitleStatic = true;
        mTitleText.setText(text);
        mTitleText.setTextSize(size);
    }

    public VariableSizeTextView getTitleText(){
        return mTitleText;
    }

    public void setTitleLongClick(OnLongClickListener listener){
        // The listener returns false, so the long-click listener still gets the gesture. Up or
        // cancel hides the pressed image, including after a long click has fired.
        mBackGround.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTitlePressedImage.setVisibility(View.VISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mTitlePressedImage.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
        // As a clickable view it takes the whole gesture, so the up and cancel events keep
        // reaching the touch listener.
        mBackGround.setClickable(true);
        mBackGround.setOnLongClickListener(listener);
    }
}
