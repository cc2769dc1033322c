/*
 * Base for network and USB playback control, built on the Handler base. It declares transport,
 * browsing, search, scrolling and vTuner commands as abstract methods and numbers their messages
 * from 2001. It keeps a listener list plus cached playback and network status for subclasses.
 * Changing the renderer also drops the stored vTuner history, so that history never carries over
 * to another device.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.status.NetUsbStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.vtuner.ControlvTuner;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

abstract class AbsNetUsbManagerImpl extends AbsManagerImpl {
	/**
	 * Action values 0 to 2, distinct from the START_FWD, START_RWD and END_FWD_RWD message codes
	 * below.
	 */
	protected static final int ACTION_START_FWD = 0;
	protected static final int ACTION_START_RWD = 1;
	protected static final int ACTION_END_FWD_RWD = 2;

	protected final List<NetUsbListener> mNetUsbListeners = new ArrayList<NetUsbListener>();
	protected NetUsbStatus mNetUsbStatus = null;
	protected NetworkStatus mNetworkStatus = null;
	
	/**
	 * Starts at zero and is changed only by subclasses.
	 */
	protected int mMonitoringCount = 0;
	/**
	 * Starts at -1; only subclasses assign or read it.
	 */
	protected int mGetSpotifyAccEnterResult = -1;
	

	/**
	 * Message what codes in the 2000s. AbsHomeImpl uses some of the same names, such as CURSOR and
	 * START_MONITORING, with other values; this class does not extend AbsHomeImpl, so here each
	 * name means the constant below.
	 */
	protected static final int PLAY_PAUSE = 2001;
	protected static final int STOP = 2002;
	protected static final int SKIP = 2003;
	protected static final int CURSOR = 2004;

	protected static final int PAGE = 2005;
	protected static final int FAVORITES = 2006;
	protected static final int HOME = 2009;

	protected static final int START_MONITORING = 2010;
	protected static final int END_MONITORING = 2011;
	protected static final int REQUEST_STATUS = 2012;
	protected static final int SET_RENDERER = 2013;

	protected static final int SEARCH_BY_CHARACTER = 2014;
	protected static final int SET_VTUNER_PLAY = 2015;
	protected static final int POPUP_OK_CANCEL = 2016;
	protected static final int REPEAT = 2017;
	protected static final int SHUFFLE = 2018;
	protected static final int PLAY = 2019;
	protected static final int PAUSE = 2020;
	protected static final int GO_TO_PLAYVIEW = 2021;

	protected static final int START_SCROLL_MONITORING = 2022;
	protected static final int END_SCROLL_MONITORING = 2023;
	protected static final int SET_SCROLL_POSITION = 2024;

	protected static final int START_FWD = 2025;
	protected static final int START_RWD = 2026;
	protected static final int END_FWD_RWD = 2027;

	protected static final int SEND_DIRECT_COMMAND = 2028;
	
	protected static final int TEXT_SEARCH_START = 2029;

	/**
	 * Null until setVTunerHistory stores a copy, and null again after clearVTunerHistory or any
	 * renderer change.
	 */
	protected Stack<ControlvTuner.StackItem> mVTunerHistroy = null;

	/**
	 * Runs the base reset first, which clears queued messages, and then drops the vTuner history.
	 */
	void setRenderer(RendererInfo rendererInfo) {
		super.setRenderer(rendererInfo);
		clearVTunerHistory();
	}

	AbsNetUsbManagerImpl(Looper looper) {
		super(looper);
	}

	abstract void init();
	
	abstract void startStateMonitoring();
	abstract void endStateMonitoring();
	abstract void requestNetUsbStatus();
	
	abstract NetUsbStatus getNetUsbStatus();
	abstract int getUsbPortStatus();
	abstract int setChangeUsbPort();
	
	abstract void playPause(boolean changeFlag);
	abstract void stop(boolean changeFlag);
	abstract void skip(int action, boolean changeFlag);
	abstract void stop_stop_cursor(int action);
	abstract void cursor(int action, boolean changeFlag);

	abstract void page(int action);
	abstract int favorites();
	abstract void home();

	abstract void searchByCharacter(String text);
	abstract void setvTunerPlay(String item, String fwdUrl, String mimeType);
	abstract void sendPopupOkCancel(boolean cancel, String viewMessageId, String inputMoji);
	abstract void repeat();
	abstract void shuffle();
	
	abstract void play(boolean changeFlag);
	abstract void pause(boolean changeFlag);
	abstract void setGoToPlayView(boolean changeFlag);
	abstract void startFwd();
	abstract void startRwd();
	abstract void endFwdRwd();
	abstract void startBrowseScrollMonitoring(String address, int size);
	abstract void endBrowseScrollMonitoring();
	abstract void setScrollPosition(int top);
	abstract void sendDirectCommand(String command);
	abstract void TextSearchStart();
	abstract int toggleIPodOperationMode();

	/**
	 * Skips listeners already registered, so duplicates never build up.
	 */
	void addListener(NetUsbListener listner) {
		LogUtil.IN();
		synchronized (mNetUsbListeners) {
			if (!mNetUsbListeners.contains(listner)) {
				mNetUsbListeners.add(listner);
			}
		}
	}

	synchronized void removeListener(NetUsbListener listner) {
		LogUtil.IN();
		synchronized (mNetUsbListeners) {
			if (mNetUsbListeners.contains(listner)) {
				mNetUsbListeners.remove(listner);
			}
		}
	}

	abstract int getSpotifyAccEnter();
	
	/**
	 * A null argument is ignored and leaves any previous history in place. Otherwise a shallow
	 * clone is stored, so later pushes or pops on the caller's stack do not affect it, but the
	 * StackItem objects themselves are shared.
	 */
	void setVTunerHistory(Stack<ControlvTuner.StackItem> history) {
		if (history != null) {
			mVTunerHistroy = (Stack<ControlvTuner.StackItem>) history.clone();
		}
	}
	
	/**
	 * Returns the stored stack itself, not a copy, so changes by the caller alter the history; it
	 * may be null.
	 */
	Stack<ControlvTuner.StackItem> getVTunerHistory() {
		return mVTunerHistroy;
	}
	
	void clearVTunerHistory() {
		mVTunerHistroy = null;
	}
	
	/**
	 * Groups a flag and two strings into one object so they can travel as a single value.
	 */
	protected static class SendPopupOkCancel {
		boolean mStatus;
		String mId;
		String mPassword;

		SendPopupOkCancel(boolean status, String id, String password) {
			mStatus = status;
			mId = id;
			mPassword = password;
		}
	}

	/**
	 * Groups a title, URL and MIME type into one object, like SendPopupOkCancel above.
	 */
	protected static class SetvTunerPlayParam {
		String mTitle;
		String mUrl;
		String mMimeType;

		SetvTunerPlayParam(String title, String url, String mimeType) {
			mTitle = title;
			mUrl = url;
			mMimeType = mimeType;
		}
	}

}
