/*
 * Drives a renderer's tuner through native calls and keeps one cached status object for each of
 * four tuner kinds: tunerType 0 uses mAbsTunerStatus, 1 mTunerXmStatus, 2 mTunerHdRadioStatus and
 * 3 mTunerSiriusStatus. Control requests are posted as looper messages by sendMessage.
 * handleMessage then runs them on the looper thread while holding mLockObject, drops most of them
 * once getExpired() is true, and brackets each native call with a connection timeout count. State
 * monitoring is reference counted: the first start fetches a fresh status, then hands this object
 * to JNI_startStateMonitoring as its listener. The on*Changed methods update the matching cached
 * status and pass the value to every TunerListener under a numeric notify code. Preset list reads
 * instead run synchronously on the caller's thread under the same lock.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.DlnaManagerService.Connection;
import com.zendanor.remoteapp.service.status.AbsTunerStatus;
import com.zendanor.remoteapp.service.status.TunerHdRadioStatus;
import com.zendanor.remoteapp.service.status.TunerSiriusStatus;
import com.zendanor.remoteapp.service.status.TunerStatus;
import com.zendanor.remoteapp.service.status.TunerXmStatus;

/* package */final class TunerManagerImpl extends AbsTunerManagerImpl {

	/**
	 * Number of monitoring starts not yet matched by an end; native monitoring is started on the
	 * move from 0 to 1 and stopped on the move from 1 to 0. It is only changed by the Impl methods
	 * that handleMessage calls, so it is only touched on the looper thread.
	 */
	private int mMonitoringCount = 0;

	/**
	 * The looper decides which thread runs handleMessage, and therefore every Impl method and
	 * native control call.
	 */
	TunerManagerImpl(Looper looper) {
		super(looper);
	}

	//////////////////////////////////////////////////////////////////////
	//
	// TunerManager Implementation
	//
	//////////////////////////////////////////////////////////////////////

	@Override
	/* package */void startStateMonitoring(int tunerType) {
		// Posts message 5006 with the tuner type in arg1; the work happens later in
		// startStateMonitoringImpl, so this returns before monitoring has begun.
		LogUtil.IN();
		sendMessage(5006, tunerType, 0, null);
	}

	@Override
	/* package */void endStateMonitoring() {
		// Posts 5007. handleMessage lets this message through even after expiry, so a running
		// native monitor can still be stopped and the count decremented.
		LogUtil.IN();
		sendMessage(5007, 0, 0, null);
	}

	/* package */void onBandChanged(int tunerType, int value) {
		// Type 0 stores the band in the cached standard status (cast to TunerStatus) and type 2 in
		// the HD Radio status; any other type returns without telling listeners. Listeners get
		// notify code 10 with the raw int.
		switch (tunerType) {
		case 0:
			((TunerStatus) mAbsTunerStatus).setBand(value);
			break;
		case 2:
			mTunerHdRadioStatus.setBand(value);
			break;
		default:
			return;
		}

		// Each listener callback runs while this lock is held, so a listener that blocks delays
		// every later listener and any other notifier waiting on the list.
		synchronized (mTunerListeners) {
			LogUtil.d("band=" + value);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(10, value);
			}
		}
	}

	/* package */void onFrequencyChanged(int tunerType, String value) {
		// The value is trimmed and null becomes "", so " 87.50 " is stored and sent as "87.50".
		// Types 0, 2 and 3 are stored; XM (1) and unknown types return without a notification.
		String frequency = getTrimString(value);
		switch (tunerType) {
		case 0:
			mAbsTunerStatus.setFrequency(frequency);
			break;
		case 2:
			mTunerHdRadioStatus.setFrequency(frequency);
			break;
		case 3:
			mTunerSiriusStatus.setFrequency(frequency);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("frequency : " + frequency);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(11, frequency);
			}
		}
	}

	/* package */void onFreqblockChanged(int tunerType, String freqBlock) {
		// Only tuner type 0 has a frequency block; the trimmed value goes to listeners under code
		// 28.
		String value = getTrimString(freqBlock);
		switch (tunerType) {
		case 0:
			((TunerStatus) mAbsTunerStatus).setFreqblock(value);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("freqblock = " + value);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(28, value);
			}
		}
	}

	/* package */void onModeChanged(int tunerType, int value) {
		// For type 0 the mode is cached only when the current status is not DAB, but listeners get
		// code 12 in both cases. On a DAB tuner the cached mode can therefore differ from what
		// listeners were told.
		switch (tunerType) {
		case 0:
			if (!mAbsTunerStatus.isTypeDab()) {
				((TunerStatus) mAbsTunerStatus).setMode(value);
			}
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("mode=" + value);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(12, value);
			}
		}
	}

	/* package */void onStationNumberChanged(int tunerType, String value) {
		// The reverse of onModeChanged: the station number is cached only when the type 0 status
		// is DAB, while code 13 is sent for every type 0 call.
		String stationNumber = getTrimString(value);
		switch (tunerType) {
		case 0:
			if (mAbsTunerStatus.isTypeDab()) {
				((TunerStatus) mAbsTunerStatus).setStationNumber(stationNumber);
			}
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("stationNumber=" + stationNumber);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(13, stationNumber);
			}
		}
	}

	/* package */void onPresetChanged(int tunerType, String value) {
		// For type 0 the preset is cached only on DAB; for Sirius (3) it is always cached. Both
		// types notify listeners under code 9.
		String preset = getTrimString(value);
		switch (tunerType) {
		case 0:
			if (mAbsTunerStatus.isTypeDab()) {
				((TunerStatus) mAbsTunerStatus).setPreset(preset);
			}
			break;
		case 3:
			mTunerSiriusStatus.setPreset(preset);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("preset=" + preset);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(9, preset);
			}
		}
	}

	/* package */void onPresetNoChanged(int tunerType, String value) {
		// Here the notification sits inside case 0, so other types are dropped silently. The
		// preset number is cached without a DAB check and sent as code 26.
		switch (tunerType) {
		case 0:
			String presetNo = getTrimString(value);
			((TunerStatus) mAbsTunerStatus).setPresetNo(presetNo);

			synchronized (mTunerListeners) {
				LogUtil.d("presetNo =" + presetNo);
				for (TunerListener listener : mTunerListeners) {
					listener.onNotify(26, presetNo);
				}
			}
			break;
		default:
			break;
		}
	}

	/* package */void onNameChanged(int tunerType, String value) {
		// Same shape as onPresetNoChanged: only type 0, no DAB check, code 27.
		switch (tunerType) {
		case 0:
			String presetName = getTrimString(value);
			((TunerStatus) mAbsTunerStatus).setName(presetName);

			synchronized (mTunerListeners) {
				LogUtil.d("presetName =" + presetName);
				for (TunerListener listener : mTunerListeners) {
					listener.onNotify(27, presetName);
				}
			}
			break;
		default:
			break;
		}
	}

	/* package */void onChannelNameChanged(int tunerType, String value) {
		// Channel names apply to XM (1) and Sirius (3). The log line prints the untrimmed input,
		// while the cache and the listeners get the trimmed value.
		String channelName = getTrimString(value);
		switch (tunerType) {
		case 1:
			mTunerXmStatus.setChannelName(channelName);
			break;
		case 3:
			mTunerSiriusStatus.setChannelName(channelName);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("channelName=" + value);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(14, channelName);
			}
		}
	}

	/* package */void onArtistNameChanged(int tunerType, String value) {
		// Artist names apply to XM, HD Radio and Sirius; the standard tuner (0) returns early.
		// Listeners get code 15.
		String artistName = getTrimString(value);
		switch (tunerType) {
		case 1:
			mTunerXmStatus.setArtistName(artistName);
			break;
		case 2:
			mTunerHdRadioStatus.setArtistName(artistName);
			break;
		case 3:
			mTunerSiriusStatus.setArtistName(artistName);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("artistName=" + artistName);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(15, artistName);
			}
		}
	}

	/* package */void onTitleNameChanged(int tunerType, String value) {
		// Titles use the same set of types as onArtistNameChanged and go out under code 16.
		String title = getTrimString(value);
		switch (tunerType) {
		case 1:
			mTunerXmStatus.setTitle(title);
			break;
		case 2:
			mTunerHdRadioStatus.setTitle(title);
			break;
		case 3:
			mTunerSiriusStatus.setTitle(title);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("title=" + title);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(16, title);
			}
		}
	}

	/* package */void onXmIdChanged(int tunerType, String value) {
		// XM only; the value is trimmed before it is cached and sent.
		String xmId = getTrimString(value);
		switch (tunerType) {
		case 1:
			mTunerXmStatus.setXmId(xmId);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("xmId=" + xmId);
			for (TunerListener listener : mTunerListeners) {
				// Uses its own notify code, apart from the title's, so an XM id is told
				// from a title.
				listener.onNotify(TunerListener.XM_ID_KEY, xmId);
			}
		}
	}

	/* package */void onSignalLevelChanged(int tunerType, String value) {
		// XM keeps the level as a string and Sirius as an int. For Sirius, " 42 " trims to "42"
		// and stores 42, while "n/a" fails to parse and stores 0. Listeners always get the trimmed
		// string under code 18, never the parsed number.
		String level = getTrimString(value);
		switch (tunerType) {
		case 1:
			mTunerXmStatus.setSignalLevel(level);
			break;
		case 3:

			int signalLevel = 0;
			try {
				signalLevel = Integer.parseInt(level);
			} catch (NumberFormatException e) {
				// signalLevel is still 0 at this point, so the log prints 0 rather than the text
				// that failed to parse.
				LogUtil.i("" + signalLevel + ": NumberFormat error ");
			}
			mTunerSiriusStatus.setSignalLevel(signalLevel);

			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("signalLevel : " + level);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(18, level);
			}
		}
	}

	/* package */void onStationNameShChanged(int tunerType, String value) {
		// HD Radio (type 2) only, sent as code 19.
		String stationNameSh = getTrimString(value);
		switch (tunerType) {
		case 2:
			mTunerHdRadioStatus.setStationNameSh(stationNameSh);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("stationNameSh=" + stationNameSh);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(19, stationNameSh);
			}
		}
	}

	/* package */void onQualityChanged(int tunerType, String value) {
		// HD Radio only, sent as code 20.
		String quality = getTrimString(value);
		switch (tunerType) {
		case 2:
			mTunerHdRadioStatus.setQuality(quality);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("quality=" + quality);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(20, quality);
			}
		}
	}

	/* package */void onProgramTypeChanged(int tunerType, String value) {
		// HD Radio only, sent as code 21.
		String programType = getTrimString(value);
		switch (tunerType) {
		case 2:
			mTunerHdRadioStatus.setProgramType(programType);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("programType=" + programType);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(21, programType);
			}
		}
	}

	/* package */void onAlbumNameChanged(int tunerType, String value) {
		// HD Radio only, sent as code 22.
		String albumName = getTrimString(value);
		switch (tunerType) {
		case 2:
			mTunerHdRadioStatus.setAlbumName(albumName);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("albumName=" + albumName);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(22, albumName);
			}
		}
	}

	/* package */void onGenreChanged(int tunerType, String value) {
		// HD Radio only, sent as code 23.
		String genre = getTrimString(value);
		switch (tunerType) {
		case 2:
			mTunerHdRadioStatus.setGenre(genre);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("genre=" + genre);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(23, genre);
			}
		}
	}

	/* package */void onCurrentChannelChanged(int tunerType, String value) {
		// HD Radio only, sent as code 24.
		String currentChannel = getTrimString(value);
		switch (tunerType) {
		case 2:
			mTunerHdRadioStatus.setCurrentChannel(currentChannel);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("currentChannel=" + currentChannel);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(24, currentChannel);
			}
		}
	}

	/* package */void onSubChannelChanged(int tunerType, int value) {
		// HD Radio only; the int sub-channel is cached and sent unchanged as code 25.
		switch (tunerType) {
		case 2:
			mTunerHdRadioStatus.setSubChannel(value);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("subChannel=" + value);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(25, value);
			}
		}
	}

	/* package */void onTunerModeChanged(int tunerType, int value) {
		// HD Radio only; the int tuner mode is cached and passed to listeners unchanged.
		switch (tunerType) {
		case 2:
			mTunerHdRadioStatus.setTunerMode(value);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("mode=" + value);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(22, value);
			}
		}
	}

	/* package */void onComposerChanged(int tunerType, String value) {
		// Sirius (type 3) only, sent as code 23.
		String composer = getTrimString(value);
		switch (tunerType) {
		case 3:
			mTunerSiriusStatus.setComposer(composer);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("composer=" + composer);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(23, composer);
			}
		}
	}

	/* package */void onSiriusIdChanged(int tunerType, String value) {
		// Sirius only, sent as code 24.
		String siriusId = getTrimString(value);
		switch (tunerType) {
		case 3:
			mTunerSiriusStatus.setSiriusId(siriusId);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("siriusId=" + siriusId);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(24, siriusId);
			}
		}
	}

	/* package */void onLockStatusChanged(int tunerType, boolean value) {
		// Sirius only; the boolean lock state is cached and sent as code 25.
		switch (tunerType) {
		case 3:
			mTunerSiriusStatus.setLockStatus(value);
			break;
		default:
			return;
		}

		synchronized (mTunerListeners) {
			LogUtil.d("lockStatus=" + value);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(25, value);
			}
		}
	}

	/* package */void onResultFrequencyDirect( boolean result, int tunerType, int band, String frequency) {
		// Picks the per-type listener callback for a frequency-direct result and drops unknown
		// types. When called from frequecyDirectImpl, band holds the channel taken from arg1 of
		// message 5014.
		switch (tunerType) {
		case 0:
			onResultFrequencyDirect(result, band, frequency);
			break;
		case 1:
			onResultFrequencyDirectXm(result, band, frequency);
			break;
		case 2:
			onResultFrequencyDirectHdRadio(result, band, frequency);
			break;
		case 3:
			onResultFrequencyDirectSirius(result, band, frequency);
			break;
		default:
			// noop
			break;
		}
	}

	/**
	 * Standard tuner variant, used for type 0. It logs the result, then calls each listener while
	 * holding the list lock; the three-argument signature separates it from the four-argument
	 * dispatcher above.
	 */
	void onResultFrequencyDirect(boolean result, int band, String frequency) {

		synchronized (mTunerListeners) {
			LogUtil.d("result : " + result);
			LogUtil.d("zone : " + band);
			LogUtil.d("freq : " + frequency);

			for (TunerListener listener : mTunerListeners) {
				listener.onResultFrequencyDirect(result, band, frequency);
			}
		}

	}

	/**
	 * HD Radio variant, reached for type 2; same logging and fan-out.
	 */
	void onResultFrequencyDirectHdRadio(boolean result, int band, String frequency) {
		synchronized (mTunerListeners) {
			LogUtil.d("result : " + result);
			LogUtil.d("zone : " + band);
			LogUtil.d("freq : " + frequency);

			for (TunerListener listener : mTunerListeners) {
				listener.onResultFrequencyDirectHdRadio(result, band, frequency);
			}
		}
	}

	/**
	 * XM variant, reached for type 1.
	 */
	void onResultFrequencyDirectXm(boolean result, int band, String frequency) {
		synchronized (mTunerListeners) {
			LogUtil.d("result : " + result);
			LogUtil.d("zone : " + band);
			LogUtil.d("freq : " + frequency);

			for (TunerListener listener : mTunerListeners) {
				listener.onResultFrequencyDirectXm(result, band, frequency);
			}
		}
	}

	/**
	 * Sirius variant, reached for type 3.
	 */
	void onResultFrequencyDirectSirius(boolean result, int band, String frequency) {
		synchronized (mTunerListeners) {
			LogUtil.d("result : " + result);
			LogUtil.d("zone : " + band);
			LogUtil.d("freq : " + frequency);

			for (TunerListener listener : mTunerListeners) {
				listener.onResultFrequencyDirectSirius(result, band, frequency);
			}
		}
	}

	@Override
	/* package */TunerPresetList getTunerPresetList() {

		// Runs on the caller's thread and holds mLockObject, so it cannot overlap a message being
		// handled; it may wait until the looper finishes its current native call. Returns null
		// when expired or when no renderer is set. The second native argument, 0, selects the
		// standard tuner's list.
		synchronized (mLockObject) {
			if (getExpired()) {
				return null;
			}

			RendererInfo rendererInfo = getRendererInfo();
			if (rendererInfo != null) {
				Connection conn = startConnectionTimeoutCount();

				TunerPresetList presetList = JNI_getTunerPresetList(rendererInfo.getUdn(), 0);

				cancelConnectionTimeoutCount(conn);

				return presetList;
			}
		}

		return null;
	}

	@Override
	/* package */TunerPresetList getTunerPresetXmList() {

		// Same as getTunerPresetList, with tuner type 1 (XM).
		synchronized (mLockObject) {
			if (getExpired()) {
				return null;
			}

			RendererInfo rendererInfo = getRendererInfo();
			if (rendererInfo != null) {
				Connection conn = startConnectionTimeoutCount();

				TunerPresetList presetList = JNI_getTunerPresetList(rendererInfo.getUdn(), 1);

				cancelConnectionTimeoutCount(conn);

				return presetList;
			}
		}

		return null;
	}

	@Override
	/* package */TunerPresetList getTunerPresetHdRadioList() {

		// Same pattern, with tuner type 2 (HD Radio).
		synchronized (mLockObject) {
			if (getExpired()) {
				return null;
			}

			RendererInfo rendererInfo = getRendererInfo();
			if (rendererInfo != null) {
				Connection conn = startConnectionTimeoutCount();

				TunerPresetList presetList = JNI_getTunerPresetList(rendererInfo.getUdn(), 2);

				cancelConnectionTimeoutCount(conn);

				return presetList;
			}
		}
		return null;
	}

	@Override
	/* package */TunerPresetList getTunerPresetSiriusList() {

		// Same pattern, with tuner type 3 (Sirius).
		synchronized (mLockObject) {
			if (getExpired()) {
				return null;
			}

			RendererInfo rendererInfo = getRendererInfo();
			if (rendererInfo != null) {
				Connection conn = startConnectionTimeoutCount();

				TunerPresetList presetList = JNI_getTunerPresetList(rendererInfo.getUdn(), 3);

				cancelConnectionTimeoutCount(conn);

				return presetList;
			}
		}
		return null;
	}

	@Override
	/* package */void requestTunerStatus() {
		LogUtil.IN();
		// Posts 5008. requestTunerStatusImpl later hands the result to onTunerStatusObtained, and
		// that result can be null.
		sendMessage(5008, 0, 0, null);
	}

	@Override
	/* package */void requestTunerHdRadioStatus() {
		LogUtil.IN();
		// Posts 5011, which handleMessage routes to the HD Radio request; 5010 is the XM one.
		sendMessage(5011, 0, 0, null);
	}

	@Override
	/* package */void requestTunerXmStatus() {
		LogUtil.IN();
		// Posts 5010, the XM status request.
		sendMessage(5010, 0, 0, null);
	}

	@Override
	/* package */void requestTunerSiriusStatus() {
		LogUtil.IN();
		// Posts 5012, the Sirius status request.
		sendMessage(5012, 0, 0, null);
	}

	@Override
	/* package */void setRenderer(RendererInfo info) {
		LogUtil.IN();
		// The base class records the new renderer before 5013 is queued. 5013 then stops any
		// native monitoring and zeroes the count, and it runs even when expired.
		super.setRenderer(info);
		sendMessage(5013, 0, 0, null);
	}

	@Override
	/* package */void switchMode(int zone, int mode) {
		LogUtil.IN();
		// The tuner type travels in obj as a boxed Integer (0 here). handleMessage unboxes it, so
		// obj must not be null for 5001.
		sendMessage(5001, zone, mode, Integer.valueOf(0));
	}

	@Override
	/* package */void switchModeHdRadio(int band, int mode) {
		LogUtil.IN();
		// HD Radio variant of the mode switch, with type 2 in obj.
		sendMessage(5001, band, mode, Integer.valueOf(2));
	}

	@Override
	/* package */void presetChannel(int zone, int channel) {
		LogUtil.IN();
		// 5002 carries the zone in arg1, the channel in arg2 and the tuner type in obj.
		sendMessage(5002, zone, channel, Integer.valueOf(0));
	}

	@Override
	/* package */void presetChannelXm(int zone, int channel) {
		LogUtil.IN();
		sendMessage(5002, zone, channel, Integer.valueOf(1));
	}

	@Override
	/* package */void presetChannelHdRadio(int band, int channel) {
		LogUtil.IN();
		sendMessage(5002, band, channel, Integer.valueOf(2));
	}

	@Override
	/* package */void presetChannelSirius(int band, int channel) {
		LogUtil.IN();
		sendMessage(5002, band, channel, Integer.valueOf(3));
	}

	@Override
	/* package */void tuning(int zone, int direction) {
		LogUtil.IN();
		// 5003 carries the tuning direction in arg2 and the tuner type in obj, like 5002.
		sendMessage(5003, zone, direction, Integer.valueOf(0));
	}

	@Override
	/* package */void tuningXm(int zone, int direction) {
		LogUtil.IN();
		sendMessage(5003, zone, direction, Integer.valueOf(1));
	}

	@Override
	/* package */void tuningHdRadio(int band, int direction) {
		LogUtil.IN();
		sendMessage(5003, band, direction, Integer.valueOf(2));
	}

	@Override
	/* package */void tuningSirius(int band, int direction) {
		LogUtil.IN();
		sendMessage(5003, band, direction, Integer.valueOf(3));
	}

	@Override
	/* package */void hdMultiCastChannel(int band, int channel, boolean mainSub) {
		LogUtil.IN();
		// mainSub is boxed into obj; handleMessage casts it back, and hdMultiCastChannelImpl later
		// inverts it.
		sendMessage(5004, band, channel, Boolean.valueOf(mainSub));
	}

	@Override
	/* package */void presetCall(int zone, String preset) {
		LogUtil.IN();
		// Unlike 5001 to 5003, preset calls put the tuner type in arg2 and the preset string in
		// obj.
		sendMessage(5005, zone, 0, preset);
	}

	@Override
	/* package */void presetCallXm(int channel, String preset) {
		LogUtil.IN();
		sendMessage(5005, channel, 1, preset);
	}

	@Override
	/* package */void presetCallHdRadio(int band, String preset) {
		LogUtil.IN();
		sendMessage(5005, band, 2, preset);
	}

	@Override
	/* package */void presetCallSirius(int channel, String preset) {
		LogUtil.IN();
		sendMessage(5005, channel, 3, preset);
	}

	@Override
	/* package */void frequencyDirect(int zone, String freq) {
		LogUtil.IN();
		// 5014 uses the same layout as 5005: tuner type in arg2, frequency string in obj.
		sendMessage(5014, zone, 0, freq);
	}

	@Override
	/* package */void frequencyDirectHdRadio(int band, String freq) {
		LogUtil.IN();
		sendMessage(5014, band, 2, freq);
	}

	@Override
	/* package */void frequencyDirectXm(int channel, String freq) {
		LogUtil.IN();
		sendMessage(5014, channel, 1, freq);
	}

	@Override
	/* package */void frequencyDirectSirius(int channel, String freq) {
		LogUtil.IN();
		sendMessage(5014, channel, 3, freq);
	}

	//////////////////////////////////////////////////////////////////////
	//
	// JNI Methods
	//
	//////////////////////////////////////////////////////////////////////

	private native void JNI_startStateMonitoring(String udn, Object listener, int tunerType, boolean dabAvaliable);

	private native void JNI_endStateMonitoring();

	private native void JNI_switchMode(String udn, int zone, int mode, int tunerType);

	private native void JNI_presetChannel(String udn, int zone, int channel, int tunerType);

	private native void JNI_tuning(String udn, int zone, int direction, int tunerType, boolean dabAvaliable);

	private native void JNI_presetCall(String udn, int zone, String preset, int tunerType);

	private native void JNI_hdMultiCastChannel(String udn, int zone, int channel, boolean mainSub);

	private native AbsTunerStatus JNI_getTunerStatus(String udn);

	private native TunerStatus JNI_getTunerStatusDab(String udn);

	private native TunerPresetList JNI_getTunerPresetList(String udn, int tunerType);

	private native TunerXmStatus JNI_getTunerXmStatus(String udn);

	private native TunerHdRadioStatus JNI_getTunerHdRadioStatus(String udn);

	private native TunerSiriusStatus JNI_getTunerSiriusStatus(String udn);

	private native boolean JNI_setFreqDirect(String udn, String freq);

	//////////////////////////////////////////////////////////////////////
	//
	// Helper Methods
	//
	//////////////////////////////////////////////////////////////////////

	@Override
	public void handleMessage(Message message) {
		// The synchronous preset list getters take the same lock, so a list read and a queued
		// command never run at the same time.
		synchronized (mLockObject) {

			// Renderer changes and monitoring ends are handled even when expired
			if (getExpired() && message.what != 5013
					&& message.what != 5007) {
				return;
			}

			// Every handled message runs inside a connection timeout count. conn.flag is what the
			// status retry loops in the Impl methods check to decide when to give up.
			Connection conn = startConnectionTimeoutCount();

			final int what = message.what;
			switch (what) {
			case 5006:
				// arg1 = tunerType
				startStateMonitoringImpl(conn, message.arg1);
				break;
			case 5007:
				endStateMonitoringImpl(conn);
				break;
			case 5001:
				// arg1 = zone
				// arg2 = mode
				// obj = tunerType
				switchModeImpl(conn, message.arg1, message.arg2, (Integer) message.obj);
				break;
			case 5002:
				// arg1 = zone
				// arg2 = channel
				// obj = tunerType
				presetChannelImpl(conn, message.arg1, message.arg2, (Integer) message.obj);
				break;
			case 5003:
				// arg1 = zone
				// arg2 = direction
				// obj = tunerType
				tuningImpl(conn, message.arg1, message.arg2, (Integer) message.obj);
				break;
			case 5005:
				// arg1 = zone
				// arg2 = tunerType
				// obj = preset
				presetCallImpl(conn, message.arg1, (String) message.obj, message.arg2);
				break;
			case 5004:
				// arg1 = zone
				// arg2 = channel
				// obj = mainSub
				hdMultiCastChannelImpl(conn, message.arg1, message.arg2, (Boolean) message.obj);
				break;
			case 5013:
				setRendererImpl(conn);
				break;
			case 5008:
				requestTunerStatusImpl(conn);
				break;
			case 5010:
				requestTunerXmStatusImpl(conn);
				break;
			case 5011:
				requestTunerHdRadioStatusImpl(conn);
				break;
			case 5012:
				requestTunerSiriusStatusImpl(conn);
				break;
			case 5014:
				// arg1 = channel
				// arg2 = tunerType
				// obj = freq
				frequecyDirectImpl(conn, message.arg1, (String) message.obj, message.arg2);
				// Returns instead of breaking because frequecyDirectImpl cancels the count itself
				// before it notifies listeners.
				return;
				default:
					break;
			}
			// Also reached for unknown what values, which start and cancel a count without doing
			// any work.
			cancelConnectionTimeoutCount(conn);
		}
	}

	/**
	 * Starts State Monitoring.
	 *
	 * @param tunerType Tuner type.
	 *
	 */
	private void startStateMonitoringImpl(Connection conn, int tunerType) {
		// Only a request that finds the count at 0 touches the device; later ones just increment
		// it. Example: two starts give one native start and a count of 2; one end brings it to 1
		// and monitoring keeps running. With no renderer the request is not counted.
		RendererInfo rendererInfo = getRendererInfo();
		if (rendererInfo != null) {
			if (mMonitoringCount == 0) {
				stateMonitoring(conn, tunerType, rendererInfo);
			}
			mMonitoringCount++;
		}
	}

	/**
	 * Ends State Monitoring.
	 */
	private void endStateMonitoringImpl(Connection conn) {
		// An end at count 0 is ignored, so the count never goes below zero.
		if (mMonitoringCount > 0) {
			mMonitoringCount--;
			if (mMonitoringCount == 0) {
				LogUtil.i("stateMonitoring <---");
				JNI_endStateMonitoring();
			}
		}
	}

	/**
	 * Sets the renderer.
	 */
	private void setRendererImpl(Connection conn) {
		// A renderer change stops native monitoring and discards every outstanding start;
		// monitoring resumes only on a new start request.
		if (mMonitoringCount > 0) {
			LogUtil.i("stateMonitoring <---");
			JNI_endStateMonitoring();
			mMonitoringCount = 0;
		}
	}

	/**
	 * State Monitoring.
	 *
	 * @param tunerType Tuner type.
	 * @param rendererInfo Renderer info.
	 */
	private void stateMonitoring(Connection conn, int tunerType, RendererInfo rendererInfo) {
		// Fetches a fresh status for the tuner type into its cached field, then starts native
		// monitoring with this object as the listener. The field is replaced before the native
		// start.
		LogUtil.i("stateMonitoring --->");

		String udn = rendererInfo.getUdn();
		AbsTunerStatus status = null;
		TunerStatus statusDab = null;
		TunerXmStatus statusXm = null;
		TunerHdRadioStatus statusHdRadio = null;
		TunerSiriusStatus statusSirius = null;
		boolean dabAvaliable = false;

		switch (tunerType) {
		case 0:
			// Retries with no delay until a status arrives or conn.flag turns false; in the second
			// case the cached field is set to null.
			while ((status == null) && (conn.flag)) {
				status = JNI_getTunerStatus(udn);
			}
			if (status != null) {
				// A DAB status is replaced by a second, DAB-specific read; if that read never
				// succeeds, the plain status is kept. dabAvaliable stays false for types 1 to 3.
				dabAvaliable = status.isTypeDab();
				if (dabAvaliable) {
					while ((statusDab == null) && (conn.flag)) {
						statusDab = JNI_getTunerStatusDab(udn);
					}
					if (statusDab != null) {
						status = statusDab;
					}
				}
			}
			mAbsTunerStatus = status;
			break;
		case 1:
			while ((statusXm == null) && (conn.flag)) {
				statusXm = JNI_getTunerXmStatus(udn);
			}
			mTunerXmStatus = statusXm;
			break;
		case 2:
			while ((statusHdRadio == null) && (conn.flag)) {
				statusHdRadio = JNI_getTunerHdRadioStatus(udn);
			}
			mTunerHdRadioStatus = statusHdRadio;
			break;
		case 3:
			while ((statusSirius == null) && (conn.flag)) {
				statusSirius = JNI_getTunerSiriusStatus(udn);
			}
			mTunerSiriusStatus = statusSirius;
	 		break;
	 	default:
			break;
		}

		// Called even when the fetch loop gave up with a null status.
		JNI_startStateMonitoring(udn, this, tunerType, dabAvaliable);
	}

	/** Requests TunerStatus. */
	private void requestTunerStatusImpl(Connection conn) {
		AbsTunerStatus status = null;
		RendererInfo rendererInfo = getRendererInfo();
		if (rendererInfo != null) {
			String udn = rendererInfo.getUdn();

			// Same retry loop as stateMonitoring. Here, though, the DAB read is a single attempt,
			// and a null result replaces the plain status.
			while ((status == null) && (conn.flag)) {
				status = JNI_getTunerStatus(udn);
			}

			if ((status != null) && (status.isTypeDab())) {
				status = JNI_getTunerStatusDab(udn);
			}
		}

		// Listeners are told even when no renderer is set, and then receive null. This request
		// does not update mAbsTunerStatus.
		synchronized (mTunerListeners) {
			for (TunerListener listener : mTunerListeners) {
				if (listener != null) {
					listener.onTunerStatusObtained(status);
				}
			}
		}
	}

	/** Requests TunerXmStatus. */
	private void requestTunerXmStatusImpl(Connection conn) {
		// Retries until a status arrives or conn.flag turns false; the result goes only to
		// listeners and is not cached.
		TunerXmStatus status = null;
		RendererInfo rendererInfo = getRendererInfo();
		if (rendererInfo != null) {
			String udn = rendererInfo.getUdn();
			while ((status == null) && (conn.flag)) {
				status = JNI_getTunerXmStatus(udn);
			}
		}

		synchronized (mTunerListeners) {
			for (TunerListener listener : mTunerListeners) {
				if (listener != null) {
					listener.onTunerXmStatusObtained(status);
				}
			}
		}
	}

	/** Requests TunerHdRadioStatus. */
	private void requestTunerHdRadioStatusImpl(Connection conn) {
		// Same as the XM request, for HD Radio; the result is not cached.
		TunerHdRadioStatus status = null;
		RendererInfo rendererInfo = getRendererInfo();
		if (rendererInfo != null) {
			String udn = rendererInfo.getUdn();
			while ((status == null) && (conn.flag)) {
				status = JNI_getTunerHdRadioStatus(udn);
			}
		}

		synchronized (mTunerListeners) {
			for (TunerListener listener : mTunerListeners) {
				if (listener != null) {
					listener.onTunerHdRadioStatusObtained(status);
				}
			}
		}
	}

	/** Requests TunerSiriusStatus. */
	private void requestTunerSiriusStatusImpl(Connection conn) {
		// Same as the XM request, for Sirius; the result is not cached.
		TunerSiriusStatus status = null;
		RendererInfo rendererInfo = getRendererInfo();
		if (rendererInfo != null) {
			String udn = rendererInfo.getUdn();
			while ((status == null) && (conn.flag)) {
				status = JNI_getTunerSiriusStatus(udn);
			}
		}

		synchronized (mTunerListeners) {
			for (TunerListener listener : mTunerListeners) {
				if (listener != null) {
					listener.onTunerSiriusStatusObtained(status);
				}
			}
		}
	}

	/**
	 * Switches a mode.
	 *
	 * @param zone Zone.
	 * @param mode Mode.
	 * @param tunerType Tuner type.
	 */
	private void switchModeImpl(Connection conn, int zone, int mode, int tunerType) {
		// Only zones 1 to 4 are accepted; anything else, such as 0 or 5, is logged and ignored
		// before the device is contacted.
		if (zone == 1 || zone == 2 || zone == 3 || zone == 4) {// Main Zone, Zone2, Zone3, Zone4
			// ok
		} else {
			LogUtil.w("zone is inaccurate.");
			return;
		}

		RendererInfo rendererInfo = getRendererInfo();
		if (rendererInfo != null) {
			// Monitoring is stopped before the switch and restarted by stateMonitoring afterwards,
			// which also refreshes the cached status for tunerType. mMonitoringCount is left
			// unchanged, so this restart happens even when the count is 0.
			LogUtil.i("stateMonitoring <---");
			JNI_endStateMonitoring();

			String udn = rendererInfo.getUdn();

			JNI_switchMode(udn, zone, mode, tunerType);
			stateMonitoring(conn, tunerType, rendererInfo);
		}

		// Listeners get the cached status for the type; with no renderer, that is whatever was
		// cached before.
		synchronized (mTunerListeners) {
			for (TunerListener listener : mTunerListeners) {
				if (listener != null) {
					switch (tunerType) {
					case 0:
						listener.onTunerStatusObtained(mAbsTunerStatus);
						break;
					case 1:
						listener.onTunerXmStatusObtained(mTunerXmStatus);
						break;
					case 2:
						listener.onTunerHdRadioStatusObtained(mTunerHdRadioStatus);
						break;
					case 3:
						listener.onTunerSiriusStatusObtained(mTunerSiriusStatus);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Channel preset.
	 *
	 * @param zone Zone.
	 * @param channel Channel.
	 * @param tunerType Tuner type.
	 */
	private void presetChannelImpl(Connection conn, int zone, int channel, int tunerType) {
		if (zone == 1 || zone == 2 || zone == 3 || zone == 4) {// Main Zone, Zone2, Zone3, Zone4
			// ok
		} else {
			LogUtil.w("zone is inaccurate.");
			return;
		}

		RendererInfo rendererInfo = getRendererInfo();
		if (rendererInfo != null) {
			String udn = rendererInfo.getUdn();

			// Fire and forget: no result from the native call reaches listeners.
			JNI_presetChannel(udn, zone, channel, tunerType);
		}
	}

	/**
	 * Tunes.
	 *
	 * @param zone Zone.
	 * @param direction Direction.
	 * @param tunerType Tuner type.
	 */
	private void tuningImpl(Connection conn, int zone, int direction, int tunerType) {
		if (zone == 1 || zone == 2 || zone == 3 || zone == 4) {// Main Zone, Zone2, Zone3, Zone4
			// ok
		} else {
			LogUtil.w("zone is inaccurate.");
			return;
		}

		RendererInfo rendererInfo = getRendererInfo();
		if (rendererInfo != null) {
			String udn = rendererInfo.getUdn();
			String modelName = rendererInfo.getModelName();
			boolean dabAvaliable = false;
			// dabAvaliable is true for these model names, or for any renderer with an API version
			// of 200 or more. Example: an unlisted model at version 150 gives false; the same
			// model at version 200 gives true.
			if ((modelName.equals("AVR-1912"))
					|| (modelName.equals("AVR-2112"))
					|| (modelName.equals("AVR-2312"))
					|| (modelName.equals("AVR-3312"))
					|| (modelName.equals("NR1602"))
					|| (modelName.equals("SR5006"))
					|| (modelName.equals("SR6006"))) {
				dabAvaliable = true;
			}


			int apiVersion = rendererInfo.getApiVersion();
			if (apiVersion >= 200) {
				dabAvaliable = true;
			}

			JNI_tuning(udn, zone, direction, tunerType, dabAvaliable);
		}
	}

	/**
	 * HD multicast channel.
	 *
	 * @param zone Zone.
	 * @param channel Channel.
	 * @param mainSub Main sub.
	 */
	private void hdMultiCastChannelImpl(Connection conn, int zone, int channel, boolean mainSub) {
		if (zone == 1 || zone == 2 || zone == 3 || zone == 4) {// Main Zone, Zone2, Zone3, Zone4
			// ok
		} else {
			LogUtil.w("zone is inaccurate.");
			return;
		}

		RendererInfo rendererInfo = getRendererInfo();
		if (rendererInfo != null) {
			String udn = rendererInfo.getUdn();

			// mainSub is inverted here, so a caller's true reaches JNI_hdMultiCastChannel as
			// false.
			JNI_hdMultiCastChannel(udn, zone, channel, !mainSub);
		}
	}

	/**
	 * Calls a preset.
	 *
	 * @param zone Zone.
	 * @param preset Preset.
	 * @param tunerType Tuner type.
	 */
	private void presetCallImpl(Connection conn, int zone, String preset, int tunerType) {
		if (zone == 1 || zone == 2 || zone == 3 || zone == 4) {// Main Zone, Zone2, Zone3, Zone4
			// ok
		} else {
			LogUtil.w("zone is inaccurate.");
			return;
		}

		RendererInfo rendererInfo = getRendererInfo();
		if (rendererInfo != null) {
			String udn = rendererInfo.getUdn();

			// Fire and forget, like presetChannelImpl.
			JNI_presetCall(udn, zone, preset, tunerType);
		}
	}

	/**
	 * Sets Frequency.
	 *
	 * @param channel Channel.
	 * @param freq Frequency.
	 * @param tunerType Tuner type.
	 */
	private void frequecyDirectImpl(Connection conn, int channel, String freq, int tunerType) {
		// result stays false when no renderer is set. Listeners are still told, and the requested
		// freq is echoed back to them.
		boolean result = false;
		RendererInfo rendererInfo = getRendererInfo();
		if (rendererInfo != null) {
			String udn = rendererInfo.getUdn();

			result = JNI_setFreqDirect(udn, freq);
		}

		// Cancelled here, before the listener callbacks; handleMessage skips its own cancel for
		// 5014.
		cancelConnectionTimeoutCount(conn);

		// The argument order changes here: tunerType comes second and channel fills the
		// dispatcher's band parameter.
		onResultFrequencyDirect(result, tunerType, channel, freq);
	}

	private String getTrimString(String str) {
		// Null becomes "" and " FM1 " becomes "FM1", so the string change handlers never pass null
		// to the status setters or listeners.
		String trimStr = str != null ? str.trim() : "";
		return trimStr;
	}
}
