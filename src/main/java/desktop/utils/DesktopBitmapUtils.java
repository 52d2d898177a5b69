package desktop.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.calroro.scifilauncher.util.AppPrefs;
import com.calroro.scifilauncher.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import desktop.data.DesktopDatabase;
import desktop.model.DesktopItem;

/**
 * Moves desktop items between memory and the desktop table: loads them with their icons, places
 * new ones on the first free cell of the icon grid, saves folders, widgets and the ad item, and
 * gives items a theme's icons. Also holds the grid geometry and the bitmap helpers.
 * LauncherApplication hands it the application Context with init.
 */
public class DesktopBitmapUtils {
    /**
     * Set by init. loadIcon and Grid read it, so init must run before either. Holding the
     * application context keeps no Activity alive.
     */
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * Side of a square grid cell in pixels: the portrait width divided by the grid size setting.
     */
    public static int getCellSize(Context c) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        // Uses the shorter side, so the cell size does not change with orientation. For example,
        // 1080x1920 with grid size 4 gives 270 px.
        int portraitWidth = Math.min(dm.widthPixels, dm.heightPixels);
        return portraitWidth / AppPrefs.getGridSize(c);
    }

    /**
     * Number of grid columns of the area above the task bar, in portrait or landscape.
     */
    public static int getColumns(Context c, boolean portrait) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int areaWidth = portrait ? Math.min(dm.widthPixels, dm.heightPixels) : Math.max(dm.widthPixels, dm.heightPixels);
        // With 270 px cells on 1080x1920, portrait has 1080/270 = 4 columns and landscape has
        // 1920/270 = 7.
        return areaWidth / getCellSize(c);
    }

    /**
     * Number of grid rows of the area above the task bar, in portrait or landscape.
     */
    public static int getRows(Context c, boolean portrait) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int height = portrait ? Math.max(dm.widthPixels, dm.heightPixels) : Math.min(dm.widthPixels, dm.heightPixels);
        // Sets 50dp aside for the task bar. If that is 150 px, portrait has (1920-150)/270 = 6
        // rows, and the remainder is dropped.
        return (height - convertDpToPixel(c, 50)) / getCellSize(c);
    }

    /**
     * The stored items of parent, by id in the given order, with their icons loaded.
     */
    public static ArrayList<DesktopItem> getData(String parent, String order) {
        ArrayList<DesktopItem> items = new ArrayList<>();
        List<DesktopDatabase> rows = DesktopDatabase.getAll(parent, order);
        for (int i = 0; i < rows.size(); i++) {
            DesktopDatabase row = rows.get(i);
            // The rows are DesktopItems themselves, so the returned items are the stored rows and
            // not copies.
            row.icon = loadIcon(row);
            items.add(row);
        }
        return items;
    }

    /**
     * Saves new items on parent (every caller passes "Desktop" and items not yet stored): each
     * goes to the first free cell, column by column, in portrait and in landscape. Returns false,
     * saving no more items, once the portrait grid is full.
     */
    public static boolean addItems(ArrayList<DesktopItem> items, String parent) {
        // One Grid serves the whole list, so each item placed here takes its cell away from the
        // items after it.
        Grid grid = new Grid(parent);
        for (int i = 0; i < items.size(); i++) {
            DesktopItem item = items.get(i);
            item.parentFolder = parent;
            // Items before this one are already saved and stay saved.
            if (!grid.place(item, false)) {
                return false;
            }
            saveNew(item);
        }
        return true;
    }

    /**
     * Saves apps put into folders; each item names its folder in parentFolder.
     */
    public static void addItemsToFolder(ArrayList<DesktopItem> items) {
        for (int i = 0; i < items.size(); i++) {
            // Saved with whatever positions the items hold. Nothing is placed on a grid here.
            saveNew(items.get(i));
        }
    }

    /**
     * Keeps a single ad item on parent: an existing one takes the new item's data in its cell,
     * otherwise the item goes to the first free cell (the last cell when the grid is full).
     */
    public static void addUpdateAdItem(DesktopItem item, String parent) {
        List<DesktopDatabase> ads = DesktopDatabase.getAdsItem(parent);
        // Only the first stored ad is updated. Any further ads stay as they are.
        if (ads.size() > 0) {
            updateDBItem(ads.get(0), item);
        } else {
            item.parentFolder = parent;
            // anyCell is true, so with a full portrait grid the ad shares the last cell with
            // another item.
            new Grid(parent).place(item, true);
            saveNew(item);
        }
    }

    /**
     * Gives the stored row what the item shows (label, type, app, icon and theme data); the row
     * keeps its place, folder and widget data.
     */
    public static void updateDBItem(DesktopDatabase row, DesktopItem item) {
        copyToRow(item, row);
        row.save();
        item.mID = row.getId();
    }

    /**
     * Gives every item with this label and type the theme icon iconName of themePackage.
     */
    public static void updateItem(String themePackage, String iconName, String label, String type) {
        List<DesktopDatabase> rows = DesktopDatabase.getFolderByLabel(label, type);
        for (int i = 0; i < rows.size(); i++) {
            setThemeIcon(rows.get(i), themePackage, iconName);
        }
    }

    /**
     * Gives every desktop item of this type (the folders) the theme icon iconName of themePackage.
     */
    public static void updateFolderIcon(String themePackage, String iconName, String type) {
        // Reads only the top-level "Desktop" rows. Rows stored under other parents keep their
        // icons.
        List<DesktopDatabase> rows = DesktopDatabase.getAll("Desktop", "ASC");
        for (int i = 0; i < rows.size(); i++) {
            if (type.equals(rows.get(i).type)) {
                setThemeIcon(rows.get(i), themePackage, iconName);
            }
        }
    }

    /**
     * Saves the widgets at their given positions; a widget already stored under the same
     * widgetId is overwritten.
     */
    public static void saveWidgets(ArrayList<DesktopItem> items) {
        for (int i = 0; i < items.size(); i++) {
            DesktopItem item = items.get(i);
            // Looks only among rows of the widget's own parent. Only the first row with a matching
            // widgetId is reused.
            List<DesktopDatabase> rows = DesktopDatabase.getAll(item.parentFolder, "ASC");
            DesktopDatabase row = new DesktopDatabase();
            for (int j = 0; j < rows.size(); j++) {
                if (rows.get(j).widgetId == item.widgetId) {
                    row = rows.get(j);
                    break;
                }
            }
            copyToRow(item, row);
            copyPlace(item, row);
            row.save();
            item.mID = row.getId();
        }
    }

    /**
     * Draws the drawable into a bitmap, at the launcher icon size (48dp square) when iconSize is
     * set or it has no size of its own, else at its own size. A null drawable gives null.
     */
    public static Bitmap drawableToBitmap(Context context, Drawable drawable, boolean iconSize) {
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A drawable reporting no size, such as a plain color, would otherwise give a zero or
        // negative bitmap size.
        if (iconSize || width <= 0 || height <= 0) {
            width = convertDpToPixel(context, 48);
            height = width;
        }
        return AppUtils.drawToBitmap(drawable, width, height);
    }

    /**
     * The drawable with this id from the resources of package pkg, or null when the package or
     * the drawable is missing.
     */
    public static Drawable getDrawableFromPkg(Context context, String pkg, int id) {
        try {
            return context.getPackageManager().getResourcesForApplication(pkg).getDrawable(id);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * AppUtils.convertDpToPixel, rounded to whole pixels.
     */
    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(AppUtils.convertDpToPixel(dp, context));
    }

    private static void setThemeIcon(DesktopDatabase row, String themePackage, String iconName) {
        row.useTheme = true;
        // The theme drawable replaces the whole icon, so no mask over an app icon remains.
        row.useMask = false;
        row.themePackage = themePackage;
        row.themeResIdName = iconName;
        row.save();
    }

    /**
     * The item's icon: the theme's drawable when it has one, an app's own icon, else the
     * launcher drawable named resIdName (null when there is none).
     */
    private static Bitmap loadIcon(DesktopItem item) {
        // If the theme package or its drawable is missing, the method does not return null. It
        // falls through to the app icon or resIdName.
        if (item.useTheme && item.themePackage != null && item.themeResIdName != null) {
            try {
                Resources res = context.getPackageManager().getResourcesForApplication(item.themePackage);
                int id = res.getIdentifier(item.themeResIdName, "drawable", item.themePackage);
                if (id != 0) {
                    return drawableToBitmap(context, res.getDrawable(id), true);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // An app that is not installed shows the launcher's own drawable below.
        Drawable appIcon = "AppIcon".equals(item.type) && item.pkg != null
                ? AppUtils.loadAppIcon(context, item.pkg, item.infoName) : null;
        if (appIcon != null) {
            return drawableToBitmap(context, appIcon, true);
        }
        if (item.resIdName != null) {
            int id = context.getResources().getIdentifier(item.resIdName, "drawable", context.getPackageName());
            if (id != 0) {
                return drawableToBitmap(context, context.getResources().getDrawable(id), true);
            }
        }
        return null;
    }

    /**
     * Copies what the item shows; the row's place, folder and widget data stay.
     */
    private static void copyToRow(DesktopItem item, DesktopDatabase row) {
        // Place, folder and widget fields are left out, so updating an item keeps it in its cell.
        row.label = item.label;
        row.type = item.type;
        row.pkg = item.pkg;
        row.infoName = item.infoName;
        row.resIdName = item.resIdName;
        row.url = item.url;
        row.time = item.time;
        row.themePackage = item.themePackage;
        row.themeResIdName = item.themeResIdName;
        row.useTheme = item.useTheme;
        row.useMask = item.useMask;
        row.isHidden = item.isHidden;
        row.noti_count = item.noti_count;
        row.folderIconIndex = item.folderIconIndex;
    }

    private static void copyPlace(DesktopItem item, DesktopDatabase row) {
        row.parentFolder = item.parentFolder;
        row.isSystemWidget = item.isSystemWidget;
        row.widgetId = item.widgetId;
        row.notiColor = item.notiColor;
        row.xP = item.xP;
        row.yP = item.yP;
        row.xL = item.xL;
        row.yL = item.yL;
    }

    /**
     * Stores the item as a new row and gives it the row's id.
     */
    private static void saveNew(DesktopItem item) {
        DesktopDatabase row = new DesktopDatabase();
        copyToRow(item, row);
        copyPlace(item, row);
        row.save();
        item.mID = row.getId();
    }

    /**
     * The cells of parent's portrait and landscape grids that stored items take (widgets are
     * stored under "Widgets", so they take none).
     */
    private static class Grid {
        private final int cell;
        private final boolean[][] portrait;
        private final boolean[][] landscape;

        Grid(String parent) {
            // Stored pixel positions are mapped back to cells. With a 270 px cell, xP 540 is
            // column 2.
            cell = getCellSize(context);
            portrait = new boolean[getColumns(context, true)][getRows(context, true)];
            landscape = new boolean[getColumns(context, false)][getRows(context, false)];
            List<DesktopDatabase> rows = DesktopDatabase.getAll(parent, "ASC");
            for (int i = 0; i < rows.size(); i++) {
                DesktopDatabase row = rows.get(i);
                // take ignores cells outside the grid, such as positions saved under another grid
                // size or screen.
                take(portrait, row.xP / cell, row.yP / cell);
                take(landscape, row.xL / cell, row.yL / cell);
            }
        }

        /**
         * Sets the item's positions to the first free portrait and landscape cells and takes
         * them. With no free portrait cell it returns false, unless anyCell lets the item share
         * the last one. A full landscape grid gives its last cell.
         */
        boolean place(DesktopItem item, boolean anyCell) {
            // The search runs column by column, top to bottom within each column, before moving to
            // the next column.
            int[] p = firstFree(portrait);
            if (p == null) {
                if (!anyCell) {
                    return false;
                }
                p = lastCell(portrait);
            }
            int[] l = firstFree(landscape);
            if (l == null) {
                l = lastCell(landscape);
            }
            // Taking the cells here keeps the next place call on this Grid from choosing them.
            take(portrait, p[0], p[1]);
            take(landscape, l[0], l[1]);
            item.xP = p[0] * cell;
            item.yP = p[1] * cell;
            item.xL = l[0] * cell;
            item.yL = l[1] * cell;
            return true;
        }

        private static void take(boolean[][] cells, int column, int row) {
            if (column >= 0 && column < cells.length && row >= 0 && row < cells[column].length) {
                cells[column][row] = true;
            }
        }

        private static int[] firstFree(boolean[][] cells) {
            for (int column = 0; column < cells.length; column++) {
                for (int row = 0; row < cells[column].length; row++) {
                    if (!cells[column][row]) {
                        return new int[]{column, row};
                    }
                }
            }
            return null;
        }

        private static int[] lastCell(boolean[][] cells) {
            // The bottom cell of the last column.
            return new int[]{cells.length - 1, cells[cells.length - 1].length - 1};
        }
    }
}
