/*
 * Collects the quick-select entries of a device-info XML element and offers them keyed by function
 * name. The parser asks createSubElement for a child per entry, and those children are kept in a
 * list in creation order. When the QuickSelect element closes, the list is folded into an
 * insertion-ordered map. In merge mode an entry whose 1-based index already exists is reused
 * instead of added, so a second pass updates the same objects. Control, MaxQuickSelect and
 * SetQuickSelect are read from the stored values each time their getter is called.
 */
package com.zendanor.remoteapp.service.deviceinfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <B>Description:</B> Quick Select 情報<BR>
 */
public class QuickSelect extends AbstractElement {
    //Quick Select 情報リスト
    private List<QuickSelectInfo> mQuickSelectListList = new ArrayList<>();
    /**
     * LinkedHashMap keeps the list's order; a repeated function name replaces the earlier value
     * but keeps its first position.
     */
    private Map<String, QuickSelectInfo> mQuickSelect = new LinkedHashMap<>();

    QuickSelect() {
        super(ElementTag.QuickSelect);
    }

    @Override
    public boolean doStartElement(ElementTag tag) {
        return true;
    }

    @Override
    protected boolean doStartElement(ElementTag tag, int arg1) {
        return false;
    }

    @Override
    protected void doEndElement(ElementTag tag) {
        if (tag == ElementTag.QuickSelect) {
            // The map is filled without being cleared, so on a later pass keys that reappear are
            // overwritten and the others remain.
            for(QuickSelectInfo info : mQuickSelectListList) {
                mQuickSelect.put(info.getFunctionName(), info);
            }
        }
    }

    @Override
    public AbstractElement createSubElement(ElementTag tag, int index) {
        QuickSelectInfo result = null;

        if(!isMergeMode()) {
            // Outside merge mode every call adds a new entry, even for an index already seen.
            result = new QuickSelectInfo(index);
            mQuickSelectListList.add(result);
        } else {
            // index is the tag's number (QuickSelect1 is 1), the list counts from 0.
            result = (index >= 1 && index <= mQuickSelectListList.size())
                    ? mQuickSelectListList.get(index - 1) : null;
            // Example: with three entries, index 2 reuses list position 1, while index 0 or 4
            // falls through here and appends a new entry.
            if (result == null) {
                result = new QuickSelectInfo(index);
                mQuickSelectListList.add(result);
            }
        }
        return result;
    }

    public boolean isControl() {
        return (getIntValue(ElementTag.Control, 0) == 1);
    }

    /**
     * @return maxQuickSelectNum
     */
    public int getMaxQuickSelectNum() {
        return getIntValue(ElementTag.MaxQuickSelect, 0);
    }

    /**
     * @return EnableSetQuickSelectPost
     */
    public boolean isEnableSetQuickSelectPost() {
        return (getIntValue(ElementTag.SetQuickSelect, 0) == 1);
    }

    /**
     * @return  QuickSelectリスト
     */
    public Map<String, QuickSelectInfo> getQuickSelectList() {
        return mQuickSelect;
    }

    @Override
    public void setMergeMode(boolean mergeMode) {
        super.setMergeMode(mergeMode);
        // Only entries already in the list receive the new mode.
        for(QuickSelectInfo info : mQuickSelectListList) {
            info.setMergeMode(mergeMode);
        }
    }

    /**
     * <B>Description:</B> QuickSelect情報<BR>
     */
    public static class QuickSelectInfo extends AbstractElement {
        private String mName;       //<Name>
        private String mFuncName;   //<FuncName>
        private boolean mShortcutControl;
        private int mNo;

        QuickSelectInfo(int index) {
            // Uses the QuickSelect tag, so its own doEndElement matches that tag; the index
            // argument is not stored.
            super(ElementTag.QuickSelect);
        }

        @Override
        public boolean doStartElement(ElementTag tag) {
            return true;
        }

        @Override
        public boolean doStartElement(ElementTag tag, int arg1) {
            return true;
        }

        @Override
        protected void doEndElement(ElementTag tag) {
            if (tag == ElementTag.QuickSelect){
                mName = getValue(ElementTag.Name);
                mFuncName = getValue(ElementTag.FuncName);
                mShortcutControl = (getIntValue(ElementTag.ShortcutControl, 0) == 1);
                mNo = getIntValue(ElementTag.No, 0);
            }
        }

        @Override
        protected void doEndElement(ElementTag tag, int arg1) {
            doEndElement(tag);
        }

        /**
         * @return mName
         */
        public String getName() {
            return mName;
        }

        /**
         * @return DispName
         */
        public String getDispName() {
            // Unlike the other getters, the display name is read from the stored values on each
            // call rather than captured at the closing tag.
            return getValue(ElementTag.DispName);
        }

        /**
         * @return mFuncName
         */
        public String getFunctionName() {
            return mFuncName;
        }

        /**
         * @return mShortcutControl
         */
        public boolean getShortcutControl() {
            return mShortcutControl;
        }

        /**
         * @return mNo
         */
        public int getNo() {
            return mNo;
        }
    }
}
