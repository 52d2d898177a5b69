package desktop.CustomViews;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.model.AppEntry;
import com.calroro.scifilauncher.util.AppPrefs;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.folder.FolderMenu;
import desktop.listener.DesktopItemClickListener;
import desktop.menu.AppItemMenu;
import desktop.menu.DesktopMenu;
import desktop.menu.DirItemMenu;
import desktop.menu.FolderItemMenu;
import desktop.menu.SystemItemMenu;
import desktop.menu.WallpaperMenu;
import desktop.model.DesktopItem;
import desktop.utils.DesktopBitmapUtils;
import desktop.widget.BatteryWidget;
import desktop.widget.ClockWidget;
import desktop.widget.RamWidget;
import desktop.widget.StorageWidget;
import desktop.widget.WeatherWidget;

import java.util.ArrayList;

/**
 * The desktop. It draws the stored "Desktop" items in their grid cells (icon, over the theme's
 * icon background for masked icons, label and notification badge) and shows the stored widgets
 * as child views. A tap opens the item under it, a long press shows the item's menu, or the
 * desktop menu on an empty cell; the menus, the folder window and the wallpaper menu are shown
 * as children too.
 */
public class DesktopView extends FrameLayout {
    /**
     * The fixed widgetId of each widget class; 10001 and 10004 are seeded on first start.
     */
    public static final int CLOCK_WIDGET_ID = 10001;
    public static final int BATTERY_WIDGET_ID = 10002;
    public static final int RAM_WIDGET_ID = 10003;
    public static final int STORAGE_WIDGET_ID = 10004;
    public static final int WEATHER_WIDGET_ID = 10005;

    /**
     * Every menu is this wide: addMenuView measures and clamps with it, and createWallpaperMenu
     * uses it to fit the second menu beside the first.
     */
    private static final int MENU_WIDTH_DP = 200;
    /**
     * The folder window's width, also used to centre it horizontally.
     */
    private static final int FOLDER_WIDTH_DP = 300;

    /**
     * The ad item's icon, loaded from its url by MainActivity.
     */
    public Bitmap adsBitmap;
    public WallpaperMenu wallpaperMenu;

    private Bitmap iconBg;
    /**
     * Replaced wholesale by refreshAppGrid. onDraw and itemAt walk it in opposite orders, so the
     * item drawn on top is the one hit.
     */
    private ArrayList<DesktopItem> items = new ArrayList<>();
    /**
     * The child view of each stored widgetId, kept so refreshWidgets moves an existing widget
     * instead of rebuilding it.
     */
    private SparseArray<View> widgetViews = new SparseArray<>();
    private View menuView;
    private View folderWindow;
    private GestureDetector gestureDetector;
    // Set when a touch only closes the menu or folder window that was showing.
    private boolean ignoreGesture;
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every item on each draw rather than allocated in onDraw.
     */
    private final RectF iconRect = new RectF();
    private final RectF maskRect = new RectF();

    public DesktopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A FrameLayout skips onDraw by default; without this no icons or labels are drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(Color.WHITE);
        // Shadow sizes are in pixels, so they are scaled by density: a 2dp blur offset 1dp down.
        labelPaint.setShadowLayer(2 * density, 0, density, 0xAA000000);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setFakeBoldText(true);
        badgeTextPaint.setShadowLayer(density, 0, 0, 0xAA000000);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                DesktopItem item = itemAt(e.getX(), e.getY());
                if (item != null) {
                    openItem(item);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // An empty cell gives a null item, which shows the desktop menu.
                showItemMenu(itemAt(e.getX(), e.getY()), (int) e.getX(), (int) e.getY());
            }
        });
    }

    /**
     * Reloads the stored desktop items and widgets and redraws them.
     */
    public void refreshAppGrid() {
        items = DesktopBitmapUtils.getData("Desktop", "ASC");
        // Color.parseColor throws IllegalArgumentException if the stored color string is not one
        // it can read.
        labelPaint.setColor(Color.parseColor(AppPrefs.getDesktopAppColor(getContext())));
        // Widget positions depend on orientation like the items', so they are placed again on
        // every refresh.
        refreshWidgets();
        invalidate();
    }

    public Bitmap getIconBg() {
        return iconBg;
    }

    /**
     * The theme's icon background, drawn under the icons of masked items.
     */
    public void setIconBg(Bitmap iconBg) {
        this.iconBg = iconBg;
        invalidate();
    }

    /**
     * Closes the item or desktop menu and the wallpaper menu.
     */
    public void hideMenu() {
        if (menuView != null) {
            removeView(menuView);
            menuView = null;
        }
        if (wallpaperMenu != null) {
            removeView(wallpaperMenu.getMenu());
            wallpaperMenu = null;
        }
    }

    /**
     * Opens the window of the desktop folder with this label, listing the apps stored in it. A
     * tap on an app opens it and closes the window; so does the window's cross.
     */
    public void createFolderWindow(String label) {
        // Only one popup at a time: any menu and an older folder window close first.
        hideMenu();
        closeFolderWindow();
        final ArrayList<DesktopItem> apps = DesktopBitmapUtils.getData(label, "ASC");
        FolderMenu folderMenu = new FolderMenu(getContext(), apps, label, this);
        folderMenu.setOnViewClickListener(new DesktopItemClickListener() {
            @Override
            public void onItemClick(int type, int position) {
                // Type 0 is the cross; any other type is a tap on the app at position.
                if (type != 0) {
                    // position indexes apps as loaded here.
                    openItem(apps.get(position));
                }
                closeFolderWindow();
            }
        });
        folderWindow = folderMenu.getMenu();
        int width = DesktopBitmapUtils.convertDpToPixel(getContext(), FOLDER_WIDTH_DP);
        addView(folderWindow, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        // Centred, and at x 0 when the desktop is narrower than the window; a 1080-pixel desktop
        // and a 900-pixel window give x 90. The top sits an eighth of the way down.
        folderMenu.showMenu(Math.max(0, (getWidth() - width) / 2), getHeight() / 8);
    }

    /**
     * Shows the wallpaper menu beside the desktop menu, level with it.
     */
    public void createWallpaperMenu() {
        // menuView must be showing, because its position places the wallpaper menu.
        wallpaperMenu = new WallpaperMenu(getContext(), this);
        View view = wallpaperMenu.getMenu();
        int width = DesktopBitmapUtils.convertDpToPixel(getContext(), MENU_WIDTH_DP);
        int x = (int) (menuView.getX() + menuView.getWidth());
        // Right of the menu, else left of it. At density 3 the menu is 600 pixels, so a menu at x
        // 400 on a 1080-wide desktop gives 1000, too far; x becomes -200, which addMenuView clamps
        // to 0.
        if (x + width > getWidth()) {
            x = (int) menuView.getX() - width;
        }
        // The wallpaper menu is not menuView; hideMenu and isMenuShowing track it through
        // wallpaperMenu.
        Point p = addMenuView(view, x, (int) menuView.getY());
        wallpaperMenu.showMenu(p.x, p.y);
    }

    /**
     * Draws an item's icon into rect: the ad item's adsBitmap, a masked icon over background, and
     * the notification badge at the top right corner. FolderView draws its apps with this too.
     */
    void drawItemIcon(Canvas canvas, DesktopItem item, RectF rect, Bitmap background) {
        // adsBitmap stays null until it is loaded, and until then the ad item shows no icon, only
        // the background if masked.
        Bitmap icon = "AppAdIcon".equals(item.type) ? adsBitmap : item.icon;
        // A masked item without a background falls through to the plain full-size icon.
        if (item.useMask && background != null) {
            canvas.drawBitmap(background, null, rect, iconPaint);
            // An 18% inset on each side leaves the icon 64% of the rect: 100 pixels give a
            // 64-pixel icon.
            float inset = rect.width() * 0.18f;
            maskRect.set(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset);
            if (icon != null) {
                canvas.drawBitmap(icon, null, maskRect, iconPaint);
            }
        } else if (icon != null) {
            canvas.drawBitmap(icon, null, rect, iconPaint);
        }
        if (item.noti_count > 0) {
            float radius = rect.width() * 0.2f;
            // The badge's radius is 20% of the icon and its centre half a radius in from the
            // top-right corner, so it overhangs by half a radius. A 100-pixel icon gets a 20-pixel
            // radius sticking out 10.
            float cx = rect.right - radius * 0.5f;
            float cy = rect.top + radius * 0.5f;
            badgePaint.setColor(item.notiColor);
            canvas.drawCircle(cx, cy, radius, badgePaint);
            badgeTextPaint.setTextSize(radius * 1.2f);
            // ascent is negative, so this puts the text's vertical middle on cy.
            float baseline = cy - (badgeTextPaint.ascent() + badgeTextPaint.descent()) / 2;
            canvas.drawText(String.valueOf(item.noti_count), cx, baseline, badgeTextPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean portrait = isPortrait();
        int cell = DesktopBitmapUtils.getCellSize(getContext());
        float iconSize = cell * 0.55f;
        // Labels are 12sp at most, and smaller when 15% of the cell is less: a 200-pixel cell at
        // scaled density 3 gives 30 rather than 36.
        float textSize = Math.min(12 * getResources().getDisplayMetrics().scaledDensity, cell * 0.15f);
        labelPaint.setTextSize(textSize);
        for (int i = 0; i < items.size(); i++) {
            DesktopItem item = items.get(i);
            // AppEmpty rows hold a cell but are neither drawn nor hit.
            if ("AppEmpty".equals(item.type)) {
                continue;
            }
            // Stored positions are the pixel top-left of the item's cell, kept apart for each
            // orientation.
            int x = portrait ? item.xP : item.xL;
            int y = portrait ? item.yP : item.yL;
            float left = x + (cell - iconSize) / 2;
            float top = y + cell * 0.08f;
            iconRect.set(left, top, left + iconSize, top + iconSize);
            drawItemIcon(canvas, item, iconRect, iconBg);
            // Labels wider than 95% of the cell end in an ellipsis.
            CharSequence label = TextUtils.ellipsize(item.label, labelPaint, cell * 0.95f, TextUtils.TruncateAt.END);
            canvas.drawText(label, 0, label.length(), x + cell / 2f, iconRect.bottom + textSize * 1.3f, labelPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The choice is made at the down and holds for the whole gesture, so the closing touch
        // cannot also tap or long-press.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A touch outside an open menu or folder window only closes it.
            ignoreGesture = isMenuShowing() || folderWindow != null;
            if (ignoreGesture) {
                hideMenu();
                closeFolderWindow();
            }
        }
        if (!ignoreGesture) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumed, so moves and the up still arrive after a down on an empty cell.
        return true;
    }

    private boolean isMenuShowing() {
        // The item or desktop menu counts only while visible; the wallpaper menu counts whenever
        // it is set.
        return (menuView != null && menuView.getVisibility() == View.VISIBLE) || wallpaperMenu != null;
    }

    private boolean isPortrait() {
        // Anything not landscape, such as an undefined orientation, uses the portrait positions.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    private void closeFolderWindow() {
        if (folderWindow != null) {
            removeView(folderWindow);
            folderWindow = null;
        }
    }

    /**
     * The item drawn in the cell under (x, y), or null for an empty cell. Later items are drawn
     * over earlier ones, so they are hit first.
     */
    private DesktopItem itemAt(float x, float y) {
        boolean portrait = isPortrait();
        int cell = DesktopBitmapUtils.getCellSize(getContext());
        for (int i = items.size() - 1; i >= 0; i--) {
            DesktopItem item = items.get(i);
            if ("AppEmpty".equals(item.type)) {
                continue;
            }
            int left = portrait ? item.xP : item.xL;
            int top = portrait ? item.yP : item.yL;
            // Half-open bounds, so a point on a shared edge hits only one cell; the label lies
            // inside the cell square too.
            if (x >= left && x < left + cell && y >= top && y < top + cell) {
                return item;
            }
        }
        return null;
    }

    /**
     * Opens an app, the folder window of an app folder, the file browser or Themes for a system
     * or file folder icon, and the install offer of the ad item.
     */
    private void openItem(DesktopItem item) {
        // The desktop must sit in MainActivity; any other context throws ClassCastException here.
        MainActivity activity = (MainActivity) getContext();
        switch (item.type) {
            case "AppIcon":
                AppEntry app = new AppEntry(item.label, true, R.drawable.transparent, item.pkg, item.isHidden);
                app.infoName = item.infoName;
                activity.onItemClickListener(app, "");
                break;
            case "AppFolderIcon":
                createFolderWindow(item.label);
                break;
            case "AppAdIcon":
                activity.onItemClickListener(new AppEntry(item.label, true, R.drawable.transparent, item.pkg, false), item.time);
                break;
            default:
                // Every other type opens as a directory entry.
                activity.onItemClickListener(new AppEntry(item.label, false, R.drawable.filetype_dir, item.pkg, false), "");
                break;
        }
    }

    /**
     * Shows the menu of the item pressed at (x, y), or the desktop menu when item is null.
     */
    private void showItemMenu(DesktopItem item, int x, int y) {
        hideMenu();
        closeFolderWindow();
        Context context = getContext();
        if (item == null) {
            DesktopMenu menu = new DesktopMenu(context, this);
            menu.createMenu();
            showMenu(menu.getMenu(), menu::showMenu, x, y);
            return;
        }
        switch (item.type) {
            case "AppIcon": {
                AppItemMenu menu = new AppItemMenu(context, new DesktopItemClickListener() {
                    @Override
                    public void onItemClick(int type, int position) {
                        // Whatever was chosen, the grid is reloaded to show it.
                        refreshAppGrid();
                    }
                });
                menu.createMenu(item);
                showMenu(menu.getMenu(), menu::showMenu, x, y);
                break;
            }
            case "AppFolderIcon": {
                FolderItemMenu menu = new FolderItemMenu(context, item, this);
                menu.createMenu();
                showMenu(menu.getMenu(), menu::showMenu, x, y);
                break;
            }
            case "AppAdIcon": {
                SystemItemMenu menu = new SystemItemMenu(context);
                menu.createMenu(item);
                showMenu(menu.getMenu(), menu::showMenu, x, y);
                break;
            }
            default: {
                DirItemMenu menu = new DirItemMenu(context);
                menu.createMenu(item);
                showMenu(menu.getMenu(), menu::showMenu, x, y);
                break;
            }
        }
    }

    /**
     * The showMenu(x, y) of the desktop's menus: shows the menu at (x, y).
     */
    private interface MenuShower {
        void showMenu(int x, int y);
    }

    /**
     * Adds the item or desktop menu as a child and shows it at (x, y), kept inside the desktop.
     */
    private void showMenu(View menu, MenuShower shower, int x, int y) {
        Point p = addMenuView(menu, x, y);
        // Set after adding, so hideMenu removes this menu and the next touch closes it.
        menuView = menu;
        shower.showMenu(p.x, p.y);
    }

    /**
     * Adds a menu as a child and returns where it goes so that it starts at (x, y) but stays
     * inside the desktop.
     */
    private Point addMenuView(View menu, int x, int y) {
        int width = DesktopBitmapUtils.convertDpToPixel(getContext(), MENU_WIDTH_DP);
        // Measured before it is laid out so that its height is known for clamping; the height is
        // left unbounded.
        menu.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        addView(menu, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        // Kept inside the desktop: a 400-pixel menu asked for at y 1800 on a 2000-pixel desktop
        // moves up to 1600. A menu larger than the desktop stays at 0.
        int px = Math.max(0, Math.min(x, getWidth() - width));
        int py = Math.max(0, Math.min(y, getHeight() - menu.getMeasuredHeight()));
        return new Point(px, py);
    }

    /**
     * Shows the stored widgets at their places, creating the view of a widget newly stored and
     * dropping the views of widgets no longer stored.
     */
    private void refreshWidgets() {
        boolean portrait = isPortrait();
        ArrayList<DesktopItem> widgets = DesktopBitmapUtils.getData("Widgets", "ASC");
        SparseArray<View> shown = new SparseArray<>();
        for (int i = 0; i < widgets.size(); i++) {
            DesktopItem widget = widgets.get(i);
            View view = widgetViews.get(widget.widgetId);
            if (view == null) {
                view = createWidget(widget);
                // A widgetId with no widget class gets no view and is not kept in widgetViews.
                if (view == null) {
                    continue;
                }
                addView(view);
            }
            // New params each time, so an existing view moves when the orientation changes; the
            // margins place its top-left.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = portrait ? widget.xP : widget.xL;
            params.topMargin = portrait ? widget.yP : widget.yL;
            view.setLayoutParams(params);
            shown.put(widget.widgetId, view);
        }
        // Views whose widgetId is no longer stored are removed from the desktop.
        for (int i = 0; i < widgetViews.size(); i++) {
            if (shown.get(widgetViews.keyAt(i)) == null) {
                removeView(widgetViews.valueAt(i));
            }
        }
        widgetViews = shown;
    }

    /**
     * The view of the widget class that the item's widgetId names; null for any other id.
     */
    private View createWidget(DesktopItem widget) {
        Context context = getContext();
        switch (widget.widgetId) {
            case CLOCK_WIDGET_ID:
                return new ClockWidget(context).getViewContainer();
            case BATTERY_WIDGET_ID:
                return new BatteryWidget(context).getViewContainer();
            case RAM_WIDGET_ID:
                return new RamWidget(context, widget, this).getViewContainer();
            case STORAGE_WIDGET_ID:
                return new StorageWidget(context).getViewContainer();
            case WEATHER_WIDGET_ID:
                return new WeatherWidget(context).getViewContainer();
            default:
                return null;
        }
    }
}
