package com.calroro.scifilauncher.dao;

/**
 * The app pinned to one start menu slot, by slot name.
 */
public class StartMenuItem {
    public String name;
    public String pkg;
    public String infoName;
}
