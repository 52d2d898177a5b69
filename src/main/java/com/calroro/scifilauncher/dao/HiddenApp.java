package com.calroro.scifilauncher.dao;

/**
 * An app hidden from the start menu, by label and package.
 */
public class HiddenApp {
    public String name;
    public String pkg;
}
