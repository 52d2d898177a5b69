package com.calroro.scifilauncher.model;

import java.io.File;

/**
 * One row of the file browser: a file, a folder or one of the Home entries, with the icon and
 * the detail line it shows and whether it is selected for a delete.
 */
public class FileItem {
    public final String name;
    public final File file;
    public final int iconResId;
    public final String details;
    /**
     * Only the selection can change; name, file, icon and details are fixed at construction.
     */
    private boolean isSelected = false;

    public FileItem(String name, File file, int iconResId, String details) {
        this.name = name;
        this.file = file;
        this.iconResId = iconResId;
        this.details = details;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
