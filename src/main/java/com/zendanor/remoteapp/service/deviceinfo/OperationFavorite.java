/*
 * Exposes the device-wide favorites capability as a control flag, three call and edit permissions
 * and a maximum count, each read from this element's parsed child values.
 */
package com.zendanor.remoteapp.service.deviceinfo;

/**
 * Device-wide system favorites (DeviceCapabilities/Operation/Favorites). Values are read on each
 * call, so a merged document updates them in place.
 */
public class OperationFavorite extends AbstractOperation {

	/** Key of the "Favorites" shortcut. */
	private static final String FUNCTION_NAME = ElementTag.Favorites.name();

	protected OperationFavorite() {
		super(ElementTag.Favorites);
	}

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	public ElementTag getElementTag() {
		return ElementTag.Favorites;
	}

	@Override
	public String getElementTagString() {
		return ElementTag.Favorites.name();
	}

	/**
	 * Only the value 1 gives true; a missing Control value falls back to 0 and reads false, and
	 * the three permission getters below follow the same rule.
	 */
	@Override
	public boolean isControl() {
		return (getIntValue(ElementTag.Control, 0) == 1);
	}

	public boolean getFavoriteCall() {
		return (getIntValue(ElementTag.FavoriteCall, 0) == 1);
	}

	public boolean getAddToSystemFavorite() {
		return (getIntValue(ElementTag.AddToSystemFavorite, 0) == 1);
	}

	public boolean getDeleteSystemFavorite() {
		return (getIntValue(ElementTag.DeleteSystemFavorite, 0) == 1);
	}

	/**
	 * Gives 0 when MaxFavorites is absent.
	 */
	public int getMaxFavorites() {
		return getIntValue(ElementTag.MaxFavorites, 0);
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		return true;
	}
}
