/*
 * Builds and drives the long-press context menu for an app shortcut on the desktop. The
 * constructor inflates one popup with an empty row container. createMenu binds a DesktopItem and
 * appends four rows, each tagged with its list index. onClick maps that tag to open, remove,
 * uninstall or change icon, while the main layout, tagged -1, opens the system app details page.
 * Every click ends in hideMenu, which empties the rows and hides the popup, so createMenu must run
 * again before the next showMenu. The actions cast the Context to MainActivity, so this menu needs
 * that activity as its context.
 */
package desktop.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.dialogs.IconChangeDialog;
import com.calroro.scifilauncher.model.AppEntry;
import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.data.DesktopDatabase;
import desktop.listener.DesktopItemClickListener;
import desktop.model.DesktopItem;
import desktop.model.MenuItem;

import java.util.ArrayList;

public class AppItemMenu implements View.OnClickListener {
    private DesktopItemClickListener onViewItemClickListener;
    private Context context;
    private LinearLayout menu;
    private View viewContainer;
    private DesktopItem viewItem;
    private TextView titleTv;

    public AppItemMenu(Context context, DesktopItemClickListener clickListener) {
        this.context = context;
        onViewItemClickListener = clickListener;
        // The view is inflated with no parent, so the caller must add the view returned by getMenu
        // to a layout before it can be seen.
        viewContainer = LayoutInflater.from(this.context).inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        LinearLayout mainLayout = viewContainer.findViewById(R.id.ll_main);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        mainLayout.setOnClickListener(this);
        // Tag -1 marks the main layout, so onClick sends a tap on it to the app details page
        // instead of to a menu action.
        mainLayout.setTag(-1);
        menu.removeAllViews();
    }

    /**
     * The order here is the contract with onClick: index 0 opens, 1 removes, 2 uninstalls and 3
     * changes the icon. Reordering these entries without changing the switch would run the wrong
     * action.
     */
    private ArrayList<MenuItem> getAppMenu() {
        ArrayList<MenuItem> list = new ArrayList<>();
        int[] icons = {R.drawable.folder_icon, R.drawable.remove, R.drawable.uninstall, R.drawable.theme_icon_pack};
        for (int i = 0; i < 4; i++) {
            MenuItem menuItem = new MenuItem();
            if (i == 0) {
                menuItem.label = this.context.getString(R.string.open);
                menuItem.icon = icons[i];
            } else if (i == 1) {
                menuItem.label = this.context.getString(R.string.remove);
                menuItem.icon = icons[i];
            } else if (i == 2) {
                menuItem.label = this.context.getString(R.string.uninstall);
                menuItem.icon = icons[i];
            } else {
                menuItem.label = this.context.getString(R.string.change_foler_icon);
                menuItem.icon = icons[i];
            }
            list.add(menuItem);
        }
        return list;
    }

    private void changeIcon() {
        // The icon dialog opens only when a package name is available and the activity holds at
        // least one theme icon; otherwise a long toast asks the user to apply a theme first.
        if (AppUtils.getPkgName(context) != null && ((MainActivity) context).themeAppIcons.size() > 0)
            new IconChangeDialog(context, viewItem).showDialog();
        else
            Toast.makeText(context, context.getString(R.string.apply_theme_first), Toast.LENGTH_LONG).show();
    }

    private void open() {
        ((MainActivity) context).onItemClickListener(
                new AppEntry(viewItem.label, true, R.drawable.transparent, viewItem.pkg, false), "");
    }

    private void removeItem() {
        DesktopDatabase.deleteItem(viewItem);
        // After its database row is deleted, the item object is kept but marked "AppEmpty", and
        // its bitmap is recycled and nulled so nothing uses it afterwards.
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
        // Notifies the listener with position (0, 0); in this class only the remove action calls
        // it.
        onViewItemClickListener.onItemClick(0, 0);
    }

    private void startInfoActivity(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // NEW_TASK lets startActivity run from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The "package:" URI names the app whose details screen opens.
        intent.setData(Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }

    /**
     * The package is stored on the activity before uninstallApp is called, so it is already set
     * while the uninstall runs.
     */
    private void unInstallApp() {
        ((MainActivity) context).appToBeDeletedPkg = viewItem.pkg;
        ((MainActivity) context).uninstallApp(viewItem.pkg);
    }

    public void createMenu(DesktopItem item) {
        viewItem = item;
        titleTv.setText(item.label);
        ArrayList<MenuItem> list = getAppMenu();
        for (int i = 0; i < list.size(); i++) {
            // Every row but the last uses menu_item, and the last row uses last_desktop_menu_item
            // with its divider hidden. With four entries, indexes 0 to 2 get menu_item and index 3
            // gets the last-row layout.
            View view = LayoutInflater.from(this.context).inflate(i < list.size() - 1 ? R.layout.menu_item : R.layout.last_desktop_menu_item, null, false);
            ((TextView) view.findViewById(R.id.item_text)).setText(list.get(i).label);
            view.findViewById(R.id.item_image).setBackgroundResource(list.get(i).icon);
            menu.addView(view);
            if (i == list.size() - 1) {
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            // The tag is the row's index, which onClick reads to choose the action.
            view.setTag(i);
            view.setOnClickListener(this);
        }
    }

    public View getMenu() {
        return this.viewContainer;
    }

    public void hideMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only the main layout carries tag -1. Indexes outside 0 to 3 match no case and only hide
        // the menu.
        if ((int) view.getTag() != -1) {
            switch ((int) view.getTag()) {
                case 0:
                    open();
                    break;
                case 1:
                    removeItem();
                    break;
                case 2:
                    unInstallApp();
                    break;
                case 3:
                    changeIcon();
                    break;

            }
        } else {
            // Uses the item bound by createMenu, so createMenu must have run first.
            startInfoActivity(viewItem.pkg);
        }
        hideMenu();
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }
}
