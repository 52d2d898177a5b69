package com.calroro.scifilauncher.dao;

/**
 * An app pinned to one start menu slot, by slot name.
 */
public class StartMenuItem {
    /**
     * Only the slot name is held, with no package or activity.
     */
    public String name;
}
