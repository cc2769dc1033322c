package com.zendanor.remoteapp.views;

/**
 * Told on the UI thread when a MarqueeView has finished all its scroll repeats (not on cancel).
 */
public interface MarqueeViewListener {
	public void onFinishMarquee();
}
