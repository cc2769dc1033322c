package com.zendanor.remoteapp.service.deviceinfo;

/**
 * Dock operation of a zone. A source refers to it with RelatedFunc "DockOperation".
 */
public class OperationDock extends AbstractOperation {
	boolean mControl;
	String mFunctionName;
	String mDispName;
	int mOpeFuncSet;

	private static final String FUNCTION_NAME = ElementTag.DockOperation.name();

	protected OperationDock() {
		super(ElementTag.DockOperation);
	}

	@Override
	protected void doEndElement(ElementTag tag) {
		if (tag == ElementTag.DockOperation) {
			mFunctionName = FUNCTION_NAME;
			mControl = (getIntValue(ElementTag.Control, 0) == 1);
			mDispName = getValue(ElementTag.DispName);
			mOpeFuncSet = getIntValue(ElementTag.OpeFuncSet, 0);
		}
	}

	@Override
	public String getFunctionName() {
		return mFunctionName;
	}

	@Override
	public ElementTag getElementTag() {
		return ElementTag.DockOperation;
	}

	@Override
	public String getElementTagString() {
		return ElementTag.DockOperation.name();
	}

	@Override
	public boolean isControl() {
		return mControl;
	}

	public String getDispName() {
		return mDispName;
	}

	/**
	 * Layout set of the dock screen; 0 is the only one the app draws.
	 */
	public int getOpeFuncSet() {
		return mOpeFuncSet;
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		return true;
	}
}
