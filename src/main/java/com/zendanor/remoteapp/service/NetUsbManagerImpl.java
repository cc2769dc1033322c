/*
 * Sends Net/USB playback and browse commands to the current renderer through native calls keyed by
 * its UDN, and relays what the device reports back to every NetUsbListener. Asynchronous commands
 * become messages; handleMessage runs each one inside a connection timeout count, answers status
 * and monitoring requests itself, and hands player and cursor commands to commandImpl, which then
 * reports COMMAND_PLAYER or COMMAND_CURSOR. Queries with a result instead call native directly on
 * the caller's thread under the same lock. Native monitoring is reference counted by
 * mMonitoringCount; while it runs, the device pushes changes into the on*Changed and
 * onNetworkStatus callbacks, which compare them with the cached mNetworkStatus before notifying.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerService.Connection;
import com.zendanor.remoteapp.service.status.NetUsbStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;

/**
 * Net/USB manager of a real device. Commands are queued to the looper and run under mLockObject
 * with a connection timeout counted around each; the results come from the native layer, which
 * also calls the on*Changed methods while monitoring.
 */
/* package */final class NetUsbManagerImpl extends AbsNetUsbManagerImpl {

	/**
	 * Message code for stop_stop_cursor, handled in commandImpl; it shares the what space with the
	 * inherited codes, so it has to stay distinct from them.
	 */
	private static final int STOP_STOP_CURSOR = 2007;

	NetUsbManagerImpl(Looper looper) {
		super(looper);
	}

	/**
	 * Forgets what was learned from the previous device.
	 */
	@Override
	void init() {
		LogUtil.IN();
		// getSpotifyAccEnter asks the device only while the cached value equals
		// SPOTIFY_ACC_ENTER_ERROR, so this reset makes the next call query the new device.
		mGetSpotifyAccEnterResult = DlnaManagerService.SPOTIFY_ACC_ENTER_ERROR;
	}

	@Override
	void setRenderer(RendererInfo rendererInfo) {
		LogUtil.IN();
		super.setRenderer(rendererInfo);
		// Queued rather than done here so that ending native monitoring and clearing the cached
		// statuses happen on the handler thread in order with earlier commands; SET_RENDERER is
		// one of the three codes still handled after expiry.
		sendMessage(SET_RENDERER, 0, 0, null);
	}

	@Override
	void startStateMonitoring() {
		LogUtil.IN();
		// Only the first pending start actually starts native monitoring; later ones just raise
		// mMonitoringCount, so every start needs a matching endStateMonitoring.
		sendMessage(START_MONITORING, 0, 0, null);
	}

	@Override
	void endStateMonitoring() {
		LogUtil.IN();
		sendMessage(END_MONITORING, 0, 0, null);
	}

	@Override
	void requestNetUsbStatus() {
		LogUtil.IN();
		// The answer reaches every listener through onNotifyStatusObtained, with null when no
		// renderer is set or the device never answered.
		sendMessage(REQUEST_STATUS, 0, 0, null);
	}

	/**
	 * Synchronous; null when there is no renderer or the device does not answer.
	 */
	@Override
	NetUsbStatus getNetUsbStatus() {
		synchronized (mLockObject) {
			if (getExpired()) {
				// Expired managers return at once without touching native code.
				return null;
			}
			NetworkStatus status = null;
			RendererInfo info = getRendererInfo();
			if (info != null) {
				// The blocking native call is bracketed by a connection timeout count, the same
				// pattern every synchronous query here uses.
				Connection connection = startConnectionTimeoutCount();
				// The fetched status is only returned, not stored in mNetworkStatus, unlike
				// REQUEST_STATUS.
				status = JNI_getNetworkStatus(info.getUdn());
				cancelConnectionTimeoutCount(connection);
			}
			return status;
		}
	}

	@Override
	int getUsbPortStatus() {
		synchronized (mLockObject) {
			// -1 is what comes back when no renderer is set.
			int result = -1;
			RendererInfo info = getRendererInfo();
			if (info != null) {
				Connection connection = startConnectionTimeoutCount();
				result = JNI_getUsbPortStatus(info.getUdn());
				cancelConnectionTimeoutCount(connection);
			}
			return result;
		}
	}

	@Override
	int setChangeUsbPort() {
		synchronized (mLockObject) {
			int result = -1;
			RendererInfo info = getRendererInfo();
			if (info != null) {
				Connection connection = startConnectionTimeoutCount();
				result = JNI_setChangeUsbPort(info.getUdn());
				cancelConnectionTimeoutCount(connection);
			}
			return result;
		}
	}

	/**
	 * Asked once per device (init clears it) and kept.
	 */
	@Override
	int getSpotifyAccEnter() {
		synchronized (mLockObject) {
			RendererInfo info = getRendererInfo();
			// Example: the first call with a renderer queries native; if that returns a value
			// other than the error value, later calls return it without I/O until init; if it
			// returns the error value, the next call asks again.
			if (info != null && mGetSpotifyAccEnterResult == DlnaManagerService.SPOTIFY_ACC_ENTER_ERROR) {
				Connection connection = startConnectionTimeoutCount();
				mGetSpotifyAccEnterResult = JNI_getSpotifyAccEnter(info.getUdn());
				cancelConnectionTimeoutCount(connection);
			}
			return mGetSpotifyAccEnterResult;
		}
	}

	@Override
	int toggleIPodOperationMode() {
		synchronized (mLockObject) {
			// 0 is returned when no renderer is set.
			int result = 0;
			RendererInfo info = getRendererInfo();
			if (info != null) {
				Connection connection = startConnectionTimeoutCount();
				result = JNI_toggleIPodOperationMode(info.getUdn());
				cancelConnectionTimeoutCount(connection);
			}
			return result;
		}
	}

	/**
	 * Registers the playing content to favorites; listeners get COMMAND_FAVORITES afterwards.
	 */
	@Override
	int favorites() {
		LogUtil.IN();
		int result = 0;
		// Unlike the player commands, favorites blocks the caller until the device answers.
		synchronized (mLockObject) {
			RendererInfo info = getRendererInfo();
			if (info != null) {
				Connection connection = startConnectionTimeoutCount();
				result = JNI_favorites(info.getUdn());
				cancelConnectionTimeoutCount(connection);
			}
		}
		// Sent after the lock is released and even without a renderer, in which case listeners get
		// COMMAND_FAVORITES while 0 is returned.
		notifyCommandFinished(NetUsbListener.COMMAND_FAVORITES);
		return result;
	}

	@Override
	void playPause(boolean changeFlag) {
		LogUtil.IN();
		// The flag travels boxed in msg.obj and commandImpl unboxes it as Boolean, so these codes
		// must always carry a non-null value.
		sendMessage(PLAY_PAUSE, 0, 0, changeFlag);
	}

	@Override
	void play(boolean changeFlag) {
		LogUtil.IN();
		sendMessage(PLAY, 0, 0, changeFlag);
	}

	@Override
	void pause(boolean changeFlag) {
		LogUtil.IN();
		sendMessage(PAUSE, 0, 0, changeFlag);
	}

	@Override
	void stop(boolean changeFlag) {
		LogUtil.IN();
		sendMessage(STOP, 0, 0, changeFlag);
	}

	@Override
	void skip(int action, boolean changeFlag) {
		LogUtil.IN();
		sendMessage(SKIP, action, 0, changeFlag);
	}

	@Override
	void stop_stop_cursor(int action) {
		LogUtil.IN();
		// Carries no flag; commandImpl always sends the stops and the cursor with true.
		sendMessage(STOP_STOP_CURSOR, action, 0, null);
	}

	@Override
	void cursor(int action, boolean changeFlag) {
		LogUtil.IN();
		sendMessage(CURSOR, action, 0, changeFlag);
	}

	@Override
	void page(int action) {
		LogUtil.IN();
		sendMessage(PAGE, action, 0, null);
	}

	@Override
	void home() {
		LogUtil.IN();
		sendMessage(HOME, 0, 0, null);
	}

	@Override
	void searchByCharacter(String text) {
		LogUtil.IN();
		sendMessage(SEARCH_BY_CHARACTER, 0, 0, text);
	}

	@Override
	void setvTunerPlay(String item, String fwdUrl, String mimeType) {
		LogUtil.IN();
		// A Message holds only one object, so the three strings are bundled into one parameter
		// object.
		sendMessage(SET_VTUNER_PLAY, 0, 0, new SetvTunerPlayParam(item, fwdUrl, mimeType));
	}

	@Override
	void sendPopupOkCancel(boolean ok, String viewMessageId, String inputMoji) {
		LogUtil.IN();
		sendMessage(POPUP_OK_CANCEL, 0, 0, new SendPopupOkCancel(ok, viewMessageId, inputMoji));
	}

	@Override
	void repeat() {
		LogUtil.IN();
		sendMessage(REPEAT, 0, 0, null);
	}

	@Override
	void shuffle() {
		LogUtil.IN();
		sendMessage(SHUFFLE, 0, 0, null);
	}

	@Override
	void setGoToPlayView(boolean changeFlag) {
		LogUtil.IN();
		sendMessage(GO_TO_PLAYVIEW, 0, 0, changeFlag);
	}

	@Override
	void startFwd() {
		LogUtil.IN();
		// arg1 carries the action constant that JNI_fwdRwd receives; the what code only picks the
		// shared case in commandImpl.
		sendMessage(START_FWD, ACTION_START_FWD, 0, null);
	}

	@Override
	void startRwd() {
		LogUtil.IN();
		sendMessage(START_RWD, ACTION_START_RWD, 0, null);
	}

	@Override
	void endFwdRwd() {
		LogUtil.IN();
		sendMessage(END_FWD_RWD, ACTION_END_FWD_RWD, 0, null);
	}

	@Override
	void startBrowseScrollMonitoring(String address, int size) {
		LogUtil.IN();
		// The list size rides in arg1 and the screen string in obj.
		sendMessage(START_SCROLL_MONITORING, size, 0, address);
	}

	@Override
	void endBrowseScrollMonitoring() {
		LogUtil.IN();
		sendMessage(END_SCROLL_MONITORING, 0, 0, null);
	}

	@Override
	void setScrollPosition(int top) {
		LogUtil.IN();
		sendMessage(SET_SCROLL_POSITION, top, 0, null);
	}

	@Override
	void sendDirectCommand(String command) {
		LogUtil.IN();
		sendMessage(SEND_DIRECT_COMMAND, 0, 0, command);
	}

	@Override
	void TextSearchStart() {
		LogUtil.IN();
		sendMessage(TEXT_SEARCH_START, 0, 0, null);
	}

	//////////////////////////////////////////////////////////////////////
	// Native callbacks
	//////////////////////////////////////////////////////////////////////

	/**
	 * New status from the device. With a previous status, listeners get per-field notices first:
	 * flags/lines when either differs, 0 play status, 1 mode status; then always the status.
	 */
	/* package */void onNetworkStatus(NetworkStatus status) {
		// The listener lock is held across the comparison, the cache update and every fan-out, so
		// the notices for one status go out together.
		synchronized (mNetUsbListeners) {
			NetworkStatus old = mNetworkStatus;
			// The first status after SET_RENDERER, or a null one, produces no per-field notices,
			// only onNotifyNetworkStatus. Example: old playStatus 1, new 2 gives onNotify(0, 2) to
			// each listener, then onNotifyNetworkStatus.
			if (status != null && old != null) {
				if (isChanged(old.getSzLines(), status.getSzLines())
						|| isChanged(old.getChFlags(), status.getChFlags())) {
					for (NetUsbListener listener : mNetUsbListeners) {
						listener.onNotify(status.getChFlags(), status.getSzLines());
					}
				}
				if (old.getPlayStatus() != status.getPlayStatus()) {
					for (NetUsbListener listener : mNetUsbListeners) {
						listener.onNotify(0, status.getPlayStatus());
					}
				}
				if (old.getModeStatus() != status.getModeStatus()) {
					for (NetUsbListener listener : mNetUsbListeners) {
						listener.onNotify(1, status.getModeStatus());
					}
				}
			}
			// Both caches take the new status even when it is null.
			mNetworkStatus = status;
			mNetUsbStatus = status;
			for (NetUsbListener listener : mNetUsbListeners) {
				listener.onNotifyNetworkStatus(status);
			}
		}
	}

	/* package */void onExistArtChanged(boolean exist) {
		// Read into a local once so a concurrent SET_RENDERER clearing the field cannot cause a
		// null dereference; the cached status is updated in place.
		NetworkStatus current = mNetworkStatus;
		if (current != null) {
			current.setExistArt(exist);
		}
		synchronized (mNetUsbListeners) {
			LogUtil.d("existArt=" + exist);
			for (NetUsbListener listener : mNetUsbListeners) {
				listener.onNotify(2, exist);
			}
		}
	}

	/* package */void onNetPChanged(boolean netP) {
		NetworkStatus current = mNetworkStatus;
		if (current != null) {
			current.setNetP(netP);
		}
		synchronized (mNetUsbListeners) {
			LogUtil.d("netP=" + netP);
			for (NetUsbListener listener : mNetUsbListeners) {
				listener.onNotify(3, netP);
			}
		}
	}

	/* package */void onPlayContentsChanged(int contents) {
		synchronized (mNetUsbListeners) {
			LogUtil.d("playContents=" + contents);
			for (NetUsbListener listener : mNetUsbListeners) {
				listener.onNotify(4, contents);
			}
		}
	}

	//////////////////////////////////////////////////////////////////////
	// Message handling
	//////////////////////////////////////////////////////////////////////

	@Override
	public void handleMessage(Message msg) {
		// Queued commands and synchronous queries share mLockObject, so native calls for the
		// device never overlap.
		synchronized (mLockObject) {
			// After expiry only renderer change and the two monitoring ends still run, so
			// monitoring can always be wound down.
			if (getExpired()
					&& (msg.what != SET_RENDERER)
					&& (msg.what != END_MONITORING)
					&& (msg.what != END_SCROLL_MONITORING)) {
				return;
			}
			// The same connection object also bounds the retry loop in getStatus.
			Connection connect = startConnectionTimeoutCount();
			RendererInfo info = getRendererInfo();
			String udn = (info != null) ? info.getUdn() : null;
			switch (msg.what) {
			case START_MONITORING:
				if (info != null) {
					// Example: two starts give a count of 2 with native started once; one end
					// leaves 1 and monitoring running; the second end reaches 0 and stops it.
					if (mMonitoringCount == 0) {
						LogUtil.i("stateMonitoring --->");
						// The status is fetched before monitoring starts so onNetworkStatus has an
						// old status to compare the first pushed one against.
						mNetworkStatus = getStatus(connect, udn);
						mNetUsbStatus = mNetworkStatus;
						JNI_startStateMonitoring(udn, this);
					}
					mMonitoringCount++;
				}
				break;
			case END_MONITORING:
				// The guard keeps extra ends from driving the count negative.
				if (mMonitoringCount > 0) {
					mMonitoringCount--;
					if (mMonitoringCount == 0) {
						LogUtil.i("stateMonitoring <---");
						JNI_endStateMonitoring();
					}
				}
				break;
			case SET_RENDERER:
				// A new renderer drops all monitoring references at once; ends still pending from
				// earlier starts then hit the zero guard and do nothing.
				if (mMonitoringCount > 0) {
					LogUtil.i("stateMonitoring <---");
					JNI_endStateMonitoring();
					mMonitoringCount = 0;
				}
				mNetworkStatus = null;
				mNetUsbStatus = null;
				break;
			case REQUEST_STATUS:
				NetworkStatus status = null;
				if (info != null) {
					status = getStatus(connect, udn);
					mNetworkStatus = status;
					mNetUsbStatus = status;
				}
				synchronized (mNetUsbListeners) {
					for (NetUsbListener listener : mNetUsbListeners) {
						listener.onNotifyStatusObtained(status);
					}
				}
				break;
			default:
				// Without a renderer the command is dropped with no COMMAND_* notice; this also
				// applies to END_SCROLL_MONITORING after expiry.
				if (info != null) {
					commandImpl(msg, udn);
				}
				break;
			}
			cancelConnectionTimeoutCount(connect);
		}
	}

	private void commandImpl(Message msg, String udn) {
		switch (msg.what) {
		case PLAY_PAUSE:
			JNI_playPause(udn, (Boolean) msg.obj);
			notifyCommandFinished(NetUsbListener.COMMAND_PLAYER);
			break;
		case PLAY:
			JNI_play(udn, (Boolean) msg.obj);
			notifyCommandFinished(NetUsbListener.COMMAND_PLAYER);
			break;
		case PAUSE:
			JNI_pause(udn, (Boolean) msg.obj);
			notifyCommandFinished(NetUsbListener.COMMAND_PLAYER);
			break;
		case STOP:
			JNI_stop(udn, (Boolean) msg.obj);
			notifyCommandFinished(NetUsbListener.COMMAND_PLAYER);
			break;
		case SKIP:
			JNI_skip(udn, msg.arg1, (Boolean) msg.obj);
			notifyCommandFinished(NetUsbListener.COMMAND_PLAYER);
			break;
		case REPEAT:
			JNI_repeat(udn);
			notifyCommandFinished(NetUsbListener.COMMAND_PLAYER);
			break;
		case SHUFFLE:
			JNI_shuffle(udn);
			notifyCommandFinished(NetUsbListener.COMMAND_PLAYER);
			break;
		case SET_VTUNER_PLAY:
			SetvTunerPlayParam param = (SetvTunerPlayParam) msg.obj;
			JNI_setvTunerPlay(udn, param.mTitle, param.mUrl, param.mMimeType);
			notifyCommandFinished(NetUsbListener.COMMAND_PLAYER);
			break;
		case STOP_STOP_CURSOR:
			// Two stops are sent before the cursor key, all with the flag set, and the result is
			// reported as a cursor command.
			JNI_stop(udn, true);
			JNI_stop(udn, true);
			JNI_cursor(udn, msg.arg1, true);
			notifyCommandFinished(NetUsbListener.COMMAND_CURSOR);
			break;
		case CURSOR:
			JNI_cursor(udn, msg.arg1, (Boolean) msg.obj);
			notifyCommandFinished(NetUsbListener.COMMAND_CURSOR);
			break;
		case PAGE:
			JNI_page(udn, msg.arg1);
			notifyCommandFinished(NetUsbListener.COMMAND_CURSOR);
			break;
		case HOME:
			JNI_home(udn);
			notifyCommandFinished(NetUsbListener.COMMAND_CURSOR);
			break;
		// From here on the cases send no onCommandFinished notice.
		case TEXT_SEARCH_START:
			JNI_textSearchStart(udn);
			break;
		case SEARCH_BY_CHARACTER:
			JNI_searchByCharacter(udn, (String) msg.obj);
			break;
		case POPUP_OK_CANCEL:
			SendPopupOkCancel popup = (SendPopupOkCancel) msg.obj;
			JNI_sendPopupOkCancel(udn, popup.mStatus, popup.mId, popup.mPassword);
			break;
		case GO_TO_PLAYVIEW:
			JNI_setGoToPlayView(udn, (Boolean) msg.obj);
			break;
		case START_FWD:
		case START_RWD:
		case END_FWD_RWD:
			// The three codes share one native call; arg1 holds the action chosen by startFwd,
			// startRwd or endFwdRwd.
			JNI_fwdRwd(udn, msg.arg1);
			break;
		case START_SCROLL_MONITORING:
			JNI_startBrowseScrollMonitoring(udn, (String) msg.obj, msg.arg1);
			break;
		case END_SCROLL_MONITORING:
			JNI_endBrowseScrollMonitoring();
			break;
		case SET_SCROLL_POSITION:
			JNI_setScrollPosition(udn, msg.arg1);
			break;
		case SEND_DIRECT_COMMAND:
			JNI_sendDirectCommand(udn, (String) msg.obj);
			break;
		default:
			break;
		}
	}

	/**
	 * Retries until the device answers or the connection times out.
	 */
	private NetworkStatus getStatus(Connection connect, String udn) {
		NetworkStatus status = null;
		// Polls until a non-null status or until connect.flag turns false; with a null connection
		// it returns null without calling native.
		while ((status == null) && connect != null && connect.flag) {
			status = JNI_getNetworkStatus(udn);
		}
		return status;
	}

	private void notifyCommandFinished(int command) {
		// Called from the handler thread while mLockObject is held, but from favorites after it is
		// released.
		synchronized (mNetUsbListeners) {
			LogUtil.d("onCommandFinished(" + command + ")");
			for (NetUsbListener listener : mNetUsbListeners) {
				listener.onCommandFinished(command);
			}
		}
	}

	/**
	 * Example: {"A", null} against {"a", null} is unchanged; {"A"} against {"A", "B"} is changed;
	 * null against an empty array is changed; null against null is unchanged.
	 */
	private static boolean isChanged(String[] src, String[] dst) {
		if (src == null || dst == null) {
			return src != dst;
		}
		if (src.length != dst.length) {
			return true;
		}
		for (int i = 0; i < src.length; i++) {
			// Text is compared ignoring case, so a case-only difference sends no flags/lines
			// notice.
			if (src[i] == null ? dst[i] != null : !src[i].equalsIgnoreCase(dst[i])) {
				return true;
			}
		}
		return false;
	}

	//////////////////////////////////////////////////////////////////////
	// Natives
	//////////////////////////////////////////////////////////////////////

	private native void JNI_startStateMonitoring(String udn, Object listener);
	/**
	 * Called only when mMonitoringCount returns to zero or when a new renderer replaces one being
	 * monitored.
	 */
	private native void JNI_endStateMonitoring();
	/**
	 * Null means the device gave no status; getStatus retries on it while the connection flag
	 * holds.
	 */
	private native NetworkStatus JNI_getNetworkStatus(String udn);
	private native int JNI_getUsbPortStatus(String udn);
	private native int JNI_setChangeUsbPort(String udn);
	private native int JNI_getSpotifyAccEnter(String udn);
	private native int JNI_toggleIPodOperationMode(String udn);
	private native int JNI_favorites(String udn);
	private native void JNI_playPause(String udn, boolean changeFlag);
	private native void JNI_play(String udn, boolean changeFlag);
	private native void JNI_pause(String udn, boolean changeFlag);
	private native void JNI_stop(String udn, boolean changeFlag);
	private native void JNI_skip(String udn, int action, boolean changeFlag);
	private native void JNI_repeat(String udn);
	private native void JNI_shuffle(String udn);
	private native void JNI_cursor(String udn, int action, boolean changeFlag);
	private native void JNI_page(String udn, int action);
	private native void JNI_home(String udn);
	private native void JNI_textSearchStart(String udn);
	private native void JNI_searchByCharacter(String udn, String text);
	private native void JNI_setvTunerPlay(String udn, String title, String url, String mimeType);
	private native void JNI_sendPopupOkCancel(String udn, boolean ok, String id, String text);
	private native void JNI_setGoToPlayView(String udn, boolean changeFlag);
	/** @param action ACTION_START_FWD, ACTION_START_RWD or ACTION_END_FWD_RWD */
	private native void JNI_fwdRwd(String udn, int action);
	private native void JNI_startBrowseScrollMonitoring(String udn, String address, int size);
	private native void JNI_endBrowseScrollMonitoring();
	private native void JNI_setScrollPosition(String udn, int top);
	private native void JNI_sendDirectCommand(String udn, String command);
}
