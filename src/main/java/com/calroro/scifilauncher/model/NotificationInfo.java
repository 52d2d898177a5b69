package com.calroro.scifilauncher.model;

import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * One posted notification as received by MainActivity's "Msg" receiver: its id, the posting app's
 * package, title, text, icon, count, post time and the intent that opens it.
 */
public class NotificationInfo {

    public String id;
    public Bitmap icon;
    public String title;
    public String text;
    public int count;
    public String pack;
    public long postTime;
    public PendingIntent pendingIntent;

    public NotificationInfo(String id, Bitmap icon, String title, String text, int count, String pack, long postTime, PendingIntent pendingIntent) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.text = text;
        this.count = count;
        this.pack = pack;
        this.postTime = postTime;
        this.pendingIntent = pendingIntent;
    }
}
