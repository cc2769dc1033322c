/*
 * Keeps the setup screen's title bar in step with the setup view it is given and passes its button
 * clicks back to that view. initialize() must run first: it looks up the child views and registers
 * this bar as their click listener. setSetupView() then reads the title, the right-button image
 * and the three button visibilities from the view. Each click plays a sound, and a click arriving
 * before any view is set does nothing else.
 */
package com.zendanor.remoteapp.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.widget.VariableSizeTextView;

public class Titlebar extends RelativeLayout implements View.OnClickListener {

	private Setup.SetupViewBase mView;

	private VariableSizeTextView mTitle;
	private ImageView mLeft;
	private ImageButton mRight;
	private Button mClose;

	public Titlebar(Context context, AttributeSet attr) {
		super(context, attr);
	}

    public Titlebar(Context context){
        super(context);
    }

	public void initialize () {
		mTitle = (VariableSizeTextView) findViewById(R.id.titlebar_title);
        mLeft = (ImageView) findViewById(R.id.titlebar_return);
		mLeft.setClickable(true);
		mLeft.setOnClickListener(this);
        mRight = (ImageButton) findViewById(R.id.titlebar_right);
		mRight.setClickable(true);
		mRight.setOnClickListener(this);
        mClose = (Button) findViewById(R.id.titlebar_close);
		mClose.setOnClickListener(this);
	}

	public void setSetupView (final Setup.SetupViewBase view) {
		mView = view;

		// A title resource id of 0 means "no resource", so the bar falls back to the view's
		// free-form title text.
		if (mView.getTitle() != 0) {
			mTitle.setAutoSizedText(mView.getTitle());
		} else {
			mTitle.setAutoSizedText(mView.getTitleVariable());
		}

		mLeft.setVisibility(view.getReturnBottonVisibility());

		mRight.setImageResource(mView.getRightButtonImage());
		mRight.setVisibility(view.getRightBottonVisibility());

        mClose.setVisibility(view.getCloseBottonVisibility());
	}

	public void onClick (View v) {
		// The sound plays even when no view has been attached yet.
		SoundEffect.start(1);

		if (mView != null) {
            // The right button and the close button both call onTitlebarRight, so a setup view
            // cannot tell which of the two was pressed.
            if (v.equals(mRight) || v.equals(mClose)) {
				mView.onTitlebarRight();
            } else if (v.equals(mLeft)) {
				mView.onTitlebarLeft();
			}
		}
	}
}
