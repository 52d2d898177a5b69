package com.calroro.scifilauncher.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import com.calroro.scifilauncher.util.AppPrefs;

/**
 * Listens to posted notifications and, while notification badges are on, hands each one to
 * MainActivity as the local broadcast "Msg" (id as "package:id", package, title, text, postTime,
 * icon, pendingIntent), which raises the posting app's desktop badge.
 */
public class NotificationService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Checked for every notification, so switching badges off takes effect at once.
        if (!AppPrefs.getPushNotiEnabled(this)) {
            return;
        }
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        // Title and text may be absent; they are then sent as null extras.
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);

        Intent msg = new Intent("Msg");
        // Ids are only unique within one app, and MainActivity treats the same id posted within a
        // second as one notification.
        msg.putExtra("id", sbn.getPackageName() + ":" + sbn.getId());
        msg.putExtra("package", sbn.getPackageName());
        msg.putExtra("title", title != null ? title.toString() : null);
        msg.putExtra("text", text != null ? text.toString() : null);
        // Wall-clock milliseconds since 1970, as StatusBarNotification reports it.
        msg.putExtra("postTime", sbn.getPostTime());
        // A local broadcast is delivered within this process, so the bitmap (possibly null) and
        // the PendingIntent are handed over as they are.
        msg.putExtra("icon", notification.largeIcon);
        msg.putExtra("pendingIntent", notification.contentIntent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(msg);
    }

    /**
     * Removals leave the badge as it is (it is cleared when the app is opened). Overridden because
     * the method is abstract on API 19 and 20.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
