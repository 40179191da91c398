/*
 * Measures elapsed nanoseconds per string tag. start records System.nanoTime for a tag, get reads
 * the time elapsed so far, and end reads it and then forgets the tag. Two parallel lists hold tags
 * and start times at matching indexes, and every access happens under one lock.
 */
package com.ralrobex.spaceplus.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimingUtil {

	private static List<Long> mTimeList = Collections
			.synchronizedList(new ArrayList<Long>());
	private static List<String> mTagList = Collections
			.synchronizedList(new ArrayList<String>());

	private static final Object mLock = new Object();

	public static long end(String tag) {

		synchronized (mLock) {
			long end = System.nanoTime();
			// Returns -1 for a tag that was never started or has already ended.
			int index = mTagList.indexOf(tag);
			if (index == -1) {
				return -1;
			}
			long start = mTimeList.get(index);
			// Removing from both lists at the same index keeps them aligned.
			mTimeList.remove(index);
			mTagList.remove(index);
			return end - start;
		}
	}

	public static long get(String tag) {

		synchronized (mLock) {
			long end = System.nanoTime();
			int index = mTagList.indexOf(tag);
			if (index == -1) {
				return -1;
			}
			long start = mTimeList.get(index);
			return end - start;
		}
	}

	public static void reset() {
		synchronized (mLock) {
			mTagList.clear();
			mTimeList.clear();
		}
	}

	public static void start(String tag) {
		synchronized (mLock) {
			long current = System.nanoTime();
			int index = mTagList.indexOf(tag);
			if (index == -1) {
				mTagList.add(tag);
				mTimeList.add(current);
			} else {
				// Starting a tag again overwrites its start time instead of adding a duplicate
				// entry.
				mTimeList.set(index, current);
			}
		}
	}
}
