package com.calroro.scifilauncher.model;

import java.util.List;

/**
 * A remote-config app list, read with gson from JSON of the form
 * {"AppIcons":[{"name":..., "pkg":..., "icon":..., "time":...}, ...]}.
 */
public class AppData {
    /**
     * gson matches fields by name, so this field must stay "AppIcons" to pick up the JSON key.
     */
    public List<AppIcon> AppIcons;

    /**
     * One listed app: its name, package, icon address and time.
     */
    public static class AppIcon {
        public String name;
        public String pkg;
        public String icon;
        public String time;
    }
}
