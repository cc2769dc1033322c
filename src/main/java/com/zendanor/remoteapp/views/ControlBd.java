/*
 * Sends button and cursor presses from a BD play screen to a BdControl made by the manager.
 * onFinishInflate looks up the views, and refreshControl then creates the control once and
 * attaches this object as click and touch listener. It must come after inflation and again after
 * any pause, rearrange or disconnect, since uninit releases the control and sets it to null.
 * onClick maps each view id to one control call. onTouch moves a shared focus image so it is
 * centred over the pressed button. While the control is null, presses play the sound and send
 * nothing.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.BdControl;
import com.zendanor.remoteapp.service.BdListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.settings.SaveStates;

/**
 * This class displays Play tab for BD
 */
public class ControlBd extends CommonControlLayout implements View.OnClickListener, View.OnTouchListener, BdListener {
    private DirectionButton mCursor;
    private ImageView mEject;
    private ImageView mPowerOn;
    private ImageView mPowerStandby;
    private ImageView mPlay;
    private TextView mMenu;
    private TextView mReturn;
    private ImageView mSkipBackward;
    private ImageView mPause;
    private ImageView mSkipForward;
    private TextView mAudio;
    private ImageView mStop;
    private TextView mSubtitle;
    private LinearLayout mFocusImageLayout;
    private ImageView mFocus;

    private BdControl mBdControl = null;

    private boolean mIsPaused = false;

    public ControlBd(Context context) {
        super(context);
    }

    public ControlBd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlBd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onPaused() {
        super.onPaused();
        LogUtil.IN();

        uninit();
        mIsPaused = true;
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        mCursor = (DirectionButton) findViewById(R.id.cursor);
        mEject = (ImageView) findViewById(R.id.eject);
        mPowerOn = (ImageView) findViewById(R.id.power_on);
        mPowerStandby = (ImageView) findViewById(R.id.power_standby);
        mPlay = (ImageView) findViewById(R.id.play);
        mMenu = (TextView) findViewById(R.id.menu);
        mReturn = (TextView) findViewById(R.id.return_button);
        mSkipBackward = (ImageView) findViewById(R.id.skip_backward);
        mPause = (ImageView) findViewById(R.id.pause);
        mSkipForward = (ImageView) findViewById(R.id.skip_forward);
        mAudio = (TextView) findViewById(R.id.audio);
        mStop = (ImageView) findViewById(R.id.stop);
        mSubtitle = (TextView) findViewById(R.id.subtitle);

        mFocusImageLayout = (LinearLayout) findViewById(R.id.button_focused_layout);
        mFocus = (ImageView) findViewById(R.id.button_focused);
    }

    @Override
    public void onClick(View v) {
        // After onPaused, clicks are dropped until refreshControl clears the flag.
        if (mIsPaused) {
            return;
        }

        // The sound plays whenever the view is not paused, even if the control has been released.
        SoundEffect.start(1);

        if (mBdControl != null) {

            switch (v.getId()) {
            case R.id.eject:
                mBdControl.openClose();
                break;

            case R.id.power_on:
                // The power-on button sends 0 and the standby button sends 1; the skip buttons
                // below follow the same order, backward 0 and forward 1.
                mBdControl.power(0);
                break;

            case R.id.power_standby:
                mBdControl.power(1);
                break;

            case R.id.menu:
                mBdControl.menuOnOff();
                break;

            case R.id.play:
                mBdControl.play();
                break;

            case R.id.return_button:
                mBdControl.bdCommand(BdControl.BdCommand.RETURN, false);
                break;

            case R.id.skip_backward:
                mBdControl.skip(0);
                break;

            case R.id.pause:
                mBdControl.pause();
                break;

            case R.id.skip_forward:
                mBdControl.skip(1);
                break;

            case R.id.audio:
                mBdControl.audio();
                break;

            case R.id.stop:
                mBdControl.stop();
                break;

            case R.id.subtitle:
                mBdControl.subTitle();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Refresh the views.
     * 
     * @param manager
     *            DlnaManagerCommon instance
     */
    public void refreshControl(DlnaManagerCommon manager) {
        mIsPaused = false;

        // A control that already exists is kept, so repeated refreshes do not create a second one;
        // uninit is the only place that clears it.
        if (mBdControl == null) {
            mBdControl = manager.createBdControl(this);
        }

        // Eject and the two power buttons get no touch listener, so they show no focus highlight.
        mEject.setOnClickListener(this);
        mPowerOn.setOnClickListener(this);
        mPowerStandby.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mPlay.setOnTouchListener(this);
        mMenu.setOnClickListener(this);
        mMenu.setOnTouchListener(this);
        mReturn.setOnClickListener(this);
        mReturn.setOnTouchListener(this);
        mSkipBackward.setOnClickListener(this);
        mSkipBackward.setOnTouchListener(this);
        mPause.setOnClickListener(this);
        mPause.setOnTouchListener(this);
        mSkipForward.setOnClickListener(this);
        mSkipForward.setOnTouchListener(this);
        mAudio.setOnClickListener(this);
        mAudio.setOnTouchListener(this);
        mStop.setOnClickListener(this);
        mStop.setOnTouchListener(this);
        mSubtitle.setOnClickListener(this);
        mSubtitle.setOnTouchListener(this);

        // Each refresh attaches a new direction listener, which replaces the one set by the
        // previous refresh.
        mCursor.setDirectionButtonListener(new LocalDirectionButtonListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent evt) {
        Rect id_view_rect = new Rect();
        Point id_view_point = new Point();
        Rect id_area_rect = new Rect();
        Point id_area_point = new Point();

        if (mFocusImageLayout != null) {
            // The touch point is not used; the offsets come from the global top-left corners of
            // the pressed view and the focus layout.
            mFocusImageLayout.getGlobalVisibleRect(id_area_rect, id_area_point);

            double viewWidth = view.getWidth();
            // w and h are half the amount by which the focus image is larger than the view in each
            // direction, so the image overhangs the view equally on both sides.
            double w = (mFocus.getWidth() - viewWidth) / 2.0;
            double viewHeight = view.getHeight();
            double h = (mFocus.getHeight() - viewHeight) / 2.0;

            view.getGlobalVisibleRect(id_view_rect, id_view_point);

            int x1 = id_view_point.x - id_area_point.x;
            int y1 = id_view_point.y - id_area_point.y;
            // Example: focus 80 wide, view 60 wide, so w is 10; view at global x 150 and layout at
            // 100 give x1 50 and x2 40. The image then spans 40 to 120, with its centre at 80, the
            // same as the view's.
            int x2 = (int) (x1 - w);
            int y2 = (int) (y1 - h);

            switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Left and top padding place the focus image inside its layout. Right and bottom
                // padding are set to 0.
                mFocusImageLayout.setPadding(x2, y2, 0, 0);
                mFocus.setVisibility(View.VISIBLE);

                // Every path returns false, so the view's own click handling still runs after the
                // highlight changes.
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mFocus.setVisibility(View.INVISIBLE);
                break;

            default:
                return false;
            }

        }

        return false;
    }

    /**
     * Nothing is carried across a rearrange; the rebuilt layout makes its own control.
     */
    @Override
    public void onPreViewRearrange(SaveStates saveStates) {
        super.onPreViewRearrange(saveStates);
        // After this, clicks only play the sound until refreshControl makes a new control.
        uninit();
    }

    @Override
    public void uninit() {
        // This is safe to call more than once; later calls find the control already null and do
        // nothing.
        if (mBdControl!=null){
            mBdControl.unInit();
            mBdControl=null;
        }
    }

    /**
     * Maps the cursor taps to codes: left 1, right 2, up 3, down 4 and enter 5. These listeners
     * check only that the control is not null, not the paused flag.
     */
    private class LocalDirectionButtonListener implements DirectionButtonListener {
        @Override
        public void onTapDown() {
            LogUtil.IN();
            if (mBdControl != null) {
                mBdControl.cursor(4);
            }
        }

        @Override
        public void onTapLeft() {
            LogUtil.IN();
            if (mBdControl != null) {
                mBdControl.cursor(1);
            }
        }

        @Override
        public void onTapRight() {
            LogUtil.IN();
            if (mBdControl != null) {
                mBdControl.cursor(2);
            }
        }

        @Override
        public void onTapUp() {
            LogUtil.IN();
            if (mBdControl != null) {
                mBdControl.cursor(3);
            }
        }

        @Override
        public void onTapEnter() {
            LogUtil.IN();
            if (mBdControl != null) {
                mBdControl.cursor(5);
            }
        }
    }

    @Override
    public void onRendererConnectionChanged(boolean value) {
        // A connect does not create a control here; that waits for the next refreshControl.
        if (!value){
            uninit();
        }
    }
}
