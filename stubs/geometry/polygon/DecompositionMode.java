// Stand-in for the polygon decomposition library's mode enum (geometry.polygon).
package geometry.polygon;

public enum DecompositionMode {
	CONVEX
}
