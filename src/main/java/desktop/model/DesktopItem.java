package desktop.model;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * An item on the desktop, in a desktop folder or a widget, as held in memory: the fields of its
 * stored row (mID is that row's id, 0 while it has none) plus the loaded icon bitmap.
 */
public class DesktopItem {
    /**
     * Stays 0 until DesktopBitmapUtils saves the item and copies back the id of its row.
     */
    public long mID;
    public Bitmap icon;
    public String label;
    public String type;
    public String pkg;
    public String infoName;
    public String resIdName;
    public String url;
    public String time;
    public String parentFolder;
    public String themePackage;
    public String themeResIdName;
    public boolean useTheme;
    public boolean useMask;
    public boolean isHidden;
    public boolean isSystemWidget;
    /**
     * New items show their badge in red unless a caller sets another color.
     */
    public int notiColor = Color.RED;
    public int noti_count;
    /**
     * Stays -1 unless the folder constructor sets it. copyToRow stores the value as it is.
     */
    public int folderIconIndex = -1;
    /**
     * saveWidgets looks for a stored widget with this id among the rows of parentFolder and
     * overwrites that row.
     */
    public int widgetId;
    /**
     * Grid sets xP and yP to portrait pixel positions and xL and yL to landscape ones, each a
     * whole number of cells.
     */
    public int xP;
    public int yP;
    public int xL;
    public int yL;

    public DesktopItem() {
    }

    /**
     * A system icon, folder or placeholder: its icon is the launcher drawable named resIdName.
     */
    public DesktopItem(String label, String type, String resIdName, String pkg) {
        // These constructors take the same String types in different orders, so pkg and resIdName
        // can swap unnoticed. This one takes resIdName before pkg. The infoName constructor takes
        // pkg third.
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
    }

    /**
     * A default app shortcut: the app's icon, or the launcher drawable resIdName while the app is
     * not installed.
     */
    public DesktopItem(String label, String type, String resIdName, String pkg, int noti_count) {
        this(label, type, resIdName, pkg);
        this.noti_count = noti_count;
    }

    /**
     * An app shortcut for the activity infoName of package pkg.
     */
    public DesktopItem(String label, String type, String pkg, String infoName, boolean isHidden) {
        this.label = label;
        this.type = type;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
    }

    public DesktopItem(String label, String type, String pkg, String infoName, boolean isHidden, int noti_count) {
        this(label, type, pkg, infoName, isHidden);
        this.noti_count = noti_count;
    }

    /**
     * A folder whose icon is entry folderIconIndex (named resIdName) of the folder images.
     */
    public DesktopItem(String label, String type, String resIdName, String pkg, boolean isHidden, int noti_count, int folderIconIndex) {
        this(label, type, resIdName, pkg, noti_count);
        this.isHidden = isHidden;
        this.folderIconIndex = folderIconIndex;
    }

    /**
     * An app shortcut under a theme: themeResIdName names the theme's icon in themePackage, and
     * useMask marks an app without one, shown with its own icon over the theme's icon background.
     */
    public DesktopItem(String label, String type, String pkg, String infoName, boolean isHidden, int noti_count,
                       boolean useTheme, boolean useMask, String themePackage, String themeResIdName) {
        this(label, type, pkg, infoName, isHidden, noti_count);
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePackage;
        this.themeResIdName = themeResIdName;
    }

    /**
     * A promoted app: url names its icon image and time is the ad-free period in days its install
     * earns.
     */
    public DesktopItem(String label, String type, String pkg, String url, String time) {
        this.label = label;
        this.type = type;
        this.pkg = pkg;
        this.url = url;
        this.time = time;
    }
}
