/*
 * Simulates a tuner with no real device behind it. Control calls such as switchMode,
 * presetChannel, tuning, presetCall and frequencyDirect post coded messages through sendMessage,
 * and handleMessage sends each one to a private Impl method that drives the inner
 * VirtualTunerCore. The core builds its preset table from DemoRenderer data chosen by renderer
 * type and keeps a current preset index plus a per-band last preset. On each change it works out
 * band and frequency from the preset's param string, notifies listeners through
 * onBandChanged/onFrequencyChanged, and then pushes every non-null status object.
 * startStateMonitoring must run first for a tuner type, because it fills the preset table and the
 * status fields that later calls read.
 */
package com.zendanor.remoteapp.service;

import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.status.AbsTunerStatus;
import com.zendanor.remoteapp.service.status.TunerHdRadioStatus;
import com.zendanor.remoteapp.service.status.TunerSiriusStatus;
import com.zendanor.remoteapp.service.status.TunerStatus;
import com.zendanor.remoteapp.service.status.TunerXmStatus;
import com.zendanor.remoteapp.settings.DemoRenderer;

import java.util.HashMap;
import java.util.Map;

public class TunerVirtualImpl extends AbsTunerManagerImpl {

	/**
	 * Default frequency used by the fallback status objects built in the get...Init methods.
	 */
	private String FM_FREQUENCY = "90.00";
    private String AM_FREQUENCY = "530";

	/**
	 * Owns the demo preset table, the current preset index and the per-band preset maps that every
	 * command below works on.
	 */
	private VirtualTunerCore	mVirtualTunerCore;

	TunerVirtualImpl(Looper looper) {
		super(looper);
		mVirtualTunerCore = new VirtualTunerCore();
	}

	@Override
	void startStateMonitoring(int tunerType) {
		mVirtualTunerCore.initDefaultValue(tunerType);
		switch(tunerType) {
		case 0:
			// 初期状態としてここで情報をセットする
			mAbsTunerStatus	= getTunerStatusInit();
			break;
		case 1:
			mTunerXmStatus	= getTunerXmStatusInit();
			break;
		case 2:
			mTunerHdRadioStatus	= getTunerHdRadioStatusInit();
			break;
		case 3:
			mTunerSiriusStatus	= getTunerSiriusStatusInit();
			break;
		}
	}

	@Override
	void endStateMonitoring() {}

	/**
	 * Only kind 0 (when the status is not DAB) and kind 2 hold a band. Any other kind returns
	 * before listeners hear anything. Listeners get code 10 with the band value while the listener
	 * list is locked.
	 */
	void onBandChanged(int kind, int band) {
		switch(kind) {
		case 0:
			if(!mAbsTunerStatus.isTypeDab()) {
				((TunerStatus)mAbsTunerStatus).setBand(band);
			}
			break;
		case 2:
			mTunerHdRadioStatus.setBand(band);
			break;
		default:
			// Other tuner types have no band to update
			return;
		}
		synchronized (mTunerListeners) {
			LogUtil.d("band=" + band);
			for (TunerListener listener : mTunerListeners) {
				listener.onNotify(10, band);
			}
		}
	}

	/**
	 * Kinds 0, 2 and 3 store the string and notify listeners with code 11. Kind 1 and unknown
	 * kinds return without a notification.
	 */
	void onFrequencyChanged(int kind, String str) {
		switch(kind) {
		case 0:
			mAbsTunerStatus.setFrequency(str);
			break;
		case 2:
			mTunerHdRadioStatus.setFrequency(str);
			break;
		case 3:
			mTunerSiriusStatus.setFrequency(str);
			break;
		default:
			return;
		}
		synchronized (mTunerListeners) {
			LogUtil.d("frequency : " + str);
			for(TunerListener listener : mTunerListeners) {
				listener.onNotify(11, str);
			}
		}
	}

	/**
	 * Sends a direct-frequency result to the listener callback for tuner kind 0 to 3. Any other
	 * kind is dropped.
	 */
	void onResultFrequencyDirect(boolean result, int kind, int zone, String frequency) {
		switch(kind) {
		case 0:
			onResultFrequencyDirect(result, zone, frequency);
			break;
		case 1:
			onResultFrequencyDirectXm(result, zone, frequency);
			break;
		case 2:
			onResultFrequencyDirectHdRadio(result, zone, frequency);
			break;
		case 3:
			onResultFrequencyDirectSirius(result, zone, frequency);
			break;
		default:
			return;
		}
	}

	void onResultFrequencyDirect(boolean result, int zone, String frequency) {
		synchronized (mTunerListeners) {
			for(TunerListener listener : mTunerListeners) {
				listener.onResultFrequencyDirect(result, zone, frequency);
			}
		}
	}

	void onResultFrequencyDirectHdRadio(boolean result, int zone, String frequency) {
		synchronized (mTunerListeners) {
			for(TunerListener listener : mTunerListeners) {
				listener.onResultFrequencyDirectHdRadio(result, zone, frequency);
			}
		}
	}

	void onResultFrequencyDirectXm(boolean result, int zone, String frequency) {
		synchronized (mTunerListeners) {
			for(TunerListener listener : mTunerListeners) {
				listener.onResultFrequencyDirectXm(result, zone, frequency);
			}
		}
	}

    void onResultFrequencyDirectSirius(boolean result, int zone, String frequency) {
        synchronized (mTunerListeners) {
            for (TunerListener listener : mTunerListeners) {
                listener.onResultFrequencyDirectSirius(result, zone, frequency);
            }
        }
    }

	@Override
    TunerPresetList getTunerPresetList() {
        return getTunerPreset();
    }

	@Override
    TunerPresetList getTunerPresetXmList() {
        return getTunerPreset();
    }

	@Override
    TunerPresetList getTunerPresetHdRadioList() {
        return getTunerPreset();
    }

	@Override
    TunerPresetList getTunerPresetSiriusList() {
        return getTunerPreset();
    }

	@Override
	void requestTunerStatus() {
		// TODO 内部の定義に合わせて送る
		// onTunerStatusObtainedでの通知になる。
		synchronized (mTunerListeners) {
			for(TunerListener listener : mTunerListeners) {
				if(listener != null) {
					listener.onTunerStatusObtained(mAbsTunerStatus);
				}
			}
		}
	}

	@Override
	void requestTunerHdRadioStatus() {
		// TODO 内部の定義に合わせて送る
		synchronized (mTunerListeners) {
			for(TunerListener listener : mTunerListeners) {
				if(listener != null) {
					listener.onTunerHdRadioStatusObtained(mTunerHdRadioStatus);
				}
			}
		}
	}

	@Override
	void requestTunerXmStatus() {
		// TODO 内部の定義に合わせて送る
		synchronized (mTunerListeners) {
			for(TunerListener listener : mTunerListeners) {
				if(listener != null) {
					listener.onTunerXmStatusObtained(mTunerXmStatus);
				}
			}
		}
	}

    @Override
    void requestTunerSiriusStatus() {
        synchronized (mTunerListeners) {
            for (TunerListener listener : mTunerListeners) {
                if (listener != null) {
                    listener.onTunerSiriusStatusObtained(mTunerSiriusStatus);
                }
            }
        }
    }

	@Override
	void switchMode(int zone, int kind) {
		LogUtil.IN();
		sendMessage(5001, zone, kind, Integer.valueOf(0));
	}

	@Override
    void switchModeHdRadio(int zone, int kind) {
        LogUtil.IN();
        sendMessage(5001, zone, kind, Integer.valueOf(2));
    }

	@Override
	void presetChannel(int zone, int direction) {
		LogUtil.IN();
		sendMessage(5002, zone, direction, Integer.valueOf(0));
	}

	@Override
	void presetChannelXm(int zone, int direction) {
		LogUtil.IN();
	}

	@Override
    void presetChannelHdRadio(int zone, int direction) {
        LogUtil.IN();
    }

	@Override
	void presetChannelSirius(int zone, int direction) {
		LogUtil.IN();
	}

	@Override
	void tuning(int zone, int direction) {
		LogUtil.IN();
		sendMessage(5003, zone, direction, Integer.valueOf(0));
	}

	@Override
	void tuningXm(int zone, int direction) {
		LogUtil.IN();
	}

	@Override
	void tuningHdRadio(int zone, int direction) {
		LogUtil.IN();
	}

    @Override
    void tuningSirius(int zone, int direction) {
        LogUtil.IN();
    }

	@Override
	void hdMultiCastChannel(int zone, int channel, boolean isIncrement) {
		LogUtil.IN();
	}

	@Override
	void presetCall(int zone, String cmd) {
		LogUtil.IN();
		sendMessage(5005, zone, 0, cmd);
	}

	@Override
	void presetCallXm(int zone, String cmd) {
		LogUtil.IN();
	}

	@Override
	void presetCallHdRadio(int zone, String cmd) {
		LogUtil.IN();
	}

	@Override
	void presetCallSirius(int zone, String cmd) {
		LogUtil.IN();
	}

	@Override
	void frequencyDirect(int zone, String cmd) {
		LogUtil.IN();
		sendMessage(5014, zone, 0, cmd);

	}

	@Override
	void frequencyDirectHdRadio(int zone, String cmd) {
		LogUtil.IN();
		sendMessage(5014, zone, 2, cmd);
	}

	@Override
	void frequencyDirectXm(int zone, String cmd) {
		LogUtil.IN();
		sendMessage(5014, zone, 1, cmd);
	}

    @Override
    void frequencyDirectSirius(int zone, String cmd) {
        LogUtil.IN();
        sendMessage(5014, zone, 3, cmd);
    }

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 5001:
			switchModeImpl(null, msg.arg1, msg.arg2, (Integer)msg.obj);
			break;
		case 5005:
			presetCallImpl(null, msg.arg1, (String)msg.obj, msg.arg2);
			break;
		case 5002:
			presetChannelImpl(null, msg.arg1, msg.arg2, (Integer)msg.obj);
			break;
        case 5014: {
        		String value = (String)msg.obj;
        		frequecyDirectImpl(null, msg.arg1, value, msg.arg2);
        	}
            break;
        case 5003:
        	tuningImpl(null, msg.arg1, msg.arg2, (Integer)msg.obj);
        	break;
		}
	}

	private void switchModeImpl(DlnaManagerService.Connection conn, int zone, int kind, int tunerType) {
		mVirtualTunerCore.J_switchMode(zone, kind, tunerType);
	}

	/**
	 * A direct frequency is never applied. The call always reports result false, and the band
	 * argument (the tuner type from arg2) picks the listener callback.
	 */
	private void frequecyDirectImpl(DlnaManagerService.Connection conn, int zone, String frequency, int band) {
		onResultFrequencyDirect(false, band, zone, frequency);
	}

	private void presetCallImpl(DlnaManagerService.Connection conn, int zone, String direction, int kind) {
		// Only zones 1 to 4 are accepted. Any other zone is logged and dropped before the core is
		// touched.
		if(zone != 1
				&& zone != 2
				&& zone != 3
				&& zone != 4) {
			LogUtil.w("zone is inaccurate.");
			return;
		}

		mVirtualTunerCore.J_presetCall(zone, direction, kind);
	}

	private void presetChannelImpl(DlnaManagerService.Connection conn, int zone, int direction, int kind) {
		mVirtualTunerCore.J_presetChannel(zone, direction, kind);
	}

	private void tuningImpl(DlnaManagerService.Connection conn, int zone, int direction, int kind) {
		presetChannelImpl(conn, zone, direction, kind);
	}

	/**
	 * DemoRenderer supplies three parallel arrays (description, param, table). Their length is
	 * taken from description, so param and table must be at least as long. Each preset gets its
	 * array index and false. With no renderer info the method returns null, which the wrapper
	 * treats as an empty list.
	 */
	private TunerPresetList getTunerPreset() {
	    TunerPreset[] tunerPresets;
	    RendererInfo renderer = getRendererInfo();
	    if (renderer != null) {
	        if (renderer.isTypeAvReceiver()) {
	            String[][] presets = DemoRenderer.getTunerPresetAvr();
	            String[] description = presets[0];
	            String[] param = presets[1];
	            String[] table = presets[2];

	            tunerPresets = new TunerPreset[description.length];

	            for (int i = 0; i < tunerPresets.length; i++) {
	                tunerPresets[i] = new TunerPreset(i, false, description[i], param[i], table[i]);
	            }
	        } else {
	            String[][] presets = DemoRenderer.getTunerPresetSystem();
	            String[] description = presets[0];
	            String[] param = presets[1];
	            String[] table = presets[2];

	            tunerPresets = new TunerPreset[description.length];

	            for (int i = 0; i < tunerPresets.length; i++) {
	                tunerPresets[i] = new TunerPreset(i, false, description[i], param[i], table[i]);
	            }
	        }

	        return new TunerPresetList(tunerPresets);
	    }
	    // No renderer info.
        return null;
	}


	private AbsTunerStatus getTunerStatusInit() {
		// If the current preset yields no status (for example an empty preset list), the result
		// falls back to FM at FM_FREQUENCY.
		TunerStatus status = (TunerStatus)mVirtualTunerCore.J_getTunerStatus();
		if(status == null) {
			status = new TunerStatus("FM", FM_FREQUENCY, "AUTO", false, "", "", "");
		}
		return status;
	}

	private TunerXmStatus getTunerXmStatusInit() {
		return new TunerXmStatus("", "", "", "", "");
	}

	private TunerHdRadioStatus getTunerHdRadioStatusInit() {
		return new TunerHdRadioStatus(1, "", "", "", "", "", "", "", "", 0, FM_FREQUENCY, true);
	}

	private TunerSiriusStatus getTunerSiriusStatusInit() {
		return new TunerSiriusStatus("", "", "", "", "", 0, false, FM_FREQUENCY, "");
	}

	private class VirtualTunerCore {
		/**
		 * Wraps the current preset list. It is replaced on every initDefaultValue call.
		 */
		private TunerPresetListWrapper	mTunerPresetListWrapper;

		private int mCurrentPreset;
		/**
		 * Maps band to the last preset index for that band. setLastPresetNum only ever stores
		 * bands 0 and 1.
		 */
		private HashMap<Integer, Integer> mLastPresetNumMap = new HashMap<Integer, Integer>();
		/**
		 * Maps band to the first preset index found with that band.
		 */
		private HashMap<Integer, Integer> mDefaultPresetNumMap = new HashMap<Integer, Integer>();

		VirtualTunerCore() {}

		private void initDefaultValue(int tunerType) {
			// The switch below fetches the list again, but every branch returns the same demo
			// list.
			TunerPresetList webApiPrestList = getTunerPreset();
			switch(tunerType) {
			case 0:
				webApiPrestList = getTunerPreset();
				break;
			case 1:
				webApiPrestList = getTunerPresetXmList();
				break;
			case 2:
				webApiPrestList = getTunerPresetHdRadioList();
				break;
			case 3:
				webApiPrestList = getTunerPresetSiriusList();
				break;
			}
			mTunerPresetListWrapper = new TunerPresetListWrapper(webApiPrestList);
			BandInfo info;
			// Marks whether the current preset has already been set to the first default. The maps
			// are not cleared, so on a repeat call a band seen earlier keeps its old index, and
			// the current preset changes only if a new band appears. Example: params giving FM,
			// FM, AM produce {1:0, 0:2} with current preset 0.
			boolean firstChar = false;
			int size = mTunerPresetListWrapper.getSize();
			for (int i = 0; i < size; i++) {
				TunerPreset preset = mTunerPresetListWrapper.getTunerPreset(i);
				// Null presets are skipped. A preset with an empty param counts as band 0 through
				// BandInfo.
				if (preset == null) continue;
				String param = preset.getParam();
				info = new BandInfo(i, param);
				if (null != info && !mDefaultPresetNumMap.containsKey(info.mBand)) {
					mDefaultPresetNumMap.put(info.mBand, i);
					// Set first default preset num as current preset.
					if (!firstChar) {
						setCurrentPresetNum(i);
						firstChar = true;
					}
				}
			}

			// Set default preset value as last preset
			for(Map.Entry<Integer, Integer> presetNumMap : mDefaultPresetNumMap.entrySet()) {
				setLastPresetNum(presetNumMap.getKey(), presetNumMap.getValue());
			}
		}

		/**
		 * Builds statuses for the old and new presets from their params. Band and frequency are
		 * notified only when they differ or there was no old status. If the new preset yields no
		 * status, nothing is notified.
		 */
		private void onChangePreset(int tunerType, int presetNum, int lastPresetNum) {
			TunerStatus lastStatus = mTunerPresetListWrapper.getTunerStatus(lastPresetNum);
			TunerStatus status = mTunerPresetListWrapper.getTunerStatus(presetNum);
			if(status == null) return;
			int newBand = status.getBand();
			if(lastStatus == null || lastStatus.getBand() != newBand) {
				onBandChanged(tunerType, newBand);
			}
			String newFrequency = status.getFrequency();
			if(lastStatus == null || !lastStatus.getFrequency().equals(newFrequency)) {
				onFrequencyChanged(tunerType, newFrequency);
			}
		}

		/***
		 * preset channel next command
		 * @return current preset
		 */
		private int setNextPreset() {
			int nextPresetNum = getCurrentPresetNum();
			nextPresetNum = mTunerPresetListWrapper.getNextTunerPresetIndex(nextPresetNum);
			return setCurrentPresetNum(nextPresetNum);
		}

		/***
		 * preset channel down command
		 * @return current preset
		 */
		private int setPrevPreset() {
			int prevPresetNum = getCurrentPresetNum();
			prevPresetNum = mTunerPresetListWrapper.getPreviousTunerPresetIndex(prevPresetNum);
			return setCurrentPresetNum(prevPresetNum);
		}

		/***
		 * set current preset number
		 * @return current preset
		 */
		private int setCurrentPresetNum(int value) {
			mCurrentPreset = value;

			return getCurrentPresetNum();
		}

		/***
		 * get current preset number
		 */
		private int getCurrentPresetNum() {
			return mCurrentPreset;
		}

		/**
		 * Returns -1 for a band that has no recorded preset.
		 */
		private int getLastPresetNum(int band) {
			if(mLastPresetNumMap.containsKey(band)) {
				return mLastPresetNumMap.get(band);
			} else {
				return -1;
			}
		}

		private void setLastPresetNum(int band, int presetNum) {
			switch(band) {
			case 0:
			case 1:
				mLastPresetNumMap.put(band, presetNum);
				break;
			}
		}

		/**
		 * Builds a new status from the current preset's param on every call.
		 */
		AbsTunerStatus J_getTunerStatus() {
			return mTunerPresetListWrapper.getTunerStatus(mCurrentPreset);
		}

		void J_switchMode(int zone, int inMode, int tunerType) {
			// Modes 0 and 1 are used as band keys (0 AM, 1 FM). The current preset jumps to that
			// band's last preset, or to -1 if the band was never seen. Other modes are ignored
			// with no notification.
			switch(inMode) {
			case 0:
			case 1:
				// 自身にあるの最後に聞いたもの(lastPreset)に変更
				int prevPresetNum = getCurrentPresetNum();
				setCurrentPresetNum(getLastPresetNum(inMode));
				// 変更された
				onChangePreset(tunerType, getCurrentPresetNum(), prevPresetNum);
				sendStatusObtained();
				break;
			}
		}

		void J_presetCall(int zone, String inPreset, int tunerType) {
			// If no preset's table equals the string, the call returns before any change or
			// notification.
			int prevPresetNum = getCurrentPresetNum();
			// preset_num = inPresetに対応したPresetNumberを検索してセット
			int presetNum = mTunerPresetListWrapper.presetNum(inPreset);
			if(presetNum < 0) return;
			setCurrentPresetNum(presetNum);
			// 変更された
			onChangePreset(tunerType, getCurrentPresetNum(), prevPresetNum);
			sendStatusObtained();
		}

		void J_presetChannel(int zone, int inDirection, int tunerType) {
			// 現在のPresetNumberを保持
			int prevPresetNum = getCurrentPresetNum();
			// A direction other than 0 or 1 leaves the index as it is. Band and frequency then
			// match and are not notified, but all statuses are still pushed.
			switch(inDirection) {
			case 0:
				// 次のプリセット取得
				setNextPreset();
				break;
			case 1:
				// 前のプリセット取得
				setPrevPreset();
				break;
			}
			// 変更された
			onChangePreset(tunerType, getCurrentPresetNum(), prevPresetNum);
			sendStatusObtained();
		}

		/**
		 * Pushes every non-null status object to each listener, whatever tuner type actually
		 * changed.
		 */
		private void sendStatusObtained() {
			synchronized (mTunerListeners) {
				for(TunerListener listener : mTunerListeners) {
					if(listener != null) {
						if(mAbsTunerStatus != null)
							listener.onTunerStatusObtained(mAbsTunerStatus);
						if(mTunerHdRadioStatus != null)
							listener.onTunerHdRadioStatusObtained(mTunerHdRadioStatus);
						if(mTunerXmStatus != null)
							listener.onTunerXmStatusObtained(mTunerXmStatus);
                        if (mTunerSiriusStatus != null) {
                            listener.onTunerSiriusStatusObtained(mTunerSiriusStatus);
                        }
					}
				}
			}
		}

		// Demo用リスト返却クラス
		private class TunerPresetListWrapper {
			TunerPresetList mPresetList;

			TunerPresetListWrapper(final TunerPresetList inPresetList) {
				mPresetList = inPresetList;
			}

			int getSize() {
				if(mPresetList != null) {
					return mPresetList.getSize();
				} else {
					return 0;
				}
			}

			TunerPreset getTunerPreset(int index) {
				return mPresetList.getTunerPreset(index);
			}

			int getNextTunerPresetIndex(int target) {
				int index = target + 1;
				if(index >= getSize()) index = 0;
				return index;
			}

			int getPreviousTunerPresetIndex(int target) {
				int index = target - 1;
				if(index < 0) index = getSize() - 1;
				return index;
			}

			// Last preset whose table matches, or -1
			int presetNum(String preset) {
				if(preset == null) return -1;
				int presetPosition = -1;
				int size = getSize();
				for(int i = 0; i < size; i++) {
					TunerPreset tunerPreset =
							mPresetList.getTunerPreset(i);
					if(tunerPreset != null) {
						if(preset.equals(tunerPreset.getTable())) {
							presetPosition = i;
						}
					}
				}
				return presetPosition;
			}

			// TunerPresetからTunerStatusを取得
			TunerStatus getTunerStatus(int targetPresetNum) {
				if(mPresetList == null) return null;
				TunerPreset preset = mPresetList.getTunerPreset(targetPresetNum);
				if(preset != null) {
					BandInfo info =
							new BandInfo(targetPresetNum, preset.getParam());
					return info.createTunerStatus();
				}
				return null;
			}
		}

		private class BandInfo {
			/**
			 * Integer parts below this become band 1 (FM); others become band 0 (AM).
			 */
			private static final int AM_FM_THRESHOLD_VALUE = 200;
			private static final int INDEX_OF_FREQUENCY = 9;

			private int mBand;
			private String mFrequency;
			private int mPresetNum;

			BandInfo(int band, String frequency, int presetNum) {
				mBand = band;
				mFrequency = frequency;
				mPresetNum = presetNum;
			}

			/**
			 * A null or empty param gives band 0, frequency "" and preset -1. Otherwise the text
			 * from index 9 is trimmed and its last two characters are treated as decimals.
			 * Example: "9010" gives 90, which is below 200, so band 1 and "   90.10". "53000"
			 * gives 530, so band 0 and "    530", with the decimals dropped. A param shorter than
			 * 9 characters or with non-digit content throws.
			 */
			BandInfo(int presetNum, String param){
				if (null == param || param.equals("")) {
					mBand = 0;
					mFrequency = "";
					mPresetNum = -1;
				} else {
					String frequencyStr;
					int band;

					String trimParam = param.substring(INDEX_OF_FREQUENCY).trim();
					String mainFreqStr = trimParam.substring(0, trimParam.length() - 2);
					String decimalFreqStr = trimParam.substring(trimParam.length() - 2);
					int mainFreq = Integer.valueOf(mainFreqStr);
					if (mainFreq < AM_FM_THRESHOLD_VALUE) {
						band = 1;
						frequencyStr = String.format("%5d.%02d", mainFreq, Integer.valueOf(decimalFreqStr));
					} else {
						band = 0;
						frequencyStr = String.format("%7d", mainFreq);
					}

					mBand = band;
					mFrequency = frequencyStr;
					mPresetNum = presetNum;
				}
			}

			// 新しいインスタンス作成
			TunerStatus createTunerStatus() {
				// Band 0 maps to "AM" and any other band to "FM". The status always uses "AUTO"
				// and false, with empty text fields.
				String bandStr = mBand == 0 ? "AM" : "FM";
				return new TunerStatus(bandStr, mFrequency, "AUTO", false, "", "", "");
			}
		}
	}
}
