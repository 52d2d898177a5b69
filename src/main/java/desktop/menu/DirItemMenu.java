/*
 * Shows a two-entry context menu, open and remove, for a directory item on the desktop. createMenu
 * binds the item and builds the rows, tagging each with its index. onClick dispatches on the tag,
 * and the info button, tagged -1, goes to startInfoActivity. Every click ends in hideMenu, which
 * clears the rows, so createMenu must run before the menu is shown again.
 */
package desktop.menu;

import android.content.Context;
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

public class DirItemMenu implements View.OnClickListener {
    private Context context;
    private LinearLayout menu;
    private View viewContainer;
    private ImageView infoBtn;
    private DesktopItem viewItem;
    private TextView titleTv;


    /**
     * Opens the directory through MainActivity with a folder-type drawable and the item's pkg
     * value, passing "" as the second argument.
     */
    private void openItem() {
        ((MainActivity) context).onItemClickListener(new AppEntry(viewItem.label, false, R.drawable.filetype_dir
                , viewItem.pkg, false), "");
    }

    /**
     * Deletes the item's database row and marks the object "AppEmpty"; the bitmap is recycled and
     * nulled so nothing draws it later. No listener is notified of the change here.
     */
    private void removeItem() {
        DesktopDatabase.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    public DirItemMenu(Context context) {
        this.context = context;
        viewContainer = LayoutInflater.from(this.context).inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // Tag -1 keeps the info button apart from the row indexes 0 and 1 in onClick.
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
            // Index 0 is open and index 1 is remove, matching the switch in onClick.
            menuItem.label = i == 0 ? this.context.getString(R.string.open) : this.context.getString(R.string.remove);
            menuItem.icon = icons[i];
            list.add(menuItem);
        }

        for (int j = 0; j < list.size(); j++) {
            // With two entries, index 0 uses menu_item and index 1 uses last_desktop_menu_item and
            // hides its divider.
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
