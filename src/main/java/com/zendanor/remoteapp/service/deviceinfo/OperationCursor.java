package com.zendanor.remoteapp.service.deviceinfo;

/**
 * Cursor operation of a zone: Control and CursorType, read when Cursor closes.
 */
public class OperationCursor extends AbstractOperation {
	boolean mControl;
	int mCursorType;

	/**
	 * Always the tag name, so the operation is registered under "Cursor" even before parsing.
	 */
	private static final String FUNCTION_NAME = ElementTag.Cursor.name();

	protected OperationCursor() {
		super(ElementTag.Cursor);
	}

	@Override
	protected void doEndElement(ElementTag tag) {
		if (tag == ElementTag.Cursor) {
			mControl = (getIntValue(ElementTag.Control, 0) == 1);
			mCursorType = getIntValue(ElementTag.CursorType, 0);
		}
	}

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	public ElementTag getElementTag() {
		return ElementTag.Cursor;
	}

	@Override
	public String getElementTagString() {
		return ElementTag.Cursor.name();
	}

	@Override
	public boolean isControl() {
		return mControl;
	}

	public int getCursorType() {
		return mCursorType;
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		return true;
	}
}
