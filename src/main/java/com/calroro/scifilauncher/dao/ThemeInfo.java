package com.calroro.scifilauncher.dao;

/**
 * One drawable of the applied theme: pkgName is the app package or theme key it stands for
 * (e.g. "computer.this.pc"), drawableID and iconName its id and name in the theme package.
 */
public class ThemeInfo {
    public int drawableID;
    public String pkgName;
    /**
     * The bgID column is stored by ThemeInfoDao.save but never read into this object.
     */
    public String iconName;
}
