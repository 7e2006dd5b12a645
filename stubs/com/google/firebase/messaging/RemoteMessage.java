// Stand-in for com.google.firebase.messaging.RemoteMessage and its Notification.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
	private final String from;
	private final Map<String, String> data;
	private final Notification notification;

	/** body may be null: a data-only message. */
	public RemoteMessage(String from, Map<String, String> data, String body) {
		this.from = from;
		this.data = data;
		notification = body == null ? null : new Notification(body);
	}

	public String getFrom() {
		return from;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	/**
	 * Carries only the body; the real Notification also has a title, an icon and other fields.
	 */
	public static class Notification {
		private final String body;

		Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
