package com.zendanor.remoteapp.service.deviceinfo;

/**
 * Device-wide Clock operation (DeviceCapabilities/Operation/Clock).
 */
public class OperationClock extends AbstractOperation {

	/** Key of the "Clock" shortcut. */
	private static final String FUNCTION_NAME = ElementTag.Clock.name();

	protected OperationClock() {
		super(ElementTag.Clock);
	}

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	public ElementTag getElementTag() {
		return ElementTag.Clock;
	}

	@Override
	public String getElementTagString() {
		return ElementTag.Clock.name();
	}

	/**
	 * Read on each call; only the value 1 counts.
	 */
	@Override
	public boolean isControl() {
		return (getIntValue(ElementTag.Control, 0) == 1);
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		return true;
	}
}
