/*
 * Base for the service's command managers: an Android Handler bound to a given Looper, whose
 * subclasses implement handleMessage. It provides helpers to post messages and to reach the owning
 * DlnaManagerService for timeout counting. setRenderer switches the target device and discards
 * everything still queued for the old one.
 */
package com.zendanor.remoteapp.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Stack;

abstract class AbsManagerImpl extends Handler {
	protected static final int DUMMY = 0;
	/**
	 * Static, so every manager instance shares these two locks; mRendererLock guards reads of
	 * mRendererInfo.
	 */
	protected static final Object mLockObject = new Object();
	protected static final Object mRendererLock = new Object();
	
	protected Stack<Message> mMessageStack = new Stack<Message>();

	private WeakReference<DlnaManagerService> mService;

	AbsManagerImpl(Looper looper) {
		super(looper);
	}

	private RendererInfo mRendererInfo = null;

	/**
	 * Empties the message stack and calls removeCallbacksAndMessages(null). A null token matches
	 * every queued message and Runnable, so nothing meant for the previous renderer runs
	 * afterwards.
	 */
	void setRenderer(RendererInfo rendererInfo) {
		mRendererInfo = rendererInfo;
		mMessageStack.clear();
		removeCallbacksAndMessages(null);
	}
	
	protected RendererInfo getRendererInfo() {
		synchronized (mRendererLock) {
			return mRendererInfo;
		}
	}

	/**
	 * Returns true when no renderer is set, so an unset renderer counts as expired.
	 */
	protected boolean getExpired() {
		synchronized (mRendererLock) {
			if (mRendererInfo != null) {
				return mRendererInfo.getExpired();
			}
		}
		return true;
	}
	
	protected void sendMessage(int what, int arg1, int arg2, Object obj) {
		Message msg = this.obtainMessage();
		
		msg.what = what;
		msg.arg1 = arg1; 
		msg.arg2 = arg2; 
		msg.obj = obj; 
		this.sendMessage(msg);
	}

	/**
	 * Like sendMessage above, fills a pooled Message from obtainMessage; delay is in milliseconds.
	 */
	protected void sendMessageDelayed(int what, int arg1, int arg2, Object obj, int delay) {
		Message msg = this.obtainMessage(); 
		
		msg.what = what;
		msg.arg1 = arg1; 
		msg.arg2 = arg2; 
		msg.obj = obj; 
		this.sendMessageDelayed(msg, delay);
	}

	void setDlnaManagerService(DlnaManagerService service) {
		// A weak reference, so this manager does not keep the service alive. If the service was
		// never set or has been collected, the start methods return null and the cancel methods do
		// nothing.
		mService = new WeakReference<DlnaManagerService>(service);
	}

	protected DlnaManagerService.Connection startConnectionTimeoutCount() {
		if (mService != null) {
			DlnaManagerService service = mService.get();
			if (service != null) {
				return service.startConnectionTimeoutCount();
			}
		}
		return null;
	}

	protected void cancelConnectionTimeoutCount(DlnaManagerService.Connection conn) {
		if (mService != null) {
			DlnaManagerService service = mService.get();
			if (service != null) {
				service.cancelConnectionTimeoutCount(conn);
			}
		}
	}

	protected DlnaManagerService.Connection startStanbyTimeoutCount() {
		if (mService != null) {
			DlnaManagerService service = mService.get();
			if (service != null) {
				return service.startStanbyTimeoutCount();
			}
		}
		return null;
	}

	protected void cancelStanbyTimeoutCount(DlnaManagerService.Connection conn) {
		if (mService != null) {
			DlnaManagerService service = mService.get();
			if (service != null) {
				service.cancelStanbyTimeoutCount(conn);
			}
		}
	}

	@Override
	abstract public void handleMessage(Message msg);

}
