package com.calroro.scifilauncher.model;

/**
 * An item to open through MainActivity.onItemClickListener: an app (isApp, by package and
 * optionally activity) or a built-in entry (the file browser at the folder in pkg, or "Theme").
 * Built-in entries have no time; an app entry carries the ad item's time or "".
 */
public class AppEntry {
    public String name;
    public boolean isApp;
    public String pkg;
    public String infoName;
    public String time;

    /**
     * The icon and isHidden that callers pass are not kept: nothing reads them.
     */
    public AppEntry(String name, boolean isApp, int icon, String pkg, boolean isHidden) {
        // With this constructor, infoName and time stay null.
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
    }

    public AppEntry(String name, boolean isApp, String pkg, String infoName, String time) {
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
        // May be null or empty; the app's own icon and launch are then used instead of a named
        // activity.
        this.infoName = infoName;
        this.time = time;
    }
}
