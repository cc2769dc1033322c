package com.zendanor.remoteapp.service.status;

/**
 * The device's input sources: default names with their renamed names and deleted flags, three
 * parallel arrays as in ZoneStatus.
 */
public class SourceListStatus {

	private String[] mDefaultNames;

	private String[] mRenamedFunctions;

	private boolean[] mDeletedStatuses;

	public SourceListStatus(String[] defaultNames, String[] renamedFunctions,
			boolean[] deletedStatuses) {
		mDefaultNames = defaultNames;
		mRenamedFunctions = renamedFunctions;
		mDeletedStatuses = deletedStatuses;
	}

	public String[] getDefaultNames() {
		return mDefaultNames;
	}

	public String[] getRenamedFunctions() {
		return mRenamedFunctions;
	}

	public boolean[] getDeletedStatuses() {
		return mDeletedStatuses;
	}
}
