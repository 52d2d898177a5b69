package com.calroro.scifilauncher.model;

import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * One posted notification as received by MainActivity's "Msg" receiver. Only what the receiver
 * reads is kept: its id, the posting app's package and the post time.
 */
public class NotificationInfo {

    /**
     * When built from the "Msg" broadcast, this is the "package:id" form, which is unique across
     * apps.
     */
    public String id;
    public String pack;
    public long postTime;

    public NotificationInfo(String id, Bitmap icon, String title, String text, int count, String pack, long postTime, PendingIntent pendingIntent) {
        this.id = id;
        this.pack = pack;
        this.postTime = postTime;
    }
}
