// Stand-in for androidx.lifecycle.ProcessLifecycleOwner (R8 name z): calls f (onStart) on its observers when the app comes to the foreground.
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class z implements q {
	private static z instance;
	private final Application app = ActivityThread.currentApplication();
	private final Lifecycle lifecycle = new Lifecycle();
	/** Activities between onStart and onStop; the app is in the foreground while it is above 0. */
	private int started;

	private z() {
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityStarted(Activity a) {
				if (started++ == 0) for (f_2 o : lifecycle.observers) o.f(z.this);
			}

			public void onActivityStopped(Activity a) {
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

	/** get(); call on the main thread. One per application: each Robolectric test has a new one. */
	public static z k() {
		if (instance == null || instance.app != ActivityThread.currentApplication()) instance = new z();
		return instance;
	}

	public Lifecycle getLifecycle() {
		return lifecycle;
	}

	public final class Lifecycle {
		final List<f_2> observers = new ArrayList<>();

		/** addObserver: an observer added while the app is in the foreground gets its onStart at once. */
		public void a(f_2 observer) {
			observers.add(observer);
			if (started > 0) observer.f(z.this);
		}

		/** removeObserver. */
		public void c(f_2 observer) {
			observers.remove(observer);
		}
	}
}
