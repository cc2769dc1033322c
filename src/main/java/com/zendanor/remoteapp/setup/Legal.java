/*
 * Shows the legal screen: a fixed title and a back button, with no content set up in code.
 * initialize and onClick do nothing, and the left title-bar button returns to the previous view.
 */
package com.zendanor.remoteapp.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;

public class Legal extends Setup.SetupViewBase implements View.OnClickListener {

    private static final int TITLEBAR_TITLE = R.string.wd_legal;

    public Legal(Context context) {
        super(context);
    }

    public Legal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(Object data) {

    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTitlebarLeft() {
        showPreviousView();
    }

    @Override
    public void onTitlebarRight() {
    }

    @Override
    public int getTitle() {
        return TITLEBAR_TITLE;
    }

    @Override
    public CharSequence getTitleVariable() {
        return null;
    }

	/**
	 * Only the back button is visible; the close and right buttons stay hidden.
	 */
	@Override
	public int getCloseBottonVisibility() {
		return View.INVISIBLE;
	}

	@Override
	public int getReturnBottonVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getRightBottonVisibility() {
		return View.INVISIBLE;
	}
}
