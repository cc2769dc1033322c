package com.zendanor.remoteapp.service.deviceinfo;

/**
 * Base of the operation elements (Bd, Cd, Tuner, Amplifier, Cursor, Dock, Favorites, Clock).
 */
public abstract class AbstractOperation extends AbstractElement {

	protected AbstractOperation(ElementTag tag) {
		super(tag);
	}

	/**
	 * Key under which the operation is registered, matched against the shortcut FuncName.
	 */
	public abstract String getFunctionName();

	public abstract ElementTag getElementTag();

	/**
	 * Tag name, with the element number appended for numbered operations.
	 */
	public abstract String getElementTagString();

	public abstract boolean isControl();
}
