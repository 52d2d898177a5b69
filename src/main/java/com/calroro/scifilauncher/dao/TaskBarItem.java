package com.calroro.scifilauncher.dao;

/**
 * The app pinned to one task bar slot (name: "chrome", "call", "message" or "settings").
 */
public class TaskBarItem {
    public String name;
    /**
     * Stored and read back as given to TaskBarDao.save, like infoName.
     */
    public String pkg;
    public String infoName;
}
