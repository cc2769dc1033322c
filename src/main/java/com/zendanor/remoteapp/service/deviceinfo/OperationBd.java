/*
 * Holds one numbered BD operation element. The number given at construction tells instances apart,
 * and doEndElement fills the control flag, display name, function set and shortcut flag when the
 * BdOperation tag closes. The function name is the enum name, set at that same closing, so it is
 * null before it.
 */
package com.zendanor.remoteapp.service.deviceinfo;

public class OperationBd extends AbstractOperation {
	boolean mControl;
	String mFunctionName;
	String mDispName;
	int mOpeFuncSet;
	boolean mShortcutControl;
	int mNumber;

	private static final String FUNCTION_NAME = ElementTag.BdOperation.name();

	protected OperationBd(int number) {
		super(ElementTag.BdOperation);
		mNumber = number;
	}

	@Override
	protected void doEndElement(ElementTag tag) {
		if(tag == ElementTag.BdOperation) {
			mFunctionName = FUNCTION_NAME;
			mControl = (getIntValue(ElementTag.Control,0)==1);
			mDispName = getValue(ElementTag.DispName);
			// Stored as a raw int, not split into digits.
			mOpeFuncSet = getIntValue(ElementTag.OpeFuncSet, 0);
			mShortcutControl = (getIntValue(ElementTag.ShortcutControl,0)==1);
		}
	}

	@Override
	protected void doEndElement(ElementTag tag, int number) {
		// The number is ignored; numbered closings run the same code.
		doEndElement(tag);
	}

	@Override
	public String getFunctionName() {
		return mFunctionName;
	}

	@Override
	public ElementTag getElementTag() {
		return ElementTag.BdOperation;
	}

	@Override
	public String getElementTagString() {
		StringBuilder builder = new StringBuilder(ElementTag.BdOperation.name());

		// Zero or a negative number gives the bare name; number 2 gives "BdOperation2".
		if (mNumber > 0)
			builder.append(mNumber);

		return builder.toString();
	}

	@Override
	public boolean isControl() {
		return mControl;
	}

	public String getDispName() {
		return mDispName;
	}

	public int getOpeFuncSet() {
		return mOpeFuncSet;
	}

	public boolean isShortcutControl() {
		return mShortcutControl;
	}

	public int getNumber() {
		return mNumber;
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		return true;
	}

	@Override
	public boolean doStartElement(ElementTag tag, int number) {
		return true;
	}

}
