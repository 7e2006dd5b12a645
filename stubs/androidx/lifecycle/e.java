// Stand-in for the default bodies of androidx.lifecycle.DefaultLifecycleObserver (R8 name e): all do nothing.
package androidx.lifecycle;

public final class e {
	public static void a(f_2 observer, q owner) {
	}

	public static void b(f_2 observer, q owner) {
	}

	public static void c(f_2 observer, q owner) {
	}

	public static void d(f_2 observer, q owner) {
	}

	public static void e(f_2 observer, q owner) {
	}

	public static void f(f_2 observer, q owner) {
	}
}
