// Stand-in for libGDX's Android backend configuration (gdx-backend-android): only the fields the launcher sets.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
	/** Multisample count of the back buffer. */
	public int numSamples;
	/** Hides the Android system bars; a desktop window has none. */
	public boolean useImmersiveMode;
}
