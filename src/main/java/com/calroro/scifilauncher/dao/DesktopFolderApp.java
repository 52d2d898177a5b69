package com.calroro.scifilauncher.dao;

/**
 * An app kept in a launcher folder list: its label, package and activity.
 */
public class DesktopFolderApp {
    public String appName;
    public String pkg;
    /**
     * With pkg, this names the activity whose icon and launch FolderAppsAdapter uses.
     */
    public String infoName;
}
