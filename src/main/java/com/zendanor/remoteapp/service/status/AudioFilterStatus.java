package com.zendanor.remoteapp.service.status;

/**
 * Holder of three filter settings. No value is range-checked, so the constructor and setters store
 * any int.
 */
public class AudioFilterStatus {

	/**
	 * Result codes: 0 OK, 1 NG, -1 error.
	 */
	public static final int AUDIOFILTER_RESULT_OK = 0;

	public static final int AUDIOFILTER_RESULT_NG = 1;

	/** Error */
	public static final int AUDIOFILTER_RESULT_ERROR = -1;

	/** Filter */
	public static final int CONTROL_FILTER = 0;

	/** NoiseFilter */
	public static final int CONTROL_NOISE_FILTER = 1;

	/** DCFilter */
	public static final int CONTROL_DC_FILTER = 2;

	/** reserve */
	public static final int CONTROL_RESERVED = 3;

	/** DCFilter(OFF) */
	public static final int DC_FILTER_OFF = 0;

	/** DCFilter(ON) */
	public static final int DC_FILTER_ON = 1;

	/** NoiseShaper(OFF) */
	public static final int NOISE_SHAPER_OFF = 0;

	/** NoiseShaper(ON) */
	public static final int NOISE_SHAPER_ON = 1;

	/** Filter */
	private int mFilter;

	/** NoiseFilter */
	private int mNoiseShaper;

	/** DCFilter */
	private int mDCFilter;

	/**
	 * Constructor
	 *
	 *@param pFilter
	 *            Filter
	 *@param pNoiseShaper
	 *            NoiseFilter
	 *@param pDCFilter
	 *            DCFilter
	 */
	AudioFilterStatus(int pFilter, int pNoiseShaper, int pDCFilter) {
		// Arguments are stored unchanged. The DC filter and noise shaper use 1 for ON and 0 for
		// OFF.
		mFilter 	= pFilter;
		mNoiseShaper= pNoiseShaper;
		mDCFilter 	= pDCFilter;
	}

	/**
	 * Get Filter
	 *
	 * @return (Filter)
	 */
	public int getFilter() {
		return mFilter;
	}

	/**
	 * Get NoiseFilter
	 *
	 * @return (NoiseFilter)
	 */
	public int getNoiseShaper() {
		return mNoiseShaper;
	}

	/**
	 * Get DCFilter
	 *
	 * @return (DcFilter)
	 */
	public int getDCFilter() {
		return mDCFilter;
	}


	/**
	 * Set Filter
	 *
	 * @param pFilter
	 */
	public void setFilter(int pFilter) {
		mFilter = pFilter;
	}

	/**
	 * Set NoiseFilter
	 *
	 * @param pNoiseShaper
	 */
	public void setNoiseShaper(int pNoiseShaper) {
		mNoiseShaper = pNoiseShaper;
	}

	/**
	 * Set DCFilter
	 *
	 * @param pDCFilter
	 */
	public void setDCFilter(int pDCFilter) {
		mDCFilter = pDCFilter;
	}
}
