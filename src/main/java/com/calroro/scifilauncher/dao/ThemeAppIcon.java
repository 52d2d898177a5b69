package com.calroro.scifilauncher.dao;

/**
 * The theme icon iconName (in themePackage) given to the item with this label and type.
 */
public class ThemeAppIcon {
    public String themePackage;
    public String iconName;
    public String label;
    public String type;
}
