/*
 * Holds one tuner operation description read from a device-info XML element and exposes it through
 * getters. Parsing is event driven: the base class collects child values, and doEndElement copies
 * them into fields when the TunerOperation element closes. Each closing Band element appends its
 * Name to the band list. Until that closing event arrives, every field keeps its Java default
 * (null, 0 or false), and the band list stays empty. The constructor's number lets several tuner
 * blocks be told apart in getElementTagString.
 */
package com.zendanor.remoteapp.service.deviceinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <B>Description:</B> Tuner 機能<BR>
 */
public class OperationTuner extends AbstractOperation {
    /**
     * Holds the enum constant's name, "TunerOperation". It is copied into mFunctionName only at
     * the closing tag, so getFunctionName returns null before that.
     */
    private static final String FUNCTION_NAME = ElementTag.TunerOperation.name();
    
    /** Function 名 */
    String mFunctionName;
    
    /** チューナタイプ*/
    int mTunerType;
    
    /** 表示名 */
    String mDispName;
    
    /** プリセット最大数 */
    int mMaxPresets;
    
    /** バンド名リスト */
    List<String> mBandList = new ArrayList<>();
    
    /**
     * Like the other flags below, this is true only when the child value read at the closing tag
     * is exactly 1; 0, 2 or the fallback 0 all give false.
     */
    boolean mControl;
    
    /** バンド選択 */
    boolean mSelectBand;
    
    /** プリセットリスト */
    boolean mGetPresetList;
    
    /** プリセット呼び出し */
    boolean mPresetCall;
    
    /** プリセットアップ／ダウン */
    boolean mPresetUpDown;
    
    /** チューンアップ／ダウン */
    boolean mTuneUpDown;
    
    /** マルチキャストチューン呼び出し */
    boolean mMulticastChUpDown;
    
    /** 周波数ダイレクト */
    boolean mFreqDirect;
    
    boolean mAddToFavorite;
    
    boolean mFavoriteCallFromPb;
    
    boolean mShortcutControl;
    
    /** 本クラス複数記述の場合のインデクス No */
    int mNumber;
    
    /**
     * number is kept as given; 0 or less means the tag string gets no numeric suffix.
     */
    protected OperationTuner(int number) {
        super(ElementTag.TunerOperation);

        mNumber = number;
    }

    @Override
    public boolean doStartElement(ElementTag tag) {
        switch (tag) {
            default:
                return true;
        }
    }

    @Override
    public boolean doStartElement(ElementTag tag, int index) {
        switch (tag) {
            default:
                return true;
        }
    }

    @Override
    protected void doEndElement(ElementTag tag) {
        if (tag == ElementTag.TunerOperation) {
            mFunctionName = FUNCTION_NAME;
            // TunerType and MaxPresets keep the raw int, with 0 passed as the fallback.
            mTunerType = getIntValue(ElementTag.TunerType, 0);
            mControl = (getIntValue(ElementTag.Control, 0) == 1);
            mDispName = getValue(ElementTag.DispName);
            mMaxPresets = getIntValue(ElementTag.MaxPresets, 0);
            mSelectBand = (getIntValue(ElementTag.SelectBand, 0) == 1);
            mGetPresetList = (getIntValue(ElementTag.GetPresetList, 0) == 1);
            mPresetCall = (getIntValue(ElementTag.PresetCall, 0) == 1);
            mPresetUpDown = (getIntValue(ElementTag.PresetUpDown, 0) == 1);
            mTuneUpDown = (getIntValue(ElementTag.TuneUpDown, 0) == 1);
            mMulticastChUpDown = (getIntValue(ElementTag.MulticastChUpDown, 0) == 1);
            mFreqDirect = (getIntValue(ElementTag.FreqDirect, 0) == 1);
            mAddToFavorite = (getIntValue(ElementTag.AddToFavorite, 0) == 1);
            mFavoriteCallFromPb = (getIntValue(ElementTag.FavoriteCallFromPb, 0) == 1);
            mShortcutControl = (getIntValue(ElementTag.ShortcutControl, 0) == 1);
        } else if (tag == ElementTag.Band) {
            // Each closing Band appends its Name in arrival order. Duplicates are kept and the
            // list is never cleared, so a repeated parse adds to it.
            String tmp = getValue(ElementTag.Name);
            mBandList.add(tmp);
        }
    }

    @Override
    protected void doEndElement(ElementTag tag, int arg1) {
        // The index argument is ignored, so indexed end events are handled exactly like plain
        // ones.
        doEndElement(tag);
    }

    /* getter */
    @Override
    public String getFunctionName() {
        return mFunctionName;
    }
    
    @Override
    public ElementTag getElementTag() {
        return ElementTag.TunerOperation;
    }
    
    @Override
    public String getElementTagString() {
        // Example: number 2 gives "TunerOperation2", while number 0 gives plain "TunerOperation".
        StringBuilder sb = new StringBuilder(ElementTag.TunerOperation.name());
        if (mNumber > 0) {
            sb.append(mNumber);
        }
        return sb.toString();
    }

    /**
     * @return control
     */
    @Override
    public boolean isControl() {
        return mControl;
    }

    /**
     * @return tunerType
     */
    public int getTunerType() {
        return mTunerType;
    }

    /**
     * @return dispName
     */
    public String getDispName() {
        return mDispName;
    }

    /**
     * @return maxPresets
     */
    public int getMaxPresets() {
        return mMaxPresets;
    }

    /**
     * @return bandList
     */
    public List<String> getBandList() {
        // Returns the live list, not a copy, so changes a caller makes show up in this object.
        return mBandList;
    }

    /**
     * @return selectBand
     */
    public boolean isSelectBand() {
        return mSelectBand;
    }

    /**
     * @return getPresetList
     */
    public boolean isGetPresetList() {
        return mGetPresetList;
    }

    /**
     * @return presetCall
     */
    public boolean isPresetCall() {
        return mPresetCall;
    }

    /**
     * @return presetUpDown
     */
    public boolean isPresetUpDown() {
        return mPresetUpDown;
    }

    /**
     * @return tuneUpDown
     */
    public boolean isTuneUpDown() {
        return mTuneUpDown;
    }

    /**
     * @return multicastChUpDown
     */
    public boolean isMulticastChUpDown() {
        return mMulticastChUpDown;
    }

    /**
     * @return mFreqDirect
     */
    public boolean isFreqDirect() {
        return mFreqDirect;
    }
    
    /**
     * @return addToFavorite
     */
    public boolean isAddToFavorite() {
        return mAddToFavorite;
    }

    /**
     * @return favoriteCallFromPb
     */
    public boolean isFavoriteCallFromPb() {
        return mFavoriteCallFromPb;
    }

    /**
     * @return shortcutControl
     */
    public boolean isShortcutControl() {
        return mShortcutControl;
    }

    /**
     * Returns the number given to the constructor, unchanged.
     */
    public int getNumber() {
        return mNumber;
    }

}
