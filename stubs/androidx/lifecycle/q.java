// Stand-in for androidx.lifecycle.LifecycleOwner (R8 name q).
package androidx.lifecycle;

public interface q {
}
