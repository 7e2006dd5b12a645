/*
 * Firebase messaging service that turns each incoming message's data fields into a system
 * notification. It reads the text, an image URL and a target value from the data map, and it
 * downloads the image over HTTP on the calling thread. The notification shows that image as both
 * its large icon and its expanded picture, and a tap opens the launcher activity with the target
 * value attached as an extra. Each new notification replaces the previous one because the
 * notification id is fixed.
 */
package com.game;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.leaf.nutbolt.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZenFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Holds the bitmap from the latest message, which is null when that message had no image or
     * the download failed.
     */
    Bitmap lastImage;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("ZenFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("ZenFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("ZenFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Only the data map is used to build the notification, so a message that has just a
        // notification payload gets a null body and no image.
        String body=remoteMessage.getData().get("message");
        String image=remoteMessage.getData().get("image");
        String anotherActivity=remoteMessage.getData().get("AnotherActivity");
        // A missing "image" key makes the URL constructor throw, so downloadBitmap returns null
        // and the notification appears without a picture.
        lastImage=downloadBitmap(image);
        showNotification(body,lastImage,anotherActivity);
    }

    private void showNotification(String body,Bitmap bitmap,String anotherActivity) {
        Intent intent = new Intent(this, AndroidLauncher.class);
        // CLEAR_TOP brings an existing launcher instance forward instead of stacking a new one on
        // top of the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", anotherActivity);
        PendingIntent pendingIntent;
        // From Android 12 a mutability flag is mandatory; this branch requests a mutable intent,
        // older versions use one-shot immutable. Both update an earlier pending intent with this
        // message's extras.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The builder and the channel share this id, so both must match for the notification to
        // show on Android 8 and later.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setLargeIcon(bitmap)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setContentText(body)
                        .setContentText(body)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same id does not duplicate it, so it
            // is safe to repeat this on every message.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 0 means each message overwrites the notification that is currently shown.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Blocks until the image arrives and returns null on any exception. It also gives null when
     * the stream cannot be decoded as an image.
     */
    public Bitmap downloadBitmap(final String url) {
        try {
            URL parsedUrl=new URL(url);
            HttpURLConnection connection = (HttpURLConnection) parsedUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
