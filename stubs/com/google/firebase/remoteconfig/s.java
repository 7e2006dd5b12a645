// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (R8 name s) and its Builder (b).
package com.google.firebase.remoteconfig;

public class s {
	public static class b {
		/** setMinimumFetchIntervalInSeconds: nothing is fetched here, so it has no effect. */
		public b d(long seconds) {
			return this;
		}

		/** build */
		public s c() {
			return new s();
		}
	}
}
