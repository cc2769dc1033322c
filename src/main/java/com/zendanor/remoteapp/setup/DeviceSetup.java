/*
 * Runs the settings menu for one renderer device. `initialize` builds the menu rows from the
 * renderer's capabilities: rows that lead to sub-screens, an amplifier volume-control checkbox
 * and, for manually added devices, a delete row. `onClick` handles the delete confirmation,
 * toggles and saves the checkbox state through SettingControl, and moves to the screen held in a
 * row's tag. In delete-only mode the renderer comes from the `initialize` argument and only the
 * delete row can appear. `onSizeChanged` shrinks the Blu-ray remote-mode label so it fits its row.
 */
package com.zendanor.remoteapp.setup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.widget.DialogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for every row it builds, so onClick tells rows apart by object
 * identity or by the view's tag.
 */
public class DeviceSetup extends Setup.SetupViewBase implements View.OnClickListener {

    private HomeControl mHomeControl;

    /**
     * Set only when the Blu-ray remote-mode row is built; onSizeChanged resizes that row only
     * while this is non-null.
     */
    private View mBdRemoteCode;
    private View mDeleteThisDevice;
    private boolean mIsManualAdded = false;
    private boolean mIsDeleteOnly = false;

    private CheckedTextView mAmpVolumeControl;
    private boolean mHasAmp = false;
    private RendererInfo mRendererInfo = null;
    /**
     * Last checkbox state sent to SettingControl: 1 when checked, 0 when unchecked.
     */
    private int mAmpVolDisp = 1;

    private int mModelType;

    private RendererInfo mSetupRenderer;

    private View mAmpVolumeControlTextFix;
    private View mAmpVolumeControlTextVariable;

    /**
     * Pixel text size of the name row, used as the upper limit for auto-sizing; stays 0 when no
     * rows are built.
     */
    private float mDefaultFontSize = 0F;

    public DeviceSetup(Context context) {
        super(context);
    }

    public DeviceSetup(Context context, AttributeSet attrs) {
        super(context, attrs);
        refrectAttr(context, attrs);
    }

    /**
     * Reads two booleans from the DeviceSetup styleable: index 1 sets manual-added mode and index
     * 0 sets delete-only mode, and both default to false. Only the AttributeSet constructor calls
     * this, so a view built from a Context alone has both flags false.
     */
    private void refrectAttr(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.DeviceSetup);
        mIsManualAdded = a.getBoolean(1, false);
        mIsDeleteOnly  = a.getBoolean(0, false);
        a.recycle();
    }

    @Override
    public void initialize(Object object) {

        // Normal mode reads the current renderer and builds rows from it; delete-only mode skips
        // all of that.
        if (!mIsDeleteOnly) {
            mSetupRenderer = getRendererInfo();
            // With no current renderer, the view returns to the initial screen before any row is
            // built, including the delete row.
            if (mSetupRenderer == null) {
                showInitialScreen();
                return;
            }
            LogUtil.d("Setup Renderer :" + mSetupRenderer.getUdn());
    
            mModelType = mSetupRenderer.getModelType();
            mHasAmp = mSetupRenderer.isAvailableAmplifier();
    
            // バージョン依存実装の制御フラグを準備
            boolean hasBDRemoteMode = mSetupRenderer.hasBdRemoteCode();
            // バージョン依存実装の制御フラグ
            boolean hasMaxVolume = mSetupRenderer.isAvailableSetMaxVolume();
    
            // ブランド取得
            int brand_code = mSetupRenderer.getBrandCode();
    
            mRendererInfo = getRendererInfo();
            mHomeControl = getHomeControl(this);
    
            mAmpVolumeControlTextFix      = findViewById(R.id.settings_devicesetup_amp_volume_control_text_fix);
            mAmpVolumeControlTextVariable = findViewById(R.id.settings_devicesetup_amp_volume_control_text_variable);
            String language = getResources().getConfiguration().locale.getLanguage();
    
            // A model type of 0 builds none of these rows and leaves mDefaultFontSize at 0.
            if (mModelType != 0) {
                // The zones row appears only when the renderer reports more than one zone.
                if (mSetupRenderer.getZoneCount() > 1) {
                    SettingsUtil.setTextArrowView(this,
                            this,
                            R.id.settings_devicesetup_zones,
                            R.string.wd_zones,
                            Setup.SetupViews.VIEW_S17_ZONE_SETTINGS);
                }
                TextView tv = (TextView) SettingsUtil.setTextArrowView(this,
                        this,
                        R.id.settings_devicesetup_name,
                        R.string.wd_name,
                        Setup.SetupViews.VIEW_S08_EDIT_DEVICE_NAME);
                // Captured before the Blu-ray row exists, so onSizeChanged has a size limit
                // whenever mBdRemoteCode is set.
                mDefaultFontSize = tv.getTextSize();
                if (hasMaxVolume) {
                    SettingsUtil.setTextArrowView(this,
                            this,
                            R.id.settings_devicesetup_max_volume,
                            R.string.wd_max_volume,
                            Setup.SetupViews.VIEW_S18_MAX_VOLUME_SETTINGS);
                }
                SettingsUtil.setTextArrowView(this,
                        this,
                        R.id.settings_devicesetup_buttons,
                        R.string.wd_buttons,
                        Setup.SetupViews.VIEW_S05_BUTTON_SETUP);
                // Needs both the Blu-ray remote capability and brand code 1.
                if (hasBDRemoteMode && brand_code == 1) {
                    mBdRemoteCode = SettingsUtil.setTextArrowView(this,
                            this,
                            R.id.settings_devicesetup_bluray_remote_mode,
                            R.string.wd_blu_ray_remote_mode,
                            Setup.SetupViews.VIEW_S13_BD_REMOTE_MODE);
                }
    
                if (mHasAmp) {
                    mAmpVolumeControl = SettingsUtil.setCheckedTextView(this,
                            this, R.id.settings_devicesetup_amp_volume_control,
                            R.string.wd_amp_volume_control);
                    // For French, Spanish and Russian locales the label is fixed at 12 sp.
                    if (language.equals("fr") || language.equals("es") || language.equals("ru")) {
                        mAmpVolumeControl.setTextSize(12);
                    }
    
                    // The checkbox mirrors other-setting key 3 for this renderer, the same key
                    // setAmpVolDisp writes. A value of 1 checks it; any other value clears it.
                    int ampVol = 1;
                    if (mSetupRenderer != null) {
                    	ampVol = SettingControl.getInstance().getOtherSettings(mSetupRenderer, 3);
                    }
                    if (ampVol == 1) {
                      mAmpVolumeControl.setChecked(true);
                    } else {
                      mAmpVolumeControl.setChecked(false);
                    }
    
                    // When audio out reports 2, the checkbox is disabled and grayed and the
                    // variable explanation text is shown. Any other value enables the checkbox and
                    // shows the fixed text instead. The null checks let a layout leave out either
                    // text view.
                    if (mHomeControl.getAudioOut() == 2) {
                        mAmpVolumeControl.setEnabled(false);
                        mAmpVolumeControl.setTextColor(getResources().getColor(R.color.text_color_gray));
                        if (mAmpVolumeControlTextFix != null) {
                            mAmpVolumeControlTextFix.setVisibility(View.GONE);
                        }
                        
                        if (mAmpVolumeControlTextVariable != null) {
                            mAmpVolumeControlTextVariable.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mAmpVolumeControl.setEnabled(true);
                        mAmpVolumeControl.setTextColor(getResources().getColor(R.color.text_color));
                        if (mAmpVolumeControlTextFix != null) {
                            mAmpVolumeControlTextFix.setVisibility(View.VISIBLE);
                        }
                        
                        if (mAmpVolumeControlTextVariable != null) {
                            mAmpVolumeControlTextVariable.setVisibility(View.GONE);
                        }
                    }
                 }
            }
        } else {
        	// A null argument leaves mSetupRenderer null, so the delete only returns to the
        	// previous view and the title stays empty.
        	if (object != null) {
        	    mSetupRenderer = (RendererInfo) object;
                LogUtil.d("Setup Renderer(Delete Only) IP:" + mSetupRenderer.getIpAddress());
                LogUtil.d("Setup Renderer(Delete Only) udn:" + mSetupRenderer.getUdn());
        	}
        }
        if (mIsManualAdded) {
            mDeleteThisDevice = SettingsUtil.setTextView(this,
                    this,
                    R.id.settings_devicesetup_delete_this_device,
                    R.string.wd_delete_this_device);
        }
    }

    @Override
    public void onTitlebarLeft() {
        showPreviousView();
    }

    @Override
    public void onTitlebarRight() {
    }

    public void onClick(View v) {

        // Clicks are ignored while the view is paused.
        if (isPaused()) {
            return;
        }

        if (mIsManualAdded) {
            if (v.equals(mDeleteThisDevice)) {
                SoundEffect.start(1);
                DialogManager manager = new DialogManager(getContext());
                // Only the positive button acts. It deletes the manual renderer when one is known,
                // then returns to the previous view; other buttons just close the dialog.
                manager.createConfirmDialog(DialogManager.Confirm.CONFIRM_DELETE_DEVICE, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                        case DialogInterface.BUTTON_POSITIVE:    // Delete
                            if (mSetupRenderer != null) {
                                SettingControl.getInstance(getContext()).deleteMenualRenderer(mSetupRenderer);
                            }
                            showPreviousView();
                            break;
                        }
                    }});
                manager.show();
            }
        }
        // toggle() flips the check state first, and the new state is then saved as 1 or 0.
        if (mHasAmp) {
            if (v.equals(mAmpVolumeControl)) {
                SoundEffect.start(1);
                CheckedTextView tv = (CheckedTextView) v;
                tv.toggle();
                if (tv.isChecked()) {
                    mAmpVolDisp = 1;
                } else {
                    mAmpVolDisp = 0;
                }
                setAmpVolDisp(mAmpVolDisp);
            }
        }

        // Any clicked view whose tag is a Setup.SetupViews leads to that screen.
        Object tag = v.getTag();
        if (tag != null) {
            if (tag instanceof Setup.SetupViews) {
                Setup.SetupViews next = (Setup.SetupViews) tag;
                // When the model type is negative, name editing is blocked and the demo alert is
                // shown instead of opening the name screen.
                if (mModelType < 0
                        && next == Setup.SetupViews.VIEW_S08_EDIT_DEVICE_NAME) {
                    DialogManager manager = new DialogManager(getContext());
                    manager.createAlertDialog(DialogManager.Alert.ALERT_DEMO, null);
                    manager.show();
                } else {
                    showNextView(next);
                }
            }
        }
    }

    /**
     * Saves the flag under key 3 as a one-entry map through SettingControl, on mRendererInfo,
     * which initialize took from the same getRendererInfo() call as the renderer it reads from.
     * Nothing is saved while the view is paused.
     */
    private void setAmpVolDisp(int dispFlag) {
        if (isPaused()) {
            return;
        }

        SoundEffect.start(1);

        SettingControl settingControl = SettingControl.getInstance();
        Map<Integer, Integer> setting = new HashMap<Integer, Integer>();
        setting.put(3, dispFlag);
        settingControl.setOtherSettings(mRendererInfo, setting);
    }

    /**
     * Manually added devices are titled by IP address, others by friendly name, and the title is
     * empty when there is no renderer.
     */
    @Override
    public CharSequence getTitleVariable() {
        if (mSetupRenderer != null) {
            if (mIsManualAdded) {
                return mSetupRenderer.getIpAddress();
            } else {
                return mSetupRenderer.getFriendlyName();
            }
        }
        return "";
    }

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

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	LogUtil.IN();
    	super.onSizeChanged(w, h, oldw, oldh);
        // mBdRemoteCode is only non-null when the name row was built first, so mDefaultFontSize
        // holds a real size here. The resize runs on every size change, after the superclass has
        // handled it.
        if (mBdRemoteCode != null) {
            int resizeTextSize = setAutoSizedText(mBdRemoteCode, (int) mDefaultFontSize);
            ((TextView) mBdRemoteCode).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) resizeTextSize);
        }
    }

    // Largest text size (capped at defaultSize) whose text fits in 90% of the view's width
    private  int setAutoSizedText(View view, int defaultSize) {
        if (view != null) {
            // Text must fit within 90% of the measured width and within the full measured height.
            float wantedWidth = (view.getMeasuredWidth() * 0.9f);
            int wantedHeight = view.getMeasuredHeight();

            Paint mTextPaint = new Paint();

            // Tries pixel sizes from 100 down to 9. The first size whose ascent-plus-descent
            // height and text width are both strictly below the limits is returned, capped at
            // defaultSize. For example, with a 200 px wide view the width limit is 180: if 30 px
            // is the first size that fits and defaultSize is 42, it returns 30; if 50 px fits
            // first, it returns 42. When no size fits, or the view is null, it returns
            // defaultSize.
            for (int i = 100; i > 8; i--) {
                mTextPaint.setTextSize(i);
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                int pixelHeight = (int) (Math.abs(fm.ascent) + fm.descent);
                // Measures with a new default Paint rather than the view's own paint, so the
                // typeface and styling of the TextView are not taken into account.
                int pixelWidth = (int) mTextPaint.measureText(((TextView) view).getText().toString());
                    if (wantedHeight > pixelHeight && wantedWidth > pixelWidth) {
                        if (i <= defaultSize) {
                            return i;
                        }
                        return defaultSize;
                    }
            }
        }
        return defaultSize;
    }

}
