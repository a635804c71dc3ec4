// Stand-in for the chat SDK (EaseMob 2.x): sounds the new-message alert.
package com.easemob.chat;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

public class EMNotifier {
	private final Context context;

	private EMNotifier(Context context) {
		this.context = context;
	}

	public static EMNotifier getInstance(Context context) {
		return new EMNotifier(context.getApplicationContext());
	}

	/**
	 * Only plays the default notification sound, with no vibration and no check of sound settings;
	 * the SDK's notifier can also vibrate.
	 */
	public void notifyOnNewMsg() {
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
