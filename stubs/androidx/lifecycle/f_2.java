// Stand-in for androidx.lifecycle.DefaultLifecycleObserver (R8 name f_2); f is onStart.
package androidx.lifecycle;

public interface f_2 {
	void a(q owner);

	void b(q owner);

	void c(q owner);

	void d(q owner);

	void e(q owner);

	void f(q owner);
}
