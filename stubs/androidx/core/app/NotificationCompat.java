// Stand-in for androidx.core.app.NotificationCompat (R8 names: f_2 = Builder, c = BigPictureStyle) over android.app.Notification.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {
	public static class f_2 {
		private final Notification.Builder builder;

		public f_2(Context context, String channelId) {
			builder = new Notification.Builder(context, channelId);
		}

		/** setLargeIcon */
		public f_2 o(Bitmap icon) {
			builder.setLargeIcon(icon);
			return this;
		}

		/** setSmallIcon */
		public f_2 u(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		/** setContentText */
		public f_2 k(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		/** setStyle */
		public f_2 w(c style) {
			builder.setStyle(style.style);
			return this;
		}

		/** setAutoCancel */
		public f_2 f(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		/** setSound */
		public f_2 v(Uri sound) {
			builder.setSound(sound);
			return this;
		}

		/** setContentIntent */
		public f_2 i(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		/** build */
		public Notification b() {
			return builder.build();
		}
	}

	public static class c {
		final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

		/** bigPicture */
		public c i(Bitmap picture) {
			style.bigPicture(picture);
			return this;
		}
	}
}
