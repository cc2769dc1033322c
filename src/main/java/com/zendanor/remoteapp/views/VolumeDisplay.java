/*
 * Shows one zone's volume as text, plus a dB label and a mute label whose visibility follows the
 * volume state. refresh reads this zone's status and the main zone's display setting from
 * HomeStatusHolder and stores the renderer. From the renderer's model type it picks a VolumeKind
 * and a display mode, then redraws. The volume, mute and display-change callbacks update the
 * stored VolumeStatus for the matching zone and redraw. Child views are looked up in
 * onFinishInflate, so inflation must finish before any refresh. The callbacks do nothing until
 * refresh has stored a VolumeStatus.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.status.VolumeStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class VolumeDisplay extends CommonRelativeLayout {

    /**
     * Added to an AVR dB value to get the absolute figure shown; see the AVR case in
     * refreshVolumeStatus for a worked example.
     */
    private static final int ABSOLUTE_ADD_VALUE = 81;

    /**
     * Static, so the value set by the latest refresh of any instance applies to every
     * VolumeDisplay. It is 1 for renderers reporting API version 200 or higher and 0 otherwise,
     * and it is subtracted in the AVR conversion.
     */
    private static float mVolumeOffset;

    /**
     * Chosen from the renderer's model type in refresh and onVolumeDispChanged; it selects the
     * formatting branch in refreshVolumeStatus.
     */
    enum VolumeKind {
        AVR, SYSTEM, NETWORK, OTHER
    };

    private RendererInfo mInfo;

    private VolumeKind mRendererKind;


    /**
     * Defaults to the main zone; callbacks for other zone numbers are ignored unless setZoneNo
     * changes this.
     */
    private int mZoneNo = 1;

    private TextView mVolumeValue;
    private TextView mVolumeDb;
    private TextView mVolumeMute;

    /**
     * Built in refresh and null until a refresh reaches a renderer; the change callbacks skip all
     * work while it is null.
     */
    private VolumeStatus mVolumeStatus;


    /**
     * True only for an AVR whose display setting is 0; then the dB label is shown instead of being
     * removed from the layout.
     */
    private boolean mDbDisplayVisibility;
    /**
     * 0 shows the raw volume value, and any other value takes the formatted branch of
     * refreshVolumeStatus. The field starts at 0, and the NETWORK kind never changes it.
     */
    private int mDisplayAbsolute;


    private Handler mHandler = new Handler();

    private View mVolumeDisplay;




    public VolumeDisplay(Context context) {
        super(context);
    }

    public VolumeDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumeDisplay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mVolumeValue = (TextView)findViewById(R.id.volume_text);
        mVolumeDb = (TextView)findViewById(R.id.volume_db);
        mVolumeMute = (TextView)findViewById(R.id.volume_mute);
        mVolumeDisplay = findViewById(R.id.volumedisplay);
    }

    /**
     * Stores the new level and redraws only when the event is for this view's zone and a status
     * has been stored.
     */
    @Override
    public void onVolumeChanged(int zoneNo, float volume) {
        super.onVolumeChanged(zoneNo, volume);

        if (mZoneNo == zoneNo) {
            if (mVolumeStatus != null) {
                mVolumeStatus.setVolume(volume);

                refreshVolumeStatus(volume);
            }
        }
    }

    /**
     * Same zone and status checks as onVolumeChanged, applied to the mute flag.
     */
    @Override
    public void onMuteChanged(int zoneNo, boolean mute) {
        super.onMuteChanged(zoneNo, mute);

        if (mZoneNo == zoneNo) {
            if (mVolumeStatus != null) {
                mVolumeStatus.setMute(mute);

                refreshMuteStatus(mute);
            }
        }
    }

    /**
     * Takes display-mode changes from the main zone as well as from this view's own zone, because
     * refresh reads the display setting from zone 1. After storing the setting, it recomputes the
     * kind and display mode as refresh does, but leaves mVolumeOffset untouched.
     */
    @Override
    public void onVolumeDispChanged(int zoneNo, int display) {

        if(zoneNo == 1){

        } else if (mZoneNo == zoneNo) {
        } else {
            return;
        }

        // mVolumeStatus is only set after refresh has stored a renderer, but a later refresh can
        // leave mInfo empty while mVolumeStatus keeps its value.
        if (mVolumeStatus != null) {
            mVolumeStatus.setVolumeDisplay(display);
        } else {
            return;
        }

        if (mInfo == null) {
            return;
        }

        // 機種種別に応じて音量の表示方法を決める
        if (mInfo.getModelType() == 0) {
            mDisplayAbsolute = 1;
            mDbDisplayVisibility = false;
            mRendererKind = VolumeKind.OTHER;
        } else if (mInfo.getModelType() == 1
                || mInfo.getModelType() == 4
                || mInfo.getModelType() == -3
                || mInfo.getModelType() == -4) {
            // NETWORK renderers keep the previous mDisplayAbsolute and mDbDisplayVisibility.
            // refreshVolumeStatus has no NETWORK case, so in the formatted branch their text stays
            // empty.
            mRendererKind = VolumeKind.NETWORK;
        } else if (mInfo.isTypeAvReceiver()) {
            // Display setting 0 keeps the raw dB value with its dB label; any other setting
            // switches to the absolute figure.
            mDisplayAbsolute = mVolumeStatus.getDisplay();
            mDbDisplayVisibility = mDisplayAbsolute == 0 ? true
                    : false;
            mRendererKind = VolumeKind.AVR;
        } else {
            mDisplayAbsolute = 1;
            mDbDisplayVisibility = false;
            mRendererKind = VolumeKind.SYSTEM;
        }

        refreshVolumeStatus(mVolumeStatus.getVolume());
        refreshMuteStatus(mVolumeStatus.getMute());
    }

    /**
     * Produces the volume text: the raw value when mDisplayAbsolute is 0, otherwise a value
     * converted according to mRendererKind.
     */
    private void refreshVolumeStatus(float volume) {
        String value = "";

        if (mDisplayAbsolute == 0) {

            // -999.0 marks an unknown volume and is shown as "--".
            if (volume == -999.0f) {
                value = "--";
            } else {
                value = String.valueOf(volume);
            }

        } else {
            // The pattern "0" formats a whole number without grouping separators.
            DecimalFormat df = (DecimalFormat) NumberFormat.getPercentInstance();
            df.applyPattern("0");

            switch (mRendererKind) {
            case SYSTEM:
                df.setMaximumFractionDigits(0);
                df.setMinimumFractionDigits(0);

                // Shifts the volume up by the magnitude of the first entry of
                // VolumeControl.VOLUME_RANGE_SYSTEM before formatting.
                volume += Math.abs(VolumeControl.VOLUME_RANGE_SYSTEM[0]);
                value = df.format(volume);
                break;

            case OTHER:
                df.setMaximumFractionDigits(0);
                df.setMinimumFractionDigits(0);
                value = df.format(volume);
                break;

            // Converts dB to the absolute scale as volume + 81 - mVolumeOffset. For example, -30.5
            // dB gives "49.5" with offset 1 and "50.5" with offset 0. An unknown -999.0 gives
            // "0.0", because the 0 is promoted to float in the conditional.
            case AVR:
                df.setMaximumFractionDigits(1);
                df.setMinimumFractionDigits(1);

                // dB値を絶対値表示に変換する
                value = String
                        .valueOf(volume != -999.0f ? volume
                                + ABSOLUTE_ADD_VALUE - mVolumeOffset : 0);
                break;
            }
        }

        mVolumeValue.setText(value);
    }

    public void requestRefreshVolumeStatus(float volume)
    {
        refreshVolumeStatus(volume);
    }

    /**
     * When muted, the value is hidden with INVISIBLE so its space stays, and the mute label is
     * shown. The dB label is INVISIBLE in dB mode but GONE otherwise, so no room is kept for it
     * when it never appears.
     */
    private void refreshMuteStatus(boolean mute) {
        if (mute) {
            mVolumeValue.setVisibility(View.INVISIBLE);

            if (mDbDisplayVisibility) {
                mVolumeDb.setVisibility(View.INVISIBLE);
            } else {
                mVolumeDb.setVisibility(View.GONE);
            }

            mVolumeMute.setVisibility(View.VISIBLE);
        } else {
            if (mDbDisplayVisibility) {
                mVolumeDb.setVisibility(View.VISIBLE);
            } else {
                mVolumeDb.setVisibility(View.GONE);
            }

            mVolumeValue.setVisibility(View.VISIBLE);
            mVolumeMute.setVisibility(View.INVISIBLE);
        }
    }

    public void setZoneNo(int zoneNo) {
        mZoneNo = zoneNo;
    }

    /**
     * Rebuilds the stored renderer, status, kind, display mode and offset from HomeStatusHolder
     * and the given manager, then sets the view visibility from the renderer's capabilities for
     * this zone.
     */
    @Override
    public void refresh(DlnaManagerCommon common) {

        ZoneStatus main = HomeStatusHolder.getZoneStatus(1);
        ZoneStatus zone = HomeStatusHolder.getZoneStatus(mZoneNo);

        // Without status for both this zone and the main zone, falls back to the plain absolute
        // display. It returns before storing a renderer or status, so earlier mInfo and
        // mVolumeStatus stay as they were.
        if (zone == null || main == null) {
            mDisplayAbsolute = 1;
            mDbDisplayVisibility = false;
            mRendererKind = VolumeKind.OTHER;
            return;
        }

        if (common == null) {
            return;
        }

        mInfo = common.getRenderer();

        if (mInfo == null) {
            return;
        }

        // Volume and mute come from this zone, but the display setting is copied from the main
        // zone's status.
        mVolumeStatus = new VolumeStatus(zone.getVolumeStatus());
        VolumeStatus status = main.getVolumeStatus();
        mVolumeStatus.setVolumeDisplay(status.getDisplay());

        // 機種種別に応じて音量の表示方法を決める
        if (mInfo.getModelType() == 0) {
            mDisplayAbsolute = 1;
            mDbDisplayVisibility = false;
            mRendererKind = VolumeKind.OTHER;
        } else if (mInfo.getModelType() == 1
                || mInfo.getModelType() == 4 
                || mInfo.getModelType() == -3
                || mInfo.getModelType() == -4) {
            mRendererKind = VolumeKind.NETWORK;
        } else {

            if (mInfo.isTypeAvReceiver()) {
                mDisplayAbsolute = mVolumeStatus.getDisplay();
                mDbDisplayVisibility = mDisplayAbsolute == 0 ? true
                        : false;
                mRendererKind = VolumeKind.AVR;

            } else {
                mDisplayAbsolute = 1;
                mDbDisplayVisibility = false;
                mRendererKind = VolumeKind.SYSTEM;
            }

            // Reset on each pass through this branch; model type 0 and NETWORK renderers keep the
            // offset from an earlier refresh.
            mVolumeOffset = 0;
            if (mInfo.getApiVersion() >= 200) {
                mVolumeOffset = 1;
            }
        }

        // The whole display turns INVISIBLE rather than GONE when the renderer reports no volume
        // control for this zone, so its layout space remains.
        if (mInfo.isAvailableVolume(mZoneNo)) {
            mVolumeDisplay.setVisibility(View.VISIBLE);
        } else {
            mVolumeDisplay.setVisibility(View.INVISIBLE);
        }

        if (mInfo.isAvailableMute(mZoneNo)) {
            mVolumeMute.setVisibility(View.VISIBLE);
        } else {
            mVolumeMute.setVisibility(View.INVISIBLE);
        }

        // Runs only after the kind and display mode above are settled, because refreshVolumeStatus
        // switches on mRendererKind.
        refreshVolumeStatus(mVolumeStatus.getVolume());
        refreshMuteStatus(mVolumeStatus.getMute());
    }

}
