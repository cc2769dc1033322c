package com.zendanor.remoteapp.widget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list that holds its elements weakly, so listeners and views it tracks can still be collected.
 * Iteration walks a snapshot of the live elements and drops collected entries.
 */
public class WeakList<T> implements Iterable<T> {

	private final List<WeakReference<T>> mItems = new ArrayList<WeakReference<T>>();

	/**
	 * Adds an element.
	 */
	public synchronized void add(T item) {
		mItems.add(new WeakReference<T>(item));
	}

	/**
	 * True when the element (compared by identity) is in the list.
	 */
	public synchronized boolean contains(Object item) {
		for (WeakReference<T> ref : mItems) {
			if (ref.get() == item) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the element (compared by identity), if present.
	 */
	public synchronized void remove(Object item) {
		for (Iterator<WeakReference<T>> it = mItems.iterator(); it.hasNext();) {
			if (it.next().get() == item) {
				it.remove();
				return;
			}
		}
	}

	/**
	 * Removes every element.
	 */
	public synchronized void clear() {
		mItems.clear();
	}

	@Override
	public synchronized Iterator<T> iterator() {
		List<T> live = new ArrayList<T>();
		for (Iterator<WeakReference<T>> it = mItems.iterator(); it.hasNext();) {
			T item = it.next().get();
			if (item == null) {
				it.remove();
			} else {
				live.add(item);
			}
		}
		return live.iterator();
	}
}
