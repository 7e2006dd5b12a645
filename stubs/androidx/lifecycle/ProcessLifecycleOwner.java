// Stand-in for androidx.lifecycle.ProcessLifecycleOwner (lifecycle-process, an AAR): calls onStart on its observers when the app comes to the foreground.
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ProcessLifecycleOwner implements LifecycleOwner {
	private static ProcessLifecycleOwner instance;
	private final Application app = ActivityThread.currentApplication();
	private final ProcessLifecycle lifecycle = new ProcessLifecycle();
	/** Activities between onStart and onStop; the app is in the foreground while it is above 0. */
	private int started;

	private ProcessLifecycleOwner() {
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityStarted(Activity a) {
				if (started++ == 0) for (DefaultLifecycleObserver o : lifecycle.observers) o.onStart(ProcessLifecycleOwner.this);
			}

			public void onActivityStopped(Activity a) {
				// Observers never get onStop, onResume or onPause here, unlike androidx, which
				// sends them.
				started--;
			}

			public void onActivityCreated(Activity a, Bundle b) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}

			public void onActivityDestroyed(Activity a) {
			}
		});
	}

	/** Call on the main thread. One per application: each Robolectric test has a new one. */
	public static ProcessLifecycleOwner get() {
		if (instance == null || instance.app != ActivityThread.currentApplication()) instance = new ProcessLifecycleOwner();
		return instance;
	}

	public Lifecycle getLifecycle() {
		return lifecycle;
	}

	/** Holds the DefaultLifecycleObserver observers, the only kind the app adds. */
	final class ProcessLifecycle extends Lifecycle {
		final List<DefaultLifecycleObserver> observers = new ArrayList<>();

		/** An observer added while the app is in the foreground gets its onStart at once. */
		@Override
		public void addObserver(LifecycleObserver observer) {
			// Other LifecycleObserver kinds throw ClassCastException here; androidx accepts them.
			observers.add((DefaultLifecycleObserver) observer);
			if (started > 0) ((DefaultLifecycleObserver) observer).onStart(ProcessLifecycleOwner.this);
		}

		@Override
		public void removeObserver(LifecycleObserver observer) {
			observers.remove(observer);
		}

		@Override
		public State getCurrentState() {
			return started > 0 ? State.STARTED : State.CREATED;
		}
	}
}
