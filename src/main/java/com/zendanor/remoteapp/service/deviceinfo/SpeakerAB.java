/*
 * Models a speaker A/B element of the device-info XML. The outer element owns one speaker list,
 * which in turn owns the individual speaker entries and one functions block. The parser reaches
 * the nested levels through createSubElement, which hands back the prebuilt SpList and Functions
 * objects or a fresh Sp for each speaker. The two control flags are captured when their own
 * elements close. Display names, command numbers and status are read from stored values on each
 * getter call.
 */
package com.zendanor.remoteapp.service.deviceinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <B>Description:</B> スピーカーAB メニューリスト<BR>
 */
public class SpeakerAB extends AbstractElement {
    boolean mSpeakerABControl;
    /**
     * Created once with the outer element; every SpList child the parser meets is routed into this
     * same object.
     */
    SpList mSpList =new SpList();

    SpeakerAB() {
        super(ElementTag.SpeakerAB);
    }

    @Override
    public boolean doStartElement(ElementTag tag) {
        // Returns false for SpList, the one tag createSubElement gives a child for, and true for
        // every other tag.
        switch (tag) {
            case SpList:
                return false;
            default:
                return true;
        }
    }

    /**
     * @return SpList情報
     */
    public SpList getSpList(){
        return mSpList;
    }

    /**
     * @return  Function名
     */
    public String getFuncName(){
        return getValue(ElementTag.FuncName);
    }

    @Override
    protected void doEndElement(ElementTag tag) {
        if (tag == ElementTag.SpeakerAB){
            // Set only at the closing SpeakerAB tag; it is true only for a Control value of
            // exactly 1, with 0 as the fallback.
            mSpeakerABControl = (getIntValue(ElementTag.Control, 0) == 1);
        }
    }

    @Override
    public AbstractElement createSubElement(ElementTag tag) {
        final AbstractElement result;
        switch (tag) {
            case SpList:
                result = mSpList;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * @return スピーカAB機能のコントロール
     */
    public boolean getSpeakerABControl() {
        return mSpeakerABControl;
    }

    /**
     * @return スピーカAB表示名
     */
    public String getDispName() {
        return getValue(ElementTag.DispName);
    }

    /**
     * <B>Description:</B> スピーカーリスト情報<BR>
     */
    public static class SpList extends AbstractElement {
        //スピーカーリストコントロール
        boolean mControl;
        //Spリスト
        private List<Sp> mSpList = new ArrayList<>();
        //機能リスト
        Functions mFunctions = new Functions();

        SpList() {
            super(ElementTag.SpList);
        }

        @Override
        public boolean doStartElement(ElementTag tag) {
            // SpList itself is among the false cases here, though createSubElement in this class
            // builds children only for Sp and Functions.
            switch (tag) {
                case SpList:
                case Sp:
                case Functions:
                    return false;
                default:
                    return true;
            }
        }

        @Override
        protected void doEndElement(ElementTag tag) {
            if (tag==ElementTag.SpList){
                // Same rule as the outer flag: only a Control value of 1 at the closing SpList tag
                // makes it true.
                mControl = (getIntValue(ElementTag.Control, 0) == 1);
            }
        }


        @Override
        protected AbstractElement createSubElement(ElementTag tag) {
            final AbstractElement result;
            switch (tag) {
                case Sp:
                    {
                        // Each Sp tag creates a new entry appended in document order, whereas
                        // Functions always reuses the single mFunctions object.
                        Sp tmp = new Sp();
                        mSpList.add(tmp);
                        result = tmp;
                    }
                    break;
                case Functions:
                    result = mFunctions;
                    break;
                default:
                    result = null;
                    break;
            }
            return result;
        }

        /**
         * mControl
         * 
         * @return コントロール
         */
        public boolean isControl() {
            return mControl;
        }

        /**
         * mSpList
         * 
         * @return  Spリスト
         */
        public List<Sp> getSpList() {
            // Returns the live list, not a copy.
            return mSpList;
        }

        /**
         * mFunctions
         * 
         * @return  機能
         */
        public Functions getFunctions(){
            return mFunctions;
        }

        /**
         * DispName
         * 
         * @return 表示名前
         */
        public String getDispName() {
            return getValue(ElementTag.DispName);
        }
    }

    /**
     * <B>Description:</B> Sp情報<BR>
     */
    public static class Sp extends AbstractElement {

        Sp() {
            super(ElementTag.Sp);
        }

        @Override
        public boolean doStartElement(ElementTag tag) {
            return true;
        }

        /**
         * DispName
         * 
         * @return  スピーカー名前
         */
        public String getDispName(){
            return getValue(ElementTag.DispName);
        }

        /**
         * CmdNo
         * 
         * @return スピーカデータ
         */
        public int getCmdNo(){
            // Read from stored values on every call, with 0 passed as the fallback.
            return getIntValue(ElementTag.CmdNo, 0);
        }

    }

    /**
     * <B>Description:</B> Status 情報<BR>
     */
    public static class Functions extends AbstractElement {

        Functions() {
            super(ElementTag.Functions);
        }

        @Override
        public boolean doStartElement(ElementTag tag) {
            return true;
        }

        /** ステータス */
        public int GetStatus(){
            // Read from stored values on every call, with 0 passed as the fallback.
            return getIntValue(ElementTag.GetStatus, 0);
        }
    }
}
