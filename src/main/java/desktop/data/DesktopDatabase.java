package desktop.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calroro.scifilauncher.dao.LauncherDbHelper;

import java.util.List;

import desktop.model.DesktopItem;

import static com.calroro.scifilauncher.dao.LauncherDbHelper.flag;
import static com.calroro.scifilauncher.dao.LauncherDbHelper.number;
import static com.calroro.scifilauncher.dao.LauncherDbHelper.text;

/**
 * A stored desktop row: an icon on the desktop (parentFolder "Desktop"), an app inside a desktop
 * folder (parentFolder is the folder's label) or a widget (parentFolder "Widgets"), with its
 * portrait (xP, yP) and landscape (xL, yL) pixel positions. The static methods query and change
 * the table. Its fields are those of the in-memory DesktopItem, whose mID is the row's id.
 */
public class DesktopDatabase extends DesktopItem {
    private static final String TABLE = "desktop_items";

    public long getId() {
        return mID;
    }

    /**
     * Inserts the row, or updates it once it has an id.
     */
    public void save() {
        SQLiteDatabase db = LauncherDbHelper.get().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("label", label);
        values.put("type", type);
        values.put("pkg", pkg);
        values.put("infoName", infoName);
        values.put("resIdName", resIdName);
        values.put("url", url);
        values.put("time", time);
        values.put("parentFolder", parentFolder);
        values.put("themePackage", themePackage);
        values.put("themeResIdName", themeResIdName);
        values.put("useTheme", useTheme);
        values.put("useMask", useMask);
        values.put("isHidden", isHidden);
        values.put("isSystemWidget", isSystemWidget);
        values.put("notiColor", notiColor);
        values.put("noti_count", noti_count);
        values.put("folderIconIndex", folderIconIndex);
        values.put("widgetId", widgetId);
        values.put("xP", xP);
        values.put("yP", yP);
        values.put("xL", xL);
        values.put("yL", yL);
        // Only a positive mID is a stored row. insert returns -1 on failure, which is not
        // positive, so a later save tries to insert again.
        if (mID > 0) {
            // Every column is written, so a null field clears the stored value.
            db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(mID)});
        } else {
            mID = db.insert(TABLE, null, values);
        }
    }

    /**
     * Rows of parent with this label and package.
     */
    public static List<DesktopDatabase> getItemByPkg(String label, String pkg, String parent) {
        return query("label = ? AND pkg = ? AND parentFolder = ?", new String[]{label, pkg, parent});
    }

    public static List<DesktopDatabase> getItemByLabel(String label, String parent) {
        return query("label = ? AND parentFolder = ?", new String[]{label, parent});
    }

    /**
     * Rows with this label and type, wherever they are.
     */
    public static List<DesktopDatabase> getFolderByLabel(String label, String type) {
        return query("label = ? AND type = ?", new String[]{label, type});
    }

    /**
     * The ad items ("AppAdIcon") of parent.
     */
    public static List<DesktopDatabase> getAdsItem(String parent) {
        return query("type = ? AND parentFolder = ?", new String[]{"AppAdIcon", parent});
    }

    public static List<DesktopDatabase> getAdItemByPkg(String pkg) {
        return query("type = ? AND pkg = ?", new String[]{"AppAdIcon", pkg});
    }

    /**
     * Every row of parent, by id; every caller asks for "ASC".
     */
    public static List<DesktopDatabase> getAll(String parent, String order) {
        // order is not passed on; rows come in whatever order query gives.
        return query("parentFolder = ?", new String[]{parent});
    }

    /**
     * Deletes the row of the item, by its mID.
     */
    public static void deleteItem(DesktopItem item) {
        // An unsaved item's mID matches no row, and nothing is deleted.
        LauncherDbHelper.get().getWritableDatabase()
                .delete(TABLE, "_id = ?", new String[]{String.valueOf(item.mID)});
    }

    /**
     * Deletes every row of this package, on the desktop and in folders.
     */
    public static void deleteItemByPkg(String pkg) {
        // Matches every parent, widgets included, and any type of item with this package.
        LauncherDbHelper.get().getWritableDatabase().delete(TABLE, "pkg = ?", new String[]{pkg});
    }

    /**
     * Deletes the desktop's rows; folder contents and widgets stay.
     */
    public static void deleteAllDesktopItems() {
        LauncherDbHelper.get().getWritableDatabase().delete(TABLE, "parentFolder = ?", new String[]{"Desktop"});
    }

    /**
     * Deletes the desktop folder with this label and the apps inside it.
     */
    public static void deleteAppFolder(String label) {
        SQLiteDatabase db = LauncherDbHelper.get().getWritableDatabase();
        // The folder icon goes first, then every row whose parentFolder is the label. A folder
        // labelled "Desktop" or "Widgets" would take those rows with it.
        db.delete(TABLE, "label = ? AND type = ? AND parentFolder = ?", new String[]{label, "AppFolderIcon", "Desktop"});
        db.delete(TABLE, "parentFolder = ?", new String[]{label});
    }

    /**
     * Marks every app icon that has no theme icon to be drawn over the theme's icon background.
     */
    public static void setMaskForIcons() {
        ContentValues values = new ContentValues();
        // Booleans are stored as 1 and 0, which is what useTheme = 0 matches.
        values.put("useMask", true);
        LauncherDbHelper.get().getWritableDatabase().update(TABLE, values,
                "type = ? AND (useTheme = 0 OR themeResIdName IS NULL)", new String[]{"AppIcon"});
    }

    /**
     * Drops the theme from every row, so all items show their own icons again.
     */
    public static void setDefaultIcons() {
        ContentValues values = new ContentValues();
        values.put("useTheme", false);
        values.put("useMask", false);
        values.putNull("themePackage");
        values.putNull("themeResIdName");
        // There is no selection, so this covers every row: desktop items, folder apps and widgets.
        LauncherDbHelper.get().getWritableDatabase().update(TABLE, values, null, null);
    }

    private static List<DesktopDatabase> query(String selection, String[] args) {
        return LauncherDbHelper.query(TABLE, selection, args, c -> {
            DesktopDatabase row = new DesktopDatabase();
            // Throws if the result has no _id column.
            row.mID = c.getLong(c.getColumnIndexOrThrow("_id"));
            row.label = text(c, "label");
            row.type = text(c, "type");
            row.pkg = text(c, "pkg");
            row.infoName = text(c, "infoName");
            row.resIdName = text(c, "resIdName");
            row.url = text(c, "url");
            row.time = text(c, "time");
            row.parentFolder = text(c, "parentFolder");
            row.themePackage = text(c, "themePackage");
            row.themeResIdName = text(c, "themeResIdName");
            row.useTheme = flag(c, "useTheme");
            row.useMask = flag(c, "useMask");
            row.isHidden = flag(c, "isHidden");
            row.isSystemWidget = flag(c, "isSystemWidget");
            row.notiColor = number(c, "notiColor");
            row.noti_count = number(c, "noti_count");
            row.folderIconIndex = number(c, "folderIconIndex");
            row.widgetId = number(c, "widgetId");
            row.xP = number(c, "xP");
            row.yP = number(c, "yP");
            row.xL = number(c, "xL");
            row.yL = number(c, "yL");
            return row;
        });
    }
}
