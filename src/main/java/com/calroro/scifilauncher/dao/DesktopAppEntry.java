package com.calroro.scifilauncher.dao;

/**
 * A saved desktop app list entry: an app (isApp) with its badge count, or a folder whose icon is
 * entry folderIconIndex of the folder images (-1 for the plain folder icon).
 */
public class DesktopAppEntry {
    public String name;
    public String pkg;
    public String infoName;
    public boolean isApp;
    public boolean isHidden;
    public int noti_count;
    /**
     * Stays -1, the plain folder icon, unless something sets another index.
     */
    public int folderIconIndex = -1;
}
