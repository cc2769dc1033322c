/*
 * Shows one device control panel at a time, inflating a layout chosen from a control layout type
 * and a shortcut and keeping the result in mCurrentLayout. refresh supplies the DLNA manager and
 * renderer, and the renderer's API version picks the NET/USB panel. selectLayout builds the panel
 * through createControlLayout and then applies the playback flag. removeAllViews calls uninit on
 * the old panel before a new one is inflated. Around a view rearrangement the fields are saved
 * under fixed keys and restored, and the saved panel is either reattached or rebuilt from the
 * saved type and shortcut.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.deviceinfo.ElementTag;
import com.zendanor.remoteapp.service.shortcutinfo.FavoritesShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.FavoritesInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetworkShortcutInfo;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;

public class ControlScreen extends CommonRelativeLayout {
	/**
	 * Control layout attribute.
	 */
	public static enum ControlLayoutType {

		/** None function */
		NONE,

		/** BD */
		BD,

		/** BD TYPE2 */
		BD_TYPE2,

		/** CD/AVR */
		CD_AVR,

		/** CD system */
		CD_SYSTEM,

		/** Universal Dock */
		DOCK,

		/** Tuner */
		TUNER,

		/** NET/USB */
		NET_USB,
	}

	/** Screen name for GA analytics */
	public static String GAControlScreenName = "";

	/**
	 * DlnaManagerCommon.
	 */
	private DlnaManagerCommon mDlnaManagerCommon;

	/**
	 * KEY DlnaManagerCommon.
	 */
	private final String KEY_SAVE_DLNAMANAGER = "Key_Save_ControlScreen_DlnaManagerCommon";

	/**
	 * RendererInfo.
	 */
	private RendererInfo mRenderer;

	/**
	 * KEY RendererInfo.
	 */
	private final String KEY_SAVE_RENDERER = "Key_Save_ControlScreen_RendererInfo";

	/**
	 * Selected zone no.
	 */
	private int mZoneNo;
	/**
	 * Each KEY_SAVE_ string is written by onPreViewRearrange and read back by onPostViewRearrange,
	 * so both sides must use the same key.
	 */
	private final String KEY_SAVE_ZONENO = "Key_Save_ControlScreen_ZoneNo";

	/**
	 * Layout type which should be displayed in this view.
	 */
	private ControlLayoutType mControlLayoutType;
	private final String KEY_SAVE_CONTROL_LAYOUT_TYPE = "Key_Save_ControlScreen_ControlLayoutType";

	/**
	 * Together with mZoneNo and mControlLayoutType, this is enough for createControlLayout to
	 * rebuild the panel after a rearrangement.
	 */
	private ShortcutInfo mShortcutInfo;
	private final String KEY_SAVE_SHORTCUTINFO = "Key_Save_ControlScreen_ShortcutInfo";

	/**
	 * Null after removeAllViews or when the type gave no layout, so callers that may run without a
	 * panel check it first.
	 */
	private CommonControlLayout mCurrentLayout;
	private final String KEY_SAVE_CONTROLLAYOUT = "Key_Save_ControlScreen_ControlLayout";

	/**
	 * Constructor.
	 *
	 * @param context
	 *            Context
	 */
	public ControlScreen(Context context) {
		super(context);
	}

	/**
	 * Constructor.
	 *
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 */
	public ControlScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor.
	 *
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 * @param defStyle
	 *            Define style
	 */
	public ControlScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Playback is switched off and the title is blank. Unlike createControlLayout, it leaves
	 * mZoneNo, mControlLayoutType and mShortcutInfo unchanged.
	 */
	public void selectEmptyNetUsbLayout() {
		// The override also calls uninit on the old panel, so the inflate below never stacks two
		// panels.
		removeAllViews();

		Context context = getContext();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int resourceId = R.layout.n01_control_netusb;
		// With this view as root, the layout is attached here and this view is returned, so
		// findViewById searches the whole subtree.
		View rootView = inflater.inflate(resourceId, this);

		mCurrentLayout = (CommonControlLayout) rootView
				.findViewById(R.id.control_netusb);
		mCurrentLayout.setToPlayback(false);

		CommonTitlebar titleBar = (CommonTitlebar) mCurrentLayout
				.findViewById(R.id.titlebar);
		titleBar.setTitleTextStatic("");

	}

	/**
	 * Create control layout for specified function.
	 *
	 * @param zoneNo
	 *            Zone number
	 * @param controlLayoutType
	 *            Control layout type.
	 * @param shortcutInfo
	 *            Shortcut information(if target function is NET/USB.)
	 * @return whether need to set playback(true) or if not(false)
	 */
	private boolean createControlLayout(int zoneNo,
			ControlLayoutType controlLayoutType, ShortcutInfo shortcutInfo) {

		LogUtil.d("ControlLayoutType=" + controlLayoutType);
		/*
		 * No setup layout.
		 */
		if (controlLayoutType == null || shortcutInfo == null) {
			// Returning before removeAllViews leaves the current panel and fields untouched when
			// either argument is null.
			return false;
		}

		removeAllViews();

		int resourceId = 0; // initialize for fail safe.
		int layoutId = 0;
		// Stays true for every non-NET/USB layout and for favourites. The other NET/USB shortcuts
		// set it false, which blanks the title and makes the method return false.
		boolean needPlaybackObserve = true;

		switch (controlLayoutType) {

		case NONE:
			// layoutId stays 0, so after views are already removed the method returns false with
			// no panel.
			resourceId = 0;
			break;

		case BD:
			layoutId = R.layout.d01_control_bd;
			resourceId = R.id.control_bd;
			// GAControlScreenName is static and shared by all instances. DOCK and NET_USB leave it
			// unchanged, so it keeps the last name set.
			GAControlScreenName = "BD Type1";
			break;

		case BD_TYPE2:
			layoutId = R.layout.d02_control_bd2;
			resourceId = R.id.d02_control_bd2;
			GAControlScreenName = "BD Type2";
			break;

		case CD_AVR:
			layoutId = R.layout.d04_control_cd_avr;
			resourceId = R.id.control_cd_avr;
			GAControlScreenName = "CD Type1";
			break;

		case CD_SYSTEM:
			layoutId = R.layout.d05_control_cd_system;
			resourceId = R.id.control_cd_system;
			GAControlScreenName = "CD Type2";
			break;

		case DOCK:
			layoutId = R.layout.n01_control_dock;
			resourceId = R.id.control_dock;
			break;

		case TUNER:
			layoutId = R.layout.t01_control_tuner;
			resourceId = R.id.control_tuner;
			GAControlScreenName = "Tuner";
			break;

		// NET/USBのレイアウト画面は選択されたコンテンツ、プレイリストにより分岐する
		case NET_USB:

			// Tested before the other shortcut classes, so an object matching a favourites class
			// always takes this branch.
			if ((shortcutInfo instanceof FavoritesShortcutInfo)
					|| (shortcutInfo instanceof FavoritesInfo)) {
				layoutId = R.layout.n01_control_netusb;
				resourceId = R.id.control_netusb;
				needPlaybackObserve = true;
			} else {
				if (shortcutInfo instanceof NetworkShortcutInfo) {
					layoutId = R.layout.n01_control_netusb;
					resourceId = R.id.control_netusb;
					needPlaybackObserve = false;
					// タイトルバーを非表示
				} else if (shortcutInfo instanceof NetUsbInfo) {
					// NET/USBの場合は選択されたタグによって画面を変更する
					NetUsbInfo info = (NetUsbInfo) shortcutInfo;
					// Reads mRenderer as set by refresh. For example, version 200 with the
					// InternetRadio tag gives the vtuner layout, while version 150 or 999 gives
					// the plain NET/USB layout whatever the tag.
					if (mRenderer.getApiVersion() >= 200 && mRenderer.getApiVersion() != 999) {
						if (info.getTag() == ElementTag.InternetRadio) {
							layoutId = R.layout.n02_control_vtuner;
							resourceId = R.id.control_vtuner;
							needPlaybackObserve = false;
						} else {
							layoutId = R.layout.n01_control_netusb;
							resourceId = R.id.control_netusb;
							needPlaybackObserve = false;
						}
					} else {
						layoutId = R.layout.n01_control_netusb;
						resourceId = R.id.control_netusb;
						needPlaybackObserve = false;
					}

				} else {
					// An unknown shortcut class leaves layoutId 0, so the method returns false
					// with this view emptied.
					LogUtil.w("Illegal NET_USB = "
							+ shortcutInfo.getFunctionName());
					resourceId = 0;
				}
			}
			break;

		default:
			LogUtil.w("Illegal layout ID.");
			// Any unlisted value falls back to the tuner panel rather than leaving the view empty.
			layoutId = R.layout.t01_control_tuner;
			resourceId = R.id.control_tuner;
			break;
		}

		// Reached for NONE and unknown NET/USB shortcuts. In those cases the stored fields keep
		// their earlier values.
		if (layoutId == 0) {
			return false;
		}

		// Inflate layout.
		Context context = getContext();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(layoutId, this);

		// Search control layout in specific resource using the specified ID.
		mCurrentLayout = (CommonControlLayout) rootView
				.findViewById(resourceId);

		// Send attributes to inflated layout root.
		mCurrentLayout.setControlShortcut(shortcutInfo);

		// Set zone no to inflated layout.
		mCurrentLayout.setZoneNo(zoneNo);

		// Stored only once a panel is built, so onPostViewRearrange can recreate the last built
		// panel from them.
		mZoneNo = zoneNo;
		mControlLayoutType = controlLayoutType;
		mShortcutInfo = shortcutInfo;

		CommonTitlebar titleBar = (CommonTitlebar) mCurrentLayout
				.findViewById(R.id.titlebar);
		String shortcutDispName = shortcutInfo.getShortcutDispName();
		// For example, a FavoritesInfo shortcut shows its display name, while a
		// NetworkShortcutInfo shortcut gets an empty title.
		titleBar.setTitleTextStatic(needPlaybackObserve ? shortcutDispName : "");

		return needPlaybackObserve;
	}

	/**
	 * Select layout from control layout type.
	 *
	 * @param zoneNo
	 *            Zone number.
	 * @param controlLayoutType
	 *            Control layout type.
	 * @param shortcutInfo
	 *            Shortcut information(if target function is NET/USB.)
	 * @param toPlayback
	 *            To playback setting.
	 */
	public void selectLayout(int zoneNo, ControlLayoutType controlLayoutType,
			ShortcutInfo shortcutInfo, boolean toPlayback) {
		LogUtil.d("ControlLayoutType=" + controlLayoutType);

		LogUtil.d("toPlayback=" + toPlayback);

		createControlLayout(zoneNo, controlLayoutType, shortcutInfo);

		/* 通常はtoPlaybackを使用 */
		if (mCurrentLayout != null) {
			// If createControlLayout returned early on a null argument, the previous panel is
			// still present and receives this flag.
			mCurrentLayout.setToPlayback(toPlayback);
		}

		if (controlLayoutType == ControlLayoutType.NET_USB) {

		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.view.ViewGroup#removeAllViews()
	 */
	@Override
	public void removeAllViews() {
		// The superclass detaches the panel first, then uninit is called on it. Clearing the
		// reference stops later calls from reaching it.
		super.removeAllViews();
		if (mCurrentLayout != null) {
			mCurrentLayout.uninit();
			mCurrentLayout = null;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zendanor.remoteapp.widget.CommonRelativeLayout#refresh(com.zendanor
	 * .remoteapp.service.DlnaManagerCommon)
	 */
	@Override
	public void refresh(final DlnaManagerCommon dlnamanagerCommon) {

		// Must run before a NetUsbInfo shortcut is laid out, since createControlLayout reads this
		// renderer's API version.
		mDlnaManagerCommon = dlnamanagerCommon;
		mRenderer = mDlnaManagerCommon.getRenderer();

	}

	/**
	 * Return the zone number.
	 *
	 * @return Zone number.
	 */
	public int getZoneNo() {
		return mZoneNo;
	}

	/**
	 * Clear all controls and related data.
	 */
	public void clearViews() {
		// The type and shortcut are cleared so a later rearrangement restores no panel. mZoneNo
		// keeps its value.
		removeAllViews();

		mControlLayoutType = null;
		mShortcutInfo = null;
	}

	@Override
	public void onPreViewRearrange(SaveStates s) {
		super.onPreViewRearrange(s);

		s.save(this, KEY_SAVE_DLNAMANAGER, mDlnaManagerCommon);
		s.save(this, KEY_SAVE_RENDERER, mRenderer);
		s.save(this, KEY_SAVE_ZONENO, Integer.valueOf(mZoneNo));
		s.save(this, KEY_SAVE_CONTROL_LAYOUT_TYPE, mControlLayoutType);
		s.save(this, KEY_SAVE_SHORTCUTINFO, mShortcutInfo);
		// A panel that does not need rearranging on orientation change is detached and saved whole
		// for reattaching. Any other panel is not saved, so onPostViewRearrange rebuilds it.
		if (mCurrentLayout != null) {
			if (mCurrentLayout.isNeedRearrageOnOrientationChange()) {
			} else {
				removeView(mCurrentLayout);
				s.save(this, KEY_SAVE_CONTROLLAYOUT, mCurrentLayout);
			}
		}
	}

	@Override
	public void onPostViewRearrange(SaveStates s) {
		super.onPostViewRearrange(s);

		mDlnaManagerCommon = (DlnaManagerCommon) s.getClassValue(this,
				KEY_SAVE_DLNAMANAGER, DlnaManagerCommon.class);
		mRenderer = (RendererInfo) s.getClassValue(this, KEY_SAVE_RENDERER,
				RendererInfo.class);
		// Falls back to the current mZoneNo when no value was saved.
		mZoneNo = s.getIntValue(this, KEY_SAVE_ZONENO, mZoneNo);
		mControlLayoutType = (ControlLayoutType) s.getClassValue(this,
				KEY_SAVE_CONTROL_LAYOUT_TYPE, ControlLayoutType.class);
		mShortcutInfo = (ShortcutInfo) s.getClassValue(this,
				KEY_SAVE_SHORTCUTINFO, ShortcutInfo.class);
		mCurrentLayout = (CommonControlLayout) s.getClassValue(this,
				KEY_SAVE_CONTROLLAYOUT, CommonControlLayout.class);
		// Rebuilds from the restored fields. createControlLayout returns without a panel when the
		// type or shortcut is null.
		if (mCurrentLayout == null) {
			createControlLayout(mZoneNo, mControlLayoutType, mShortcutInfo);
		} else {
			addView(mCurrentLayout);
		}

		// Still null when the rebuild produced no panel, so the nested restore step runs only when
		// a panel exists.
		if (mCurrentLayout != null) {
			mCurrentLayout.onPostViewRearrange(s);
		}
	}

}
