/*
 * Lists the demo renderers as checkable rows and marks the one whose UDN matches the current
 * renderer, ignoring case. Each row maps to its RendererInfo in mDemoRendererMap. A click unchecks
 * all rows, checks the chosen one, makes its renderer current and calls showNextView. Tapping the
 * check row passes VIEW_NONE as the next view, while tapping the arrow part passes the view stored
 * in the row's tag holder.
 */
package com.zendanor.remoteapp.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.settings.DemoRenderer;
import com.zendanor.remoteapp.widget.LeftCheckedTextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DemoMode extends Setup.SetupViewBase implements View.OnClickListener {
	private static final int TITLEBAR_TITLE = R.string.wd_demo_mode;

	private LayoutInflater mInflater;

	/**
	 * Keys are the row views made in initialize; the map is cleared at its start before rows are
	 * added.
	 */
	private final Map<LeftCheckedTextView, RendererInfo> mDemoRendererMap = new HashMap<LeftCheckedTextView, RendererInfo>();

	public DemoMode(Context context) {
		super(context);
	}

	public DemoMode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(Object params) {
		mDemoRendererMap.clear();

		mInflater = LayoutInflater.from(getContext());

		// get list from xml
		LinearLayout list = (LinearLayout) findViewById(R.id.setup_demo_mode_list);

		// Defaults to empty so the comparison below never runs on a null udn.
		String udn = "";
		RendererInfo rendererInfo = getRendererInfo();
		if (rendererInfo != null) {
			udn = rendererInfo.getUdn();
		}

		RendererInfo[] demoRendererList = DemoRenderer.getDemoRendererList(getContext());
		for (RendererInfo demoRenderer : demoRendererList) {
			LeftCheckedTextView view = SettingsUtil
					.createCheckboxTextArrowView(mInflater, list, this,
							demoRenderer.getFriendlyName(),
							Setup.SetupViews.VIEW_S04_DEVICE_SETUP_DETECTED);

			// Multi-line with no ellipsis, so long friendly names wrap instead of being cut off.
			view.setSingleLine(false);
			view.setEllipsize(null);

			/* text size for some locales */
			String isoLangCountry = Locale.getDefault().toString();
			// Locale.toString gives language_country, such as ja_JP; only these three locales get
			// a fixed sp size, others keep the layout's size.
			if (isoLangCountry.equals("ja_JP")) {
				view.setTextSize(20.0f);
			} else if (isoLangCountry.equals("nl_NL")) {
				view.setTextSize(20.0f);
			} else if (isoLangCountry.equals("ru_RU")) {
				view.setTextSize(17.0f);
			}

			// On Connected Mark On
			if (udn.equalsIgnoreCase(demoRenderer.getUdn())) {
				view.setChecked(true);
			}

			mDemoRendererMap.put(view, demoRenderer);
		}
	}

	@Override
	public void onClick(View v) {
		if (isPaused()) {
			return;
		}

		if (v instanceof LeftCheckedTextView) {
			// A tap on the check row itself selects the renderer with VIEW_NONE as the next view.
			selectRendererInfo((LeftCheckedTextView) v, Setup.SetupViews.VIEW_NONE);
		} else {
			/* arrow row: select the renderer and move to next screen */
			Object tag = v.getTag();
			// Tags that are not a row holder are ignored.
			if (tag != null
					&& tag instanceof SettingsUtil.CheckboxTextArrowViewHolder) {
				SettingsUtil.CheckboxTextArrowViewHolder holder = (SettingsUtil.CheckboxTextArrowViewHolder) tag;
				selectRendererInfo(holder.mLeftCheckedTextView, holder.mSetupView);
			}
		}
	}

	@Override
	public void onTitlebarLeft() {
		showPreviousView();
	}

	@Override
	public int getReturnBottonVisibility() {
		return isScreen2Pain() ? View.INVISIBLE : View.VISIBLE;
	}

	/**
	 * Unchecks every row, checks v and makes its mapped RendererInfo current, then calls
	 * showNextView with setup. v is expected to be one of the rows created in initialize, since
	 * the renderer comes from the map.
	 */
	private void selectRendererInfo(LeftCheckedTextView v, Setup.SetupViews setup) {
		for (LeftCheckedTextView c : mDemoRendererMap.keySet()) {
			c.setChecked(false);
		}

		v.setChecked(true);
		setRendererInfo(mDemoRendererMap.get(v));

		showNextView(setup);
	}

	@Override
	public int getTitle() {
		return TITLEBAR_TITLE;
	}

	@Override
	public int getRightBottonVisibility() {
		return View.INVISIBLE;
	}

	@Override
	public int getCloseBottonVisibility() {
		return View.INVISIBLE;
	}

	@Override
	public CharSequence getTitleVariable() {
		return null;
	}

	@Override
	public void onTitlebarRight() {
		//not used;
	}
}
