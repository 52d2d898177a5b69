package com.calroro.scifilauncher.dao;

/**
 * An app hidden from the start menu, by label (its row also keeps the package it is unhidden by).
 */
public class HiddenApp {
    /**
     * Holds only the label; getAll does not read the stored package back.
     */
    public String name;
}
