/*
 * Holds the CD player remote panel: after inflation the buttons are looked up, and refreshControl
 * obtains a CdControl from the DlnaManagerCommon and registers this view as click and touch
 * listener on them. onClick turns each button id into a CdControl command, while onTouch moves a
 * shared focus image over the pressed button. Pausing, renderer disconnection and view
 * rearrangement release the CdControl. The next refreshControl creates a new one. onFinishInflate
 * must run before refreshControl, because refreshControl uses the button fields it fills.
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

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.CdControl;
import com.zendanor.remoteapp.service.CdListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.CommonControlLayout;

public class ControlCd extends CommonControlLayout implements View.OnClickListener,View.OnTouchListener,CdListener{

    /**
     * Stays null until refreshControl creates it, and goes back to null whenever it is released.
     * While it is null, a click only plays the sound effect.
     */
    private CdControl		mCdControl;
	private ImageView       mStop;
	private ImageView       mSkipForward;
	private ImageView       mSkipBackward;
	private ImageView       mRepeat;
	private ImageView       mRandom;
	private ImageView       mPlay;
	private ImageView       mPause;
	private ImageView       mEject;
	private ImageView       mPowerOn;
	private ImageView       mPowerStandby;
	
    private final String KEY_SAVE_INSPAUSED = "Key_Save_ControlCd_isPaused";
    /**
     * Set by onPaused, cleared by refreshControl and carried across rearrangement through
     * SaveStates. While true, onClick returns before doing anything, including the sound.
     */
    private boolean mIsPaused = false;
    
    private ImageView mFocus;
    private LinearLayout mFocusImageLayout;
    
    public ControlCd(Context context)
    {
        super(context);
        mCdControl 				= null;
    }

    public ControlCd(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mCdControl     			= null;
    }
    
    public ControlCd(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle); 
        mCdControl     			= null;
    }

    @Override
	public void onPaused() {
		super.onPaused();
    	uninit();
        mIsPaused = true;
	};

	@Override
	protected void onFinishInflate()
	{
	    super.onFinishInflate();
	    
	    mStop = (ImageView)findViewById(R.id.stop);
	    mSkipForward =(ImageView)findViewById(R.id.skip_forward);
	    mSkipBackward =(ImageView)findViewById(R.id.skip_backward);
	    mRepeat =(ImageView)findViewById(R.id.repeat);
	    mRandom =(ImageView)findViewById(R.id.random);
	    mPlay =(ImageView)findViewById(R.id.play);
	    mPause =(ImageView)findViewById(R.id.pause);
	    mEject =(ImageView)findViewById(R.id.eject);
	    mPowerOn =(ImageView)findViewById(R.id.power_on);
	    mPowerStandby =(ImageView)findViewById(R.id.power_standby);
	    
	    mFocusImageLayout = (LinearLayout)findViewById(R.id.button_focused_layout);
	    mFocus = (ImageView)findViewById(R.id.button_focused);
	}
	
	@Override
	public void onClick(View view){
	    
        if( mIsPaused )
            return;
		// Runs before the null check, so the sound plays even when no CdControl exists.
		SoundEffect.start(1);

		if (mCdControl != null) {
    		int id = view.getId();
    		if (id == R.id.stop) {
    		    mCdControl.stop();
    		} else if (id == R.id.skip_forward) {
    		    mCdControl.skip(1);
    		} else if (id == R.id.skip_backward) {
    		    mCdControl.skip(0);
    		} else if (id == R.id.repeat) {
    		    mCdControl.repeat();
    		} else if (id == R.id.random) {
    		    mCdControl.random();
    		} else if (id == R.id.play) {
    		    mCdControl.play();
    		} else if (id == R.id.pause) {
    		    mCdControl.pause();
    		} else if (id == R.id.eject) {
    		    mCdControl.openClose();
    		} else if (id == R.id.power_on) {
    		    mCdControl.power(0);
    		} else if (id == R.id.power_standby) {
    		    mCdControl.power(1);
    		}
    	}
    }

	@Override
	public void refreshControl(DlnaManagerCommon dlnaManagerCommon)
	{
        mIsPaused = false;
        // Reuses an existing control, so calling refreshControl again does not create a second
        // CdControl.
        if( mCdControl == null )
            mCdControl = dlnaManagerCommon.createCdControl( this );
	    
		// Eject and the two power buttons get only click listeners, so pressing them never shows
		// the focus highlight.
		mEject.setOnClickListener(this);
		mPowerOn.setOnClickListener(this);
		mPowerStandby.setOnClickListener(this);
		
	    mStop.setOnClickListener(this);
	    mStop.setOnTouchListener(this);
	    
	    mSkipForward.setOnClickListener(this);
	    mSkipForward.setOnTouchListener(this);
	    
	    mSkipBackward.setOnClickListener(this);
	    mSkipBackward.setOnTouchListener(this);
	    
	    mRepeat.setOnClickListener(this);
	    mRepeat.setOnTouchListener(this);
	    
	    mRandom.setOnClickListener(this);
	    mRandom.setOnTouchListener(this);
	    
	    mPlay.setOnClickListener(this);
	    mPlay.setOnTouchListener(this);
	    
	    mPause.setOnClickListener(this);
	    mPause.setOnTouchListener(this);
	}
	
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		Rect FrameRect = new Rect();
		Point FramePoint = new Point();
		if(mFocusImageLayout != null ){
			mFocusImageLayout.getGlobalVisibleRect(FrameRect, FramePoint);
			double bWidth = v.getWidth();
			// Half the amount by which the focus image is wider than the button. For example, a
			// focus image 100 wide over a button 80 wide gives 10, which centres the highlight
			// horizontally.
			double fWidth = (mFocus.getWidth() - bWidth )/2;
			double bHeight = v.getHeight();
			double fHeight = (mFocus.getHeight() - bHeight)/2;
			Rect lBtnRect = new Rect();
			Point lBtnPoint = new Point();
			v.getGlobalVisibleRect(lBtnRect, lBtnPoint);
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// Left padding is the button's offset inside the layout minus the half-overhang.
				// With the button at x 300, the layout at x 100 and fWidth 10, the padding is 190.
				mFocusImageLayout.setPadding((int)((lBtnPoint.x - FramePoint.x) - fWidth),(int)((lBtnPoint.y - FramePoint.y) - fHeight), 0, 0);
				mFocus.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mFocus.setVisibility(View.INVISIBLE);
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the same press still reaches onClick.
		return false;
	}
	
    public void uninit()
    {
        if( mCdControl != null )
        {
            mCdControl.unInit();
            // Clearing the field lets the next refreshControl create a fresh control.
            mCdControl = null;
        }
    }

    public void onRendererConnectionChanged(boolean connected)
    {
        // Only a disconnect is handled here. After reconnection, the control is recreated by the
        // next refreshControl call.
        if( !connected )
        {
            uninit();
        }
    }

    public void onPreViewRearrange(SaveStates saveStates)
    {
        super.onPreViewRearrange(saveStates);
        
        // The control is released before the rearrange and recreated later, because refreshControl
        // finds the field null.
        if( mCdControl != null )
        {
            mCdControl.unInit();
            mCdControl = null;
        }
        
        saveStates.save(this, KEY_SAVE_INSPAUSED, mIsPaused);
    }
    
    public void onPostViewRearrange(SaveStates saveStates)
    {
        super.onPostViewRearrange(saveStates);
        
        // Falls back to the current flag when no value was saved under the key.
        mIsPaused = saveStates.getBoolValue(this, KEY_SAVE_INSPAUSED, mIsPaused);
    }

    @Override
    public void onNotify(int target, int notify)
    {
        // Notifications are not handled by this control.
	}

}
