package com.zendanor.remoteapp.service.status;

import com.zendanor.remoteapp.service.ContentInfo;

/**
 * One page of browse results. The array is stored and returned as is, and totalMatches is either
 * -1 or the total count.
 */
public class ContentsList {

	/** The Content Information list */
	private ContentInfo[] mContents;

	/** The Total Matches */
	private int mTotalMatches;

	/**
	 * Constructor
	 *
	 * @param contents
	 *            Media List
	 * @param totalMatches
	 *            -1 or Totals
	 */
	ContentsList(ContentInfo[] contents, int totalMatches) {

		mContents = contents;
		mTotalMatches = totalMatches;

	}

	/**
	 * Get Media List
	 *
	 * @return Media List
	 */
	public ContentInfo[] getContentsList() {
		return mContents;
	}

	/**
	 * Get Total Matches
	 *
	 * @return (-1 or Total)
	 */
	public int getTotalMatches() {
		return mTotalMatches;
	}

}
