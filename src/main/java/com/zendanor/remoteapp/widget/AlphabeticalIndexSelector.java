/*
 * Index bar with fixed sections A to Z plus #, to which callers pass their own section list.
 * setSections maps each caller position to the matching fixed position and enables only those
 * sections. setSectionEnabled and click events convert between the two numberings through a pair
 * of maps.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public class AlphabeticalIndexSelector extends IndexSelector {
	
	private static final String[] INDEX_CHARS
	= {"A","B","C","D","E","F","G","H","I","J","K","L","M",
	   "N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#" };
	
	private HashMap<Integer, Integer> mUserIndexMap = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> mReverseIndexMap = new HashMap<Integer, Integer>();

	public AlphabeticalIndexSelector(Context context) {
		super(context);
	}

	public AlphabeticalIndexSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The base always holds the full fixed list; caller sections only decide which fixed
		// entries are enabled.
		super.setSections(INDEX_CHARS);
		disableAllSection();
	}
	
	@Override
	public void setSections(String[] sections) {
		mUserIndexMap.clear();
		mReverseIndexMap.clear();
		disableAllSection();
		// Example: sections {"B","#"} map caller 0 to fixed 1 and caller 1 to fixed 26, enabling
		// only B and #; a string with no match gets no mapping. With a duplicate such as
		// {"A","A"}, fixed 0 maps back to caller 1, the later entry.
		for (int i = 0; i < sections.length; i++) {
			if (mUserIndexMap.containsKey(i)) {
				continue;
			}
			for (int j = 0; j < INDEX_CHARS.length; j++) {
				if (sections[i].equals(INDEX_CHARS[j])) {
					mUserIndexMap.put(i, j);
					mReverseIndexMap.put(j, i);
					super.setSectionEnabled(j, true);
					break;
				}
			}
		}
	}
	
	@Override
	public void setSectionEnabled(int location, boolean enabled) {
		// Caller positions that matched no fixed section are ignored.
		if (!mUserIndexMap.containsKey(location)) {
			return;
		}
		super.setSectionEnabled(translateUserPosition(location), enabled);
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// The view tag holds the fixed position, which is mapped back to the caller's index
			// before the listener sees it.
			mListener.onIndexClick(translateRealPosition((Integer) v.getTag()));
		}
	}
	
	private int translateUserPosition(int position) {
		return mUserIndexMap.get(position);
	}
	
	private int translateRealPosition(int position) {
		return mReverseIndexMap.get(position);
	}
	
	private void disableAllSection() {
        for (int i = 0; i < INDEX_CHARS.length; i++) {
            super.setSectionEnabled(i, false);
        }
	}
}
