package com.zendanor.remoteapp.settings;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Holds view state across a view rearrangement (onPreViewRearrange to onPostViewRearrange).
 * Values are kept per owner, so several views of one class can save under the same key. The owner
 * is a View, identified by its class and view id, or an int id given directly.
 */
public class SaveStates {

	private final HashMap<String, Object> mValues = new HashMap<String, Object>();

	public SaveStates() {
	}

	/**
	 * Saves a value for the owner under the key, replacing any earlier one. Null is allowed.
	 */
	public void save(Object owner, String key, Object value) {
		mValues.put(makeKey(owner, key), value);
	}

	public boolean getBoolValue(Object owner, String key, boolean def) {
		return getBoolValue(false, owner, key, def);
	}

	/**
	 * @param remove true to drop the entry once read
	 * @return the saved value, or def when none was saved or it is not a Boolean
	 */
	public boolean getBoolValue(boolean remove, Object owner, String key, boolean def) {
		Boolean value = (Boolean) getClassValue(remove, owner, key, Boolean.class);
		return value != null ? value : def;
	}

	/**
	 * @return the saved value, or def when none was saved or it is not an Integer
	 */
	public int getIntValue(Object owner, String key, int def) {
		Integer value = (Integer) getClassValue(false, owner, key, Integer.class);
		return value != null ? value : def;
	}

	/**
	 * @return the saved String, or null when none was saved
	 */
	public String getStringValue(Object owner, String key) {
		return (String) getClassValue(false, owner, key, String.class);
	}

	public Object getClassValue(Object owner, String key, Class<?> cls) {
		return getClassValue(false, owner, key, cls);
	}

	/**
	 * @param remove true to drop the entry once read
	 * @return the saved value, or null when none was saved or it is not an instance of cls
	 */
	public Object getClassValue(boolean remove, Object owner, String key, Class<?> cls) {
		String fullKey = makeKey(owner, key);
		Object value = remove ? mValues.remove(fullKey) : mValues.get(fullKey);
		return cls.isInstance(value) ? value : null;
	}

	/**
	 * Copies the visibility of the View saved under the key, and the text too when both are
	 * TextViews, into target. Nothing happens when no View was saved or target is null.
	 */
	public void restoreView(Object owner, String key, View target) {
		View saved = (View) getClassValue(false, owner, key, View.class);
		if (saved == null || target == null || saved == target) {
			return;
		}
		if (saved instanceof TextView && target instanceof TextView) {
			((TextView) target).setText(((TextView) saved).getText());
		}
		target.setVisibility(saved.getVisibility());
	}

	/**
	 * Drops every saved value.
	 */
	public void clear() {
		mValues.clear();
	}

	private static String makeKey(Object owner, String key) {
		if (owner instanceof View) {
			return owner.getClass().getName() + "#" + ((View) owner).getId() + "/" + key;
		}
		return "#" + owner + "/" + key;
	}
}
