// Stand-in for com.google.android.gms.tasks.Task: a task that has already completed successfully.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
	private final T result;

	public Task(T result) {
		this.result = result;
	}

	public boolean isSuccessful() {
		return true;
	}

	public T getResult() {
		return result;
	}

	/** The task is complete, so the listener is called at once. */
	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
		// Runs on the caller's thread; the real Task posts it to the main thread.
		listener.onComplete(this);
		return this;
	}
}
