/*
 * Models the amplifier operation element as a tree. The outer object reads its own name, control
 * flag, display name and power settings, and gives the InputSource, Volume and Mute children to
 * nested element objects. Those three are built once in the constructor, and createSubElement
 * returns the same object each time their tag starts, so a repeated tag refills that object.
 * InputSource, in contrast, creates a new Source for each Source tag and keeps them in order. Each
 * nested class reads its values when its own tag closes, and Functions answers its flag queries
 * directly from its children.
 */
package com.zendanor.remoteapp.service.deviceinfo;

import java.util.ArrayList;
import java.util.List;

public class OperationAmplifier extends AbstractOperation {
	InputSource mInputSource;
	Volume mVolume;
	Mute mMute;
	boolean mControl;
	String mFunctionName;
	String mDispName;

	/**
	 * Filled when the Power tag closes, not the AmplifierOperation tag.
	 */
	boolean mPowerControl;
	int mPowerType;

	/**
	 * The names match the power type and the three digits of Volume's Type, but the parsing code
	 * here does not compare against them.
	 */
	public static final int TYPE_TOGGLE  = 0;
	public static final int TYPE_SEPERATE= 1;
	public static final int UNSUPPORT_LONG_TAB = 0;
	public static final int SUPPORT_LONG_TAB = 1;
	public static final int TYPE_UP_DOWN = 0;
	public static final int TYPE_SLIDER = 1;
	public static final int TYPE_UP_DOWN_SLIDER = 2;
	public static final int WITHOUT_VALUE = 0;
	public static final int WITH_VALUE = 1;

	protected OperationAmplifier() {
		super(ElementTag.AmplifierOperation);
		// Created here so the getters for these three return objects even before any parsing.
		mInputSource = new InputSource();
		mVolume = new Volume();
		mMute = new Mute();
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		// Returns false for exactly the three tags that createSubElement maps to nested objects,
		// and true for all others.
		switch(tag) {
		case InputSource:
		case Volume:
		case Mute:
			return false;
		default:
			return true;
		}
	}

	@Override
	protected AbstractElement createSubElement(ElementTag tag) {
		// Any other tag leaves element null.
		AbstractElement element = null;
		switch(tag) {
		case InputSource:
			element = mInputSource;
			break;
		case Volume:
			element = mVolume;
			break;
		case Mute:
			element = mMute;
			break;
		}
		return element;
	}

	@Override
	protected void doEndElement(ElementTag tag) {
		// Handles two closings: the operation's own tag reads name, control and display name, and
		// the Power tag reads the power control flag and type.
		if(tag == ElementTag.AmplifierOperation) {
			mFunctionName = getValue(ElementTag.FuncName);
			// The conditional is a plain comparison: true only when Control is 1.
			mControl = (getIntValue(ElementTag.Control,0) !=1)?false:true;
			mDispName = getValue(ElementTag.DispName);
		} else if (tag == ElementTag.Power) {
			mPowerControl = (getIntValue(ElementTag.Control,0) !=1)?false:true;
			mPowerType = getIntValue(ElementTag.Type, 0);
		}
	}

	@Override
	protected void doEndElement(ElementTag tag, int number) {
		// The number is ignored, so a numbered closing behaves like an unnumbered one.
		doEndElement(tag);
	}

	@Override
	public String getFunctionName() {
		return mFunctionName;
	}


	@Override
	public ElementTag getElementTag() {
		return ElementTag.AmplifierOperation;
	}

	@Override
	public String getElementTagString() {

		// Unlike OperationBd and OperationCd, no number is appended, so the result is always the
		// enum name.
		StringBuilder builder = new StringBuilder(ElementTag.AmplifierOperation.name());


		return builder.toString();
	}

	@Override
	public boolean isControl() {
		return mControl;
	}

	public String getDispName() {
		return mDispName;
	}

	public boolean isPowerControl() {
		return mPowerControl;
	}

	public int getPowerType() {
		return mPowerType;
	}

	public InputSource getInputSource() {
		return mInputSource;
	}

	public Volume getVolume() {
		return mVolume;
	}

	public Mute getMute() {
		return mMute;
	}

	@Override
	public boolean doStartElement(ElementTag tag, int number) {
		return true;
	}


	public static class InputSource extends AbstractElement
    {
		boolean mControl;
		/**
		 * createSubElement only appends to this list, so repeated Source tags are all kept in
		 * document order.
		 */
		List<Source> mSourceList = new ArrayList<Source>();
		Functions mFunctions;

		InputSource() {
			super(ElementTag.InputSource);
		}

		public boolean getControl() {
			return mControl;
		}

		public List<Source> getSourceList() {
			return mSourceList;
		}

		public List<String> getSourceStringList() {
			// Builds a new list with one display name per Source, in the same order as
			// mSourceList.
			List<String> result = new ArrayList<String>();

			for(Source source:mSourceList) {
				result.add(source.getDispName());
			}

			return result;
		}

		public Functions getFunctions()  {
			return mFunctions;
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			switch(tag) {
			case Source:
			case Functions:
				return false;
			default:
				return true;
			}
		}

		@Override
		protected void doEndElement(ElementTag tag) {
			if (tag == ElementTag.InputSource) {
				mControl = (getIntValue(ElementTag.Control, 0) == 1);
			}
		}

		@Override
		protected AbstractElement createSubElement(ElementTag tag) {
			AbstractElement element = null;
			switch(tag) {
			case Source:
				element = new Source();
				mSourceList.add((Source)element);
				break;
			case Functions:
				// A later Functions tag replaces the earlier object, so only the last one is kept.
				mFunctions = new Functions();
				element = mFunctions;
				break;
			}
			return element;
		}
    }

	public static class Source extends AbstractElement {
		/** Constructor */
		Source() {
			super(ElementTag.Source);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			return true;
		}

		public String getIconId() {
			return getValue(ElementTag.IconId);
		}

		public String getDispName() {
			return getValue(ElementTag.DispName);
		}
	}

	public static class Volume extends AbstractElement {
		boolean mControl;
		String mType=null;
		int mVolumeDesign;
		int mVolumeLongTap;
		int mVolumeValue;
		Functions mFunctions;

		Volume() {
			super(ElementTag.Volume);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			switch(tag) {
			case Functions:
				return false;
			default:
				return true;
			}
		}

		@Override
		protected void doEndElement(ElementTag tag) {
			if (tag == ElementTag.Volume) {
				mControl = getIntValue(ElementTag.Control, 0) == 1;
				mType = getValue(ElementTag.Type);

				// Type digits: design, long tap, value
				if (mType != null && mType.length() >= 3) {
					mVolumeDesign=Integer.parseInt(mType.substring(0, 1));
					mVolumeLongTap=Integer.parseInt(mType.substring(1, 2));
					mVolumeValue=Integer.parseInt(mType.substring(2, 3));
				}
			}
		}

		@Override
		protected AbstractElement createSubElement(ElementTag tag) {
			AbstractElement element = null;
			switch(tag) {
			case Functions:
				// As in InputSource, a repeated Functions tag replaces the previous object.
				mFunctions = new Functions();
				element = mFunctions;
				break;
			}
			return element;
		}

		public boolean getControl() {
			return mControl;
		}

		public String getType() {
			return mType;
		}

		public int getVolumeDesign() {
			return mVolumeDesign;
		}

		public int getVolumeLongTap() {
			return mVolumeLongTap;
		}

		public int getVolumeValue() {
			return mVolumeValue;
		}

		public Functions getFunctions()  {
			return mFunctions;
		}
	}

	public static class Mute extends AbstractElement {
		boolean mControl;
		Functions mFunctions;

		Mute() {
			super(ElementTag.Mute);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			switch(tag) {
			case Functions:
				return false;
			default:
				return true;
			}
		}

		@Override
		protected void doEndElement(ElementTag tag) {
			if (tag == ElementTag.Mute) {
				mControl = (getIntValue(ElementTag.Control, 0) == 1);
			}
		}

		@Override
		protected AbstractElement createSubElement(ElementTag tag) {
			AbstractElement element = null;
			switch(tag) {
			case Functions:
				// A repeated Functions tag replaces the previous object, so only the last one is
				// kept.
				mFunctions = new Functions();
				element = mFunctions;
				break;
			}
			return element;
		}

		public Functions getFunctions()  {
			return mFunctions;
		}

		public boolean getControl() {
			return mControl;
		}
	}

	public static class Functions extends AbstractElement {
		Functions() {
			super(ElementTag.Functions);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			return true;
		}

		/**
		 * Each flag here is read from the child on every call and is true only for the value 1.
		 */
		public boolean getStatus()  {
			return (getIntValue(ElementTag.GetStatus,0) == 1);
		}

		public boolean getHideSource()  {
			return (getIntValue(ElementTag.HideSource,0) == 1);
		}

		public boolean getMaxVolume()  {
			return (getIntValue(ElementTag.MaxVolume,0) == 1);
		}
	}
}
