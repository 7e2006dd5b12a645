// Stand-in for com.google.android.ump.ConsentRequestParameters and its Builder.
package com.google.android.ump;

public class ConsentRequestParameters {
	public static class Builder {
		/** The stand-in asks for no consent, so the tag has no effect. */
		public Builder setTagForUnderAgeOfConsent(boolean underAge) {
			return this;
		}

		public ConsentRequestParameters build() {
			return new ConsentRequestParameters();
		}
	}
}
