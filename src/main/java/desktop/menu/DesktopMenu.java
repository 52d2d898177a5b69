/*
 * Shows the desktop's own context menu with seven entries: themes, background, widgets, desktop
 * icons, create folder, lock screen and more apps. createMenu appends one row per entry, tagged
 * with its index. onClick dispatches on that tag to open dialogs, start activities or ask the
 * DesktopView for its wallpaper submenu. Unlike the item menus, hideMenu here also tells the
 * DesktopView. A click on the background row leaves this menu open, so the wallpaper submenu can
 * appear alongside it. Activities are started through a cast of the Context to Activity, so an
 * Activity must be passed in.
 */
package desktop.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.LiveWallpaperActivity;
import com.calroro.scifilauncher.activity.ThemesActivity;
import com.calroro.scifilauncher.dialogs.CreateFolderDialog;
import com.calroro.scifilauncher.dialogs.ShortcutsDialog;
import com.calroro.scifilauncher.dialogs.WidgetsDialog;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.model.MenuItem;

import java.util.ArrayList;

public class DesktopMenu implements View.OnClickListener {
    private SharedPreferences sharedPreferences;
    private Context context;
    private LinearLayout menu;
    private View viewContainer;
    private final DesktopView desktopView;
    private TextView titleTv;
    /**
     * Made once in the constructor from the default shared preferences and handed to
     * ShortcutsDialog together with those preferences.
     */
    public SharedPreferences.Editor editor;
    private void AddWidgets() {
        WidgetsDialog dialog = new WidgetsDialog(context);
        dialog.showDialog();

    }

    private void CreateFolder() {
        CreateFolderDialog dialog = new CreateFolderDialog(context);
        dialog.showDialog();

    }

    private void DesktopIcons() {
        ShortcutsDialog dialog = new ShortcutsDialog(context, sharedPreferences, editor);
        dialog.showDialog();

    }

    private void WallPapers() {
        // Returns early when the wallpaper submenu already exists and is showing, so repeated taps
        // do not create a second one.
        if (desktopView.wallpaperMenu != null && desktopView.wallpaperMenu.isWallpaperMenuShowing())
            return;
        desktopView.createWallpaperMenu();

    }

    /**
     * Opens ThemesActivity with isThemeActivity false and request code 24. themes() uses true and
     * code 20, so the two results can be told apart by their request code.
     */
    private void MoreApps() {
        ((Activity) this.context).startActivityForResult(new Intent(this.context, ThemesActivity.class).
                putExtra("isThemeActivity", false), 24);
        ((Activity) this.context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    private void lockScreen() {
        // Starts LiveWallpaperActivity with the extra "fetchString" set to "AppLockScreen", then
        // plays the same right-side slide transition as the other screens.
        this.context.startActivity(new Intent(this.context, LiveWallpaperActivity.class)
                .putExtra("fetchString", "AppLockScreen"));
        ((Activity) this.context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    private void themes() {
        Intent i = new Intent(this.context, ThemesActivity.class);
        i.putExtra("isThemeActivity", true);
        ((Activity) this.context).startActivityForResult(i, 20);
        ((Activity) this.context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    public void startInfoActivity() {
        Toast.makeText(this.context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    public DesktopMenu(Context context, DesktopView desktopView) {
        this.desktopView = desktopView;
        this.context = context;
        viewContainer = LayoutInflater.from(this.context).inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        ImageView infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // The info button is tagged -1, so onClick routes it away from the indexed menu rows.
        infoBtn.setTag(-1);
        menu.removeAllViews();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Because the editor is opened here, the same editor instance is reused by every
        // ShortcutsDialog this menu opens.
        editor = sharedPreferences.edit();
    }

    public void createMenu() {
        titleTv.setText(R.string.desktopMenu);
        ArrayList<MenuItem> list = new ArrayList<>();
        int[] icons = {R.drawable.theme_icon_pack, R.drawable.background, R.drawable.widget_icon, R.drawable.desktop_icon
                , R.drawable.folder_icon, R.drawable.lock_screen, R.drawable.store_icon};
        // Index i picks both the label and the icon from the parallel icons array. The array must
        // stay in the same order as the label branches and the onClick switch.
        for (int i = 0; i < 7; i++) {
            MenuItem menuItem = new MenuItem();
            if (i == 0) {
                menuItem.label = this.context.getString(R.string.themes);
                menuItem.icon = icons[i];
            } else if (i == 1) {
                menuItem.label = this.context.getString(R.string.background);
                menuItem.icon = icons[i];
            } else if (i == 2) {
                menuItem.label = this.context.getString(R.string.widgets);
                menuItem.icon = icons[i];
            } else if (i == 3) {
                menuItem.label = this.context.getString(R.string.desktop_icons);
                menuItem.icon = icons[i];
            } else if (i == 4) {
                menuItem.label = this.context.getString(R.string.create_folder);
                menuItem.icon = icons[i];
            } else if (i == 5) {
                menuItem.label = this.context.getString(R.string.lock_screen);
                menuItem.icon = icons[i];
            } else {
                menuItem.label = this.context.getString(R.string.more_apps);
                menuItem.icon = icons[i];
            }
            list.add(menuItem);
        }
        for (int j = 0; j < list.size(); j++) {
            View view = LayoutInflater.from(this.context).inflate(j < list.size() - 1 ? R.layout.menu_item : R.layout.last_desktop_menu_item, null, false);
            ((TextView) view.findViewById(R.id.item_text)).setText(list.get(j).label);
            view.findViewById(R.id.item_image).setBackgroundResource(list.get(j).icon);
            // Only the background row (index 1) shows the right arrow, which marks it as the row
            // that opens a submenu. Other rows hide the arrow with GONE, so it takes no space.
            if (j == 1) {
                view.findViewById(R.id.iv_right_arrow).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);
            }
            menu.addView(view);
            // The last row (index 6 of 7) hides its divider with INVISIBLE, which keeps the
            // divider's space in the layout.
            if (j == list.size() - 1) {
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            view.setTag(j);
            view.setOnClickListener(this);
        }

    }

    public View getMenu() {
        return this.viewContainer;
    }

    public void hideMenu() {
        // Rows are removed here so the next createMenu starts from an empty container instead of
        // adding a second set of seven rows.
        menu.removeAllViews();
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if ((int) view.getTag() != -1) {
            switch ((int) view.getTag()) {
                case 0:
                    themes();
                    break;
                case 1:
                    WallPapers();
                    break;
                case 2:
                    AddWidgets();
                    break;
                case 3:
                    DesktopIcons();
                    break;
                case 4:
                    CreateFolder();
                    break;
                case 5:
                    lockScreen();
                    break;
                case 6:
                    MoreApps();
                    break;
            }
        } else {
            startInfoActivity();
        }
        // The background row is the only one that keeps the menu up; every other tag, including
        // -1, ends with hideMenu.
        if ((int) view.getTag() != 1) {
            hideMenu();
        }
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }
}
