package com.calroro.scifilauncher.model;

import android.content.pm.ActivityInfo;

/**
 * One launchable activity in the start menu: its label, package and activity, whether the user
 * hid it, and the sort pass's mark.
 */
public class AppInfo {
    public String label;
    public String pkg;
    public ActivityInfo info;
    public boolean isHidden;
    public boolean isSorted;
}
