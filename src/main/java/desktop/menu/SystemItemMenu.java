/*
 * Shows a two-entry context menu, open and remove, for a system-type desktop item. createMenu
 * binds the item and builds rows tagged with their indexes, and onClick dispatches on the tag.
 * Each click ends in hideMenu, which clears the rows, so createMenu must run again before the next
 * show. Opening passes the item's time value to MainActivity, and removing also records the item's
 * package in the default shared preferences.
 */
package desktop.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.model.AppEntry;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.data.DesktopDatabase;
import desktop.model.DesktopItem;
import desktop.model.MenuItem;

import java.util.ArrayList;

public class SystemItemMenu implements View.OnClickListener {
    private Context context;
    private LinearLayout menu;
    private View viewContainer;
    private ImageView infoBtn;
    private DesktopItem viewItem;
    private TextView titleTv;
    /**
     * Unlike the app menu, this passes the item's time field to onItemClickListener as the second
     * argument instead of "".
     */
    private void openItem() {
        ((MainActivity) context).onItemClickListener(new AppEntry(viewItem.label, true, R.drawable.transparent, viewItem.pkg, false), viewItem.time);
    }

    private void removeItem() {
        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The package is written under "promotionAppPkg" before the database delete. apply() saves
        // it in the background without blocking the click.
        prefEditor.putString("promotionAppPkg", viewItem.pkg);
        prefEditor.apply();
        DesktopDatabase.deleteItem(viewItem);
        // The object stays in memory marked "AppEmpty", and its bitmap is recycled and nulled so
        // nothing uses it afterwards.
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }
    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    public SystemItemMenu(Context context) {
        this.context = context;
        viewContainer = LayoutInflater.from(this.context).inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // Tag -1 separates the info button from the row indexes handled in onClick.
        infoBtn.setTag(-1);
        menu.removeAllViews();

    }

    public void createMenu(DesktopItem item) {
        viewItem = item;
        titleTv.setText(R.string.systemMenu);
        ArrayList<MenuItem> list = new ArrayList<>();
        int[] icons = {R.drawable.folder_icon, R.drawable.remove};
        for (int i = 0; i < 2; i++) {
            MenuItem menuItem = new MenuItem();
            menuItem.label = i == 0 ? this.context.getString(R.string.open) : this.context.getString(R.string.remove);
            menuItem.icon = icons[i];
            list.add(menuItem);
        }

        // Index 0 (open) uses menu_item, and index 1 (remove) uses last_desktop_menu_item and
        // hides its divider.
        for (int j = 0; j < list.size(); j++) {
            View view = LayoutInflater.from(this.context).inflate(j < list.size() - 1 ? R.layout.menu_item : R.layout.last_desktop_menu_item, null, false);
            ((TextView) view.findViewById(R.id.item_text)).setText(list.get(j).label);
            view.findViewById(R.id.item_image).setBackgroundResource(list.get(j).icon);
            menu.addView(view);
            if (j == list.size() - 1) {
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            view.setTag(j);
            view.setOnClickListener(this);
        }
    }

    public View getMenu() {
        return viewContainer;
    }

    public void hideMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        // Tags other than -1, 0 and 1 match no case and only hide the menu.
        if ((int) view.getTag() != -1) {
            switch ((int) view.getTag()) {
                case 0:
                   openItem();
                    break;
                case 1:
                    removeItem();
                    break;
            }
        } else {
            startInfoActivity();
        }
        hideMenu();
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }
}
