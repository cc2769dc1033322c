/*
 * Forwards service, status and rearrange callbacks from a host layout to the descendants that
 * implement LayoutBaseInterface. A host such as LinearLayoutEx owns one instance and calls
 * onFinishInflateEx after inflation, which collects the current matching children and installs
 * this object as the hierarchy listener. Later adds and removals keep the list in step.
 * updateStatus refreshes the host and then recurses into the children, so a nested tree is walked
 * depth-first.
 */
package com.zendanor.remoteapp.widget;

import android.view.View;
import android.view.ViewGroup;

import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;

import java.lang.ref.WeakReference;

public class LayoutBase implements LayoutBaseInterface, ViewGroup.OnHierarchyChangeListener {

	/**
	 * Direct children implementing LayoutBaseInterface; each forwarded event visits them in this
	 * order.
	 */
	private final WeakList<LayoutBaseInterface> mChild = new WeakList<LayoutBaseInterface>();

	/**
	 * Held weakly so this helper does not keep the host view alive.
	 */
	private WeakReference<ViewGroup> mParent;

	public LayoutBase(ViewGroup parent) {
		mParent = new WeakReference<ViewGroup>(parent);
	}

	@Override
	public void onBindService() {
	}

	@Override
	public void onUnbindService() {
	}

	/**
	 * DO NOT call this method directly!
	 */
	@Override
	public void onChildViewAdded(View parent, View child) {
		// Only direct children of the host are tracked; events from other groups are ignored.
		if (parent.equals(mParent.get()) && child instanceof LayoutBaseInterface) {
			mChild.add((LayoutBaseInterface)child);
		}
	}

	/**
	 * DO NOT call this method directly!
	 */
	@Override
	public void onChildViewRemoved(View parent, View child) {
		if (parent.equals(mParent.get()) && child instanceof LayoutBaseInterface) {
			if (mChild.contains(child)) {
				mChild.remove(child);
			}
		}
	}

	@Override
	public void onFinishInflateEx() {
		// Cleared first so a repeated call does not list the same child twice.
		mChild.clear();
		ViewGroup parent = mParent.get();
		if (parent != null) {
			int count = parent.getChildCount();
			for (int i = 0; i < count; i++) {
				View element = parent.getChildAt(i);
				if (element instanceof LayoutBaseInterface) {
					mChild.add((LayoutBaseInterface)element);
				}
			}
			// Replaces any hierarchy listener previously set on the host, since a ViewGroup keeps
			// only one.
			parent.setOnHierarchyChangeListener(this);
		}
	}

	@Override
	public void updateStatus(DlnaManagerCommon dlnaManager) {
		// With no renderer, neither the host nor any child is refreshed.
		if (dlnaManager.getRenderer() == null) {
			return;
		}
		// Assumes the host implements LayoutBaseInterface; the host's refresh runs before its
		// children update.
		LayoutBaseInterface parent = (LayoutBaseInterface) mParent.get();
		if (parent != null) {
			parent.refresh(dlnaManager);
		}
		for (LayoutBaseInterface child : mChild) {
			child.updateStatus(dlnaManager);
		}
	}

	@Override
	public void refresh(DlnaManagerCommon dlnaManager) {
	}

	/**
	 * Each event method from here on forwards only to the children, never to the host itself.
	 */
	public void onDigitalOutChanged(boolean enabled) {
		for (LayoutBaseInterface child : mChild) {
			child.onDigitalOutChanged(enabled);
		}
	}

	public void onInputFunctionSelected(int zoneId, String function) {
		for (LayoutBaseInterface child : mChild) {
			child.onInputFunctionSelected(zoneId, function);
		}
	}

	public void onMdaxChanged(int mdax) {
		for (LayoutBaseInterface child : mChild) {
			child.onMdaxChanged(mdax);
		}
	}

	public void onMuteChanged(int zoneId, boolean value) {
		for (LayoutBaseInterface child : mChild) {
			child.onMuteChanged(zoneId, value);
		}
	}

	public void onPowerChanged(int zoneId, int power) {
		for (LayoutBaseInterface child : mChild) {
			child.onPowerChanged(zoneId, power);
		}
	}

	public void onRestorerModeChanged(int restorer) {
		for (LayoutBaseInterface child : mChild) {
			child.onRestorerModeChanged(restorer);
		}
	}

	public void onSleepTimerChanged(int time) {
		for (LayoutBaseInterface child : mChild) {
			child.onSleepTimerChanged(time);
		}
	}

	public void onSurroundChanged(String mode) {
		for (LayoutBaseInterface child : mChild) {
			child.onSurroundChanged(mode);
		}
	}

	public void onVolumeChanged(int zoneId, float volume) {
		for (LayoutBaseInterface child : mChild) {
			child.onVolumeChanged(zoneId, volume);
		}
	}

	public void onZoneNameChanged(int zoneId, String text) {
		for (LayoutBaseInterface child : mChild) {
			child.onZoneNameChanged(zoneId, text);
		}
	}

	public void onRendererConnectionChanged(boolean connected) {
		for (LayoutBaseInterface child : mChild) {
			child.onRendererConnectionChanged(connected);
		}
	}

	public void onZoneStatusObtained(int zoneId, ZoneStatus status) {
		for (LayoutBaseInterface child : mChild) {
			child.onZoneStatusObtained(zoneId, status);
		}
	}

	public void onConnectionTimeout(int zoneId) {
		for (LayoutBaseInterface child : mChild) {
			child.onConnectionTimeout(zoneId);
		}
	}

	public void onPaused() {
		for (LayoutBaseInterface child : mChild) {
			child.onPaused();
		}
	}

	public void onVolumeDispChanged(int zoneId, int disp) {
		for (LayoutBaseInterface child : mChild) {
			child.onVolumeDispChanged(zoneId, disp);
		}
	}

	public void onCommandFinished(int zoneId) {
		for (LayoutBaseInterface child : mChild) {
			child.onCommandFinished(zoneId);
		}
	}

	@Override
	public void onPreViewRearrange(SaveStates saveStates) {
		for (LayoutBaseInterface child : mChild) {
			child.onPreViewRearrange(saveStates);
		}
	}

	@Override
	public void onPostViewRearrange(SaveStates saveStates) {
		for (LayoutBaseInterface child : mChild) {
			child.onPostViewRearrange(saveStates);
		}
	}

	@Override
	public void doChangeOrientataion() {
		for (LayoutBaseInterface child : mChild) {
			child.doChangeOrientataion();
		}
	}
}
