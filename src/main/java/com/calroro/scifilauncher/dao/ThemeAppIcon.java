package com.calroro.scifilauncher.dao;

/**
 * A theme icon iconName (in themePackage) given to an item (its row keeps the item's label and
 * type).
 */
public class ThemeAppIcon {
    /**
     * Only these two columns are read back; the label and type columns are not.
     */
    public String themePackage;
    public String iconName;
}
