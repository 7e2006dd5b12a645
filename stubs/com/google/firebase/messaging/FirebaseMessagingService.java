// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (r = onMessageReceived); nothing delivers messages here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	/** onMessageReceived */
	public void r(RemoteMessage message) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
