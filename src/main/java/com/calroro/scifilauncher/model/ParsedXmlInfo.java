package com.calroro.scifilauncher.model;

/**
 * One element of an icon pack's appfilter: its first attribute value (a component or special
 * key such as "computer.this.pc", or the single value of a one-attribute element) and, when
 * present, its second (the drawable name or value).
 */
public class ParsedXmlInfo {
    public String pkgName;
    public String iconName;

    public ParsedXmlInfo(String pkgName, String iconName) {
        this.pkgName = pkgName;
        this.iconName = iconName;
    }

    public ParsedXmlInfo(String pkgName) {
        // iconName stays null for a one-attribute element.
        this.pkgName = pkgName;
    }
}
