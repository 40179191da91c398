/*
 * Forwards activity lifecycle events to any number of registered listeners. Each forwarding method
 * walks the list in order of registration and calls the matching method on every listener.
 * onDestroy also empties the list afterwards, so no listener survives a destroy.
 * SimpleLauncherCustomCallback gives empty bodies so that a listener overrides only the events it
 * needs.
 */
package com.ralsalia.launcher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("MissingSuperCall")
public class LauncherCustomCallbacks {
	/**
	 * Mirrors the activity methods one for one, so the host activity can forward each call with
	 * unchanged arguments.
	 */
	public interface LauncherCustomCallback {
		public void onNewIntent(Intent intent);

		public void onTrimMemory(int level);

		public void onStart();

		public void onResume();

		public void onWindowFocusChanged(boolean hasFocus);

		public void onActivityResult(int requestCode, int resultCode, Intent data);

		public void onAttachedToWindow();

		public void onCreate(Bundle savedInstanceState);

		public void onDestroy();

		public void onDetachedFromWindow();

		public void onPause();

		public void onRestoreInstanceState(Bundle savedInstanceState);

		public void onSaveInstanceState(Bundle outState);

		public void onStop();
	}

	/**
	 * An ArrayList, so a listener added twice receives each event twice. Listeners must not add or
	 * remove entries while an event is being forwarded, since the for-each iterator would throw
	 * ConcurrentModificationException.
	 */
	private List<LauncherCustomCallback> mCallbacks = new ArrayList<>();

	/**
	 * Abstract adapter whose bodies are all empty. Subclasses override only the events they care
	 * about.
	 */
	public abstract static class SimpleLauncherCustomCallback implements LauncherCustomCallback {

		@Override
		public void onNewIntent(Intent intent) {
			
		}
		@Override
		public void onTrimMemory(int level) {
			
		}
		@Override
		public void onStart() {
			
		}
		@Override
		public void onResume() {
			
		}
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			
		}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			
		}
		@Override
		public void onAttachedToWindow() {
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
		}
		@Override
		public void onDestroy() {
		}
		@Override
		public void onDetachedFromWindow() {
		}
		@Override
		public void onPause() {
		}
		@Override
		public void onRestoreInstanceState(Bundle savedInstanceState) {
		}
		@Override
		public void onSaveInstanceState(Bundle outState) {
		}
		@Override
		public void onStop() {
		}
	}

	public void addCallback(LauncherCustomCallback callback) {
		mCallbacks.add(callback);
	}

	/**
	 * Removes only the first matching entry, which is found with equals.
	 */
	public void removeCallback(LauncherCustomCallback callback) {
		mCallbacks.remove(callback);
	}

	/**
	 * Each forwarding method follows this pattern. An empty list means no listener is called.
	 */
	public void onNewIntent(Intent intent) {
		if (mCallbacks != null && !mCallbacks.isEmpty()) {
			for (LauncherCustomCallback callback: mCallbacks) {
				callback.onNewIntent(intent);
			}
		}
	}

	public void onTrimMemory(int level) {
		if (mCallbacks != null && !mCallbacks.isEmpty()) {
			for (LauncherCustomCallback callback: mCallbacks) {
				callback.onTrimMemory(level);
			}
		}
	}

	public void onStart() {
		if (mCallbacks != null && !mCallbacks.isEmpty()) {
			for (LauncherCustomCallback callback: mCallbacks) {
				callback.onStart();
			}
		}
	}

	public void onResume() {
		if (mCallbacks != null && !mCallbacks.isEmpty()) {
			for (LauncherCustomCallback callback: mCallbacks) {
				callback.onResume();
			}
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (mCallbacks != null && !mCallbacks.isEmpty()) {
			for (LauncherCustomCallback callback: mCallbacks) {
				callback.onWindowFocusChanged(hasFocus);
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mCallbacks != null && !mCallbacks.isEmpty()) {
			for (LauncherCustomCallback callback: mCallbacks) {
				callback.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void onAttachedToWindow() {
		if (mCallbacks != null && !mCallbacks.isEmpty()) {
			for (LauncherCustomCallback callback: mCallbacks) {
				callback.onAttachedToWindow();
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		if (mCallbacks != null && !mCallbacks.isEmpty()) {
			for (LauncherCustomCallback callback: mCallbacks) {
				callback.onCreate(savedInstanceState);
			}
		}
	}

	public void onDestroy() {
		if (mCallbacks != null && !mCallbacks.isEmpty()) {
			for (LauncherCustomCallback callback: mCallbacks) {
				callback.onDestroy();
			}
		}
		// Cleared only after every listener has had onDestroy, so that each one still receives it.
		mCallbacks.clear();
	}

	public void onDetachedFromWindow() {
		if (mCallbacks != null && !mCallbacks.isEmpty()) {
			for (LauncherCustomCallback callback: mCallbacks) {
				callback.onDetachedFromWindow();
			}
		}
	}

	public void onPause() {
		if (mCallbacks != null && !mCallbacks.isEmpty()) {
			for (LauncherCustomCallback callback: mCallbacks) {
				callback.onPause();
			}
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (mCallbacks != null && !mCallbacks.isEmpty()) {
			for (LauncherCustomCallback callback: mCallbacks) {
				callback.onRestoreInstanceState(savedInstanceState);
			}
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (mCallbacks != null && !mCallbacks.isEmpty()) {
			for (LauncherCustomCallback callback: mCallbacks) {
				callback.onSaveInstanceState(outState);
			}
		}
	}

	public void onStop() {
		if (mCallbacks != null && !mCallbacks.isEmpty()) {
			for (LauncherCustomCallback callback: mCallbacks) {
				callback.onStop();
			}
		}
	}
	
}
