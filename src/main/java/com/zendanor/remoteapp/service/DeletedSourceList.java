package com.zendanor.remoteapp.service;

public class DeletedSourceList {
	public static final int DELETEDSOURCE_USE_ERROR = -1;
	public static final int DELETEDSOURCE_USE_NG = 0;
	public static final int DELETEDSOURCE_USE_OK = 1;
	int mZone;
	DeletedSource[] mDeletedSourceList;

	/**
	 * Construction
	 *
	 * @param zone Zone of the source
	 * @param deletedSourceList Deleted Source List
	 */
	DeletedSourceList(int zone, DeletedSource[] deletedSourceList) {
		mZone = zone;
		mDeletedSourceList = deletedSourceList;
	}

	/**
	 * Obtain the zone of the source
	 *
	 * @return Zone
	 */
	public int getZone() {
		return mZone;
	}

	/**
	 * Size of the deleted source list
	 *
	 * @return Size of the source list
	 */
	public int getSize() {
		return (mDeletedSourceList != null) ? mDeletedSourceList.length : 0;
	}

	/**
	 * Obtain the deleted source
	 *
	 * @param nIndex Index of the deleted source
	 *
	 * @return An item of the source
	 */
	public DeletedSource getDeletedSource (int nIndex) {
		// Out-of-range indexes, and any index when the list is null, give null rather than an
		// exception.
		if ((nIndex < 0) || (nIndex >= getSize())) {
			return null;
		}

		return mDeletedSourceList[nIndex];
	}

	/**
	 * Obtain the deleted source list
	 *
	 * @return Deleted source list
	 */
	public DeletedSource[] getDeletedSourceList() {
		// Returns the held array itself, so changes made by the caller show up here.
		return mDeletedSourceList;
	}

	public boolean isDeletedFunc(String funcname) {
		boolean result = false;

		// Unlike getSize, this iterates the array directly, so the list must be non-null. Names
		// match ignoring case, and any matching entry whose use is not OK, including ERROR, marks
		// the function as deleted.
		for (DeletedSource source: mDeletedSourceList) {
			if (source.getFuncName().equalsIgnoreCase(funcname)) {
				if (source.getUse() != DELETEDSOURCE_USE_OK) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Source Information
	 */
	public static class DeletedSource {
		String mName;
		String mFuncName;
		int mUse;

		/**
		 * Construction
		 *
		 * @param name Deleted source name for display
		 * @param funcName Function name of the source
		 * @param use Use state of the source
		 */
		DeletedSource(String name, String funcName, int use) {
			mName = name;
			mFuncName = funcName;
			mUse = use;
		}

		/**
		 * Obtain the deleted source name for display
		 *
		 * @return Deleted source name for display
		 */
		public String getName() {
			return mName;
		}

		public String getFuncName() {
			return mFuncName;
		}

		public int getUse() {
			return mUse;
		}
	}
}
