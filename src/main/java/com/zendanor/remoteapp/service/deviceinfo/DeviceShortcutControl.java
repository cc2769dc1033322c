package com.zendanor.remoteapp.service.deviceinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shortcut definitions of a zone: EntryList holds every shortcut the zone offers, DefaultList the
 * initial button assignment. A Shortcut child is built for whichever list was opened last.
 */
public class DeviceShortcutControl extends AbstractElement {

	private List<Shortcut> mEntryList = new ArrayList<Shortcut>();
	private List<DefaultShortcut> mDefaultList = new ArrayList<DefaultShortcut>();
	private boolean mIsDefaultList = false;

	DeviceShortcutControl() {
		super(ElementTag.ShortcutControl);
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		switch (tag) {
		case EntryList:
			mIsDefaultList = false;
			return true;
		case DefaultList:
			mIsDefaultList = true;
			return true;
		case Shortcut:
			return false;
		default:
			return true;
		}
	}

	@Override
	protected AbstractElement createSubElement(ElementTag tag) {
		AbstractElement element = null;
		switch (tag) {
		case Shortcut:
			if (mIsDefaultList) {
				DefaultShortcut shortcut = new DefaultShortcut();
				mDefaultList.add(shortcut);
				element = shortcut;
			} else {
				Shortcut shortcut = new Shortcut();
				mEntryList.add(shortcut);
				element = shortcut;
			}
			break;
		default:
			break;
		}
		return element;
	}

	public boolean isEnableShortcutControl() {
		return (getIntValue(ElementTag.Control, 0) == 1);
	}

	public List<Shortcut> getShortcutEntryList() {
		return mEntryList;
	}

	public List<DefaultShortcut> getShortcutDefaultList() {
		return mDefaultList;
	}

	/**
	 * One offered shortcut. Category 0 is unused, 1 setup, 2 operation, 3 quick select, 4 source
	 * and 5 surround mode.
	 */
	public static class Shortcut extends AbstractElement {

		Shortcut() {
			super(ElementTag.Shortcut);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			return true;
		}

		public int getCategory() {
			return getIntValue(ElementTag.Category, 0);
		}

		public String getFuncName() {
			return getValue(ElementTag.FuncName);
		}

		public String getDisplayName() {
			return getValue(ElementTag.DispName);
		}

		public int getIconId() {
			return getIntValue(ElementTag.IconId, 0);
		}
	}

	/**
	 * One default button: the category and FuncName of an offered shortcut.
	 */
	public static class DefaultShortcut extends AbstractElement {

		DefaultShortcut() {
			super(ElementTag.Shortcut);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			return true;
		}

		public int getCategory() {
			return getIntValue(ElementTag.Category, 0);
		}

		public String getFuncName() {
			return getValue(ElementTag.FuncName);
		}
	}
}
