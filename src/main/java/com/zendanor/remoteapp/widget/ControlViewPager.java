package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that holds the pages of the BD control screen (inflated from its layout).
 */
public class ControlViewPager extends ViewPager {

	public ControlViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
