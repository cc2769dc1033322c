/*
 * Parses the audio filter part of a zone's Setup into a fixed tree. Each doStartElement returns
 * false exactly for the tags its createSubElement returns an object for. AudioFilter hands back
 * its three pre-built parts, and FilterControl extends FilterPart with a growing list of Filter
 * entries while deferring the Functions tag to FilterPart. The getters read tag text through
 * getValue and getIntValue with defaults.
 */
package com.zendanor.remoteapp.service.deviceinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio filter settings of a zone Setup: the filter selection (FilterControl), the noise shaper
 * and the DC filter. The three parts are created here and reused, so they are never null.
 */
public class AudioFilter extends AbstractElement {
	private FilterControl mFilterControl = new FilterControl();
	private FilterPart mNoiseShaper = new FilterPart(ElementTag.NoiseShaper);
	private FilterPart mDCFilter = new FilterPart(ElementTag.DCFilter);

	AudioFilter() {
		super(ElementTag.AudioFilter);
	}

	@Override
	public boolean doStartElement(ElementTag tag) {
		// False for exactly the three tags that createSubElement returns a pre-built part for.
		switch (tag) {
		case FilterControl:
		case NoiseShaper:
		case DCFilter:
			return false;
		default:
			return true;
		}
	}

	@Override
	protected AbstractElement createSubElement(ElementTag tag) {
		switch (tag) {
		case FilterControl:
			return mFilterControl;
		case NoiseShaper:
			return mNoiseShaper;
		case DCFilter:
			return mDCFilter;
		default:
			return null;
		}
	}

	public boolean isControl() {
		// A missing or non-1 Control value reads as 0, so it yields false.
		return (getIntValue(ElementTag.Control, 0) == 1);
	}

	public String getDispName() {
		return getValue(ElementTag.DispName);
	}

	public FilterControl getFilterControl() {
		return mFilterControl;
	}

	public FilterPart getNoiseShaper() {
		return mNoiseShaper;
	}

	public FilterPart getDCFilter() {
		return mDCFilter;
	}

	/**
	 * One part: Control, DispName and Functions{GetStatus}.
	 */
	public static class FilterPart extends AbstractElement {
		/**
		 * Reuses the Functions type from SpeakerAB for the same GetStatus shape.
		 */
		private SpeakerAB.Functions mFunctions = new SpeakerAB.Functions();

		FilterPart(ElementTag tag) {
			super(tag);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			switch (tag) {
			case Functions:
				return false;
			default:
				return true;
			}
		}

		@Override
		protected AbstractElement createSubElement(ElementTag tag) {
			switch (tag) {
			case Functions:
				return mFunctions;
			default:
				return null;
			}
		}

		public boolean isControl() {
			return (getIntValue(ElementTag.Control, 0) == 1);
		}

		public String getDispName() {
			return getValue(ElementTag.DispName);
		}

		public SpeakerAB.Functions getFunctions() {
			return mFunctions;
		}
	}

	/**
	 * The filter selection; FilterList holds its Filter entries in document order.
	 */
	public static class FilterControl extends FilterPart {
		/**
		 * Appended to for each Filter tag and never cleared. Because FilterControl is reused, a
		 * second FilterList parsed into it adds to the existing entries.
		 */
		private List<Filter> mFilterList = new ArrayList<Filter>();

		FilterControl() {
			super(ElementTag.FilterControl);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			switch (tag) {
			case Filter:
				return false;
			default:
				// Other tags, such as Functions, fall through to FilterPart's handling.
				return super.doStartElement(tag);
			}
		}

		@Override
		protected AbstractElement createSubElement(ElementTag tag) {
			switch (tag) {
			case Filter:
				Filter filter = new Filter();
				mFilterList.add(filter);
				return filter;
			default:
				return super.createSubElement(tag);
			}
		}

		public List<Filter> getFilterList() {
			return mFilterList;
		}
	}

	/**
	 * One selectable filter; No is the value the device reports for it.
	 */
	public static class Filter extends AbstractElement {

		Filter() {
			super(ElementTag.Filter);
		}

		@Override
		public boolean doStartElement(ElementTag tag) {
			// True for every tag, because a Filter has no child elements: DispName and No are read
			// as plain values.
			return true;
		}

		public String getDispName() {
			return getValue(ElementTag.DispName);
		}

		public int getNo() {
			// Returns 0 when No is missing.
			return getIntValue(ElementTag.No, 0);
		}
	}
}
