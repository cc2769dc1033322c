package com.zendanor.remoteapp.dlnacontrol;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Turns per-section counts into start positions. For example, counts {3, 2, 4} give positions {0,
 * 3, 5} and mCount 9.
 */
public class ContentListSectionIndexer implements SectionIndexer {
    private final String[] mSections;
    private final int[] mPositions;
    private final int mCount;

    /**
     * Edits and keeps the caller's sections array itself. Null entries become a single space, and
     * the others are trimmed.
     */
    public ContentListSectionIndexer(String[] sections, int[] counts) {
        if (sections == null || counts == null) {
            throw new NullPointerException();
        }

        if (sections.length != counts.length) {
            throw new IllegalArgumentException(
                    "The sections and counts arrays must have the same length");
        }

        mSections = sections;
        mPositions = new int[counts.length];

        int position = 0;
        for (int i = 0; i < sections.length; i++) {
            if (mSections[i] == null) {
                mSections[i] = " ";
            } else {
                mSections[i] = mSections[i].trim();
            }

            mPositions[i] = position;
            position += counts[i];
        }
        mCount = position;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    @Override
    public int getPositionForSection(int section) {
        // Section indexes outside the array return -1.
        if (section < 0 || section >= mSections.length) {
            return -1;
        }
        return mPositions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions outside 0 to mCount-1 return -1. A section with count 0 shares its start with
        // the next one, and binarySearch may match either.
        if (position < 0 || position >= mCount) {
            return -1;
        }

        int index = Arrays.binarySearch(mPositions, position);

        /*
         * Consider this example: section positions are 0, 3, 5; the supplied
         * position is 4. The section corresponding to position 4 starts at
         * position 3, so the expected return value is 1. Binary search will not
         * find 4 in the array and thus will return -insertPosition-1, i.e. -3.
         * To get from the out insert position to the desired section number, we
         * need to take the absolute value and subtract 2.
         */
        return index >= 0 ? index : -index - 2;
    }
}
