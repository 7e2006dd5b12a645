// Stand-in for the polygon decomposition library (geometry.polygon.decompose): convex pieces via libGDX's EarClippingTriangulator.
package geometry.polygon.decompose;

import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.GeometryUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;

import geometry.polygon.DecompositionMode;

public class PolygonDecomposer {
	static final float MIN_AREA = 1e-4f, WELD = 0.005f;

	/**
	 * Splits a simple polygon (either winding) into convex pieces of 3..8 vertices that Box2D
	 * accepts: the polygon itself when it is convex with at most 8 corners, else its triangles.
	 * Near-duplicate corners and near-zero-area pieces are left out; never null.
	 */
	public static Vector2[][] decompose(DecompositionMode mode, Vector2[] in) {
		Array<Vector2> p = new Array<>(Vector2.class);
		for (Vector2 v : in)
			if (p.size == 0 || !p.peek().epsilonEquals(v, WELD)) p.add(v);
		while (p.size > 1 && p.first().epsilonEquals(p.peek(), WELD)) p.pop();
		Vector2[] v = p.toArray();
		float[] f = new float[v.length * 2];
		for (int i = 0; i < v.length; i++) {
			f[2 * i] = v[i].x;
			f[2 * i + 1] = v[i].y;
		}
		if (v.length < 3 || Math.abs(GeometryUtils.polygonArea(f, 0, f.length)) < MIN_AREA) return new Vector2[0][];
		if (v.length <= 8 && convex(v)) return new Vector2[][] {v};
		ShortArray t = new EarClippingTriangulator().computeTriangles(f);
		Array<Vector2[]> out = new Array<>(Vector2[].class);
		for (int i = 0; i < t.size; i += 3) {
			Vector2 a = v[t.get(i)], b = v[t.get(i + 1)], c = v[t.get(i + 2)];
			if (Math.abs(GeometryUtils.triangleArea(a.x, a.y, b.x, b.y, c.x, c.y)) >= MIN_AREA) out.add(new Vector2[] {a, b, c});
		}
		return out.toArray();
	}

	/** True when every turn goes the same way (straight corners allowed). */
	static boolean convex(Vector2[] v) {
		int pos = 0, neg = 0;
		for (int i = 0, n = v.length; i < n; i++) {
			Vector2 a = v[i], b = v[(i + 1) % n], c = v[(i + 2) % n];
			float cross = (b.x - a.x) * (c.y - b.y) - (b.y - a.y) * (c.x - b.x);
			if (cross > 0) pos++;
			else if (cross < 0) neg++;
		}
		return pos == 0 || neg == 0;
	}
}
