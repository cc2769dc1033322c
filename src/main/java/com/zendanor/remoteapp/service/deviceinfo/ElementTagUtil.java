package com.zendanor.remoteapp.service.deviceinfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits numbered tags such as "TunerOperation2" or "QuickSelect1" into their base tag and number.
 */
public final class ElementTagUtil {

	/** Bases that may carry a number; any other name is a plain tag. */
	private static final ElementTag[] VARIABLE_TAGS = {
		ElementTag.TunerOperation,
		ElementTag.BdOperation,
		ElementTag.CdOperation,
		ElementTag.QuickSelect,
	};

	private static final Pattern NUMBER_PATTERN = Pattern.compile("\\d{1,9}");

	/**
	 * Base tag and number of a numbered tag.
	 */
	public static final class ConvertedTag {
		public final ElementTag tag;
		public final int number;

		ConvertedTag(ElementTag tag, int number) {
			this.tag = tag;
			this.number = number;
		}
	}

	private ElementTagUtil() {
	}

	/**
	 * True when name is a known base followed only by digits.
	 */
	public static boolean isVariableTag(String name) {
		return convert(name) != null;
	}

	/**
	 * Returns the base tag and number, or null when name is not a numbered tag.
	 */
	public static ConvertedTag convert(String name) {
		if (name == null) {
			return null;
		}
		for (ElementTag base : VARIABLE_TAGS) {
			String prefix = base.name();
			if (name.startsWith(prefix)) {
				Matcher matcher = NUMBER_PATTERN.matcher(name.substring(prefix.length()));
				if (matcher.matches()) {
					return new ConvertedTag(base, Integer.parseInt(matcher.group()));
				}
			}
		}
		return null;
	}
}
