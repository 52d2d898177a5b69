/*
 * Shows a context menu for a desktop folder with open, rename, remove and change-icon entries. The
 * folder item and the DesktopView are fixed in the constructor, so each instance serves one folder
 * and createMenu only builds the rows. Row tags are list indexes that onClick maps to actions.
 * Opening, renaming and removing all identify the folder by its label. Every click, including the
 * info button tagged -1, ends in hideMenu, which clears the rows.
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
import com.calroro.scifilauncher.dialogs.RenameFolderDialog;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.data.DesktopDatabase;
import desktop.model.DesktopItem;
import desktop.model.MenuItem;

import java.util.ArrayList;

public class FolderItemMenu implements View.OnClickListener {
    private Context context;
    private LinearLayout menu;
    private View viewContainer;
    private ImageView infoBtn;
    /**
     * Final and set once, so a menu for another folder needs a new instance.
     */
    private final DesktopItem viewItem;
    private TextView titleTv;
    private final DesktopView desktopView;

    /**
     * Delegates to MainActivity, so the Context given to the constructor must be that activity.
     */
    private void chageIcon() {
        ((MainActivity) context).changeFolderIconDialog(viewItem);

    }

    private void openItem() {
        // The folder window is created from the label alone.
        desktopView.createFolderWindow(viewItem.label);

    }

    private void renameItem() {
        // The dialog receives the current label and the DesktopView.
        new RenameFolderDialog(context, viewItem.label, desktopView).showDialog();

    }

    private void removeItem() {
        // The folder is deleted from the database by its label. The item object is then marked
        // "AppEmpty", and its bitmap is recycled and nulled.
        DesktopDatabase.deleteAppFolder(viewItem.label);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    public void startInfoActivity() {
        Toast.makeText(this.context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    public FolderItemMenu(Context context, DesktopItem item, DesktopView desktopView) {
        viewItem = item;
        this.desktopView = desktopView;
        this.context = context;
        viewContainer = LayoutInflater.from(this.context).inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    public void createMenu() {
        titleTv.setText(R.string.systemMenu);
        ArrayList<MenuItem> list = new ArrayList<>();
        // The icons array runs parallel to the label branches below and to the onClick switch: 0
        // open, 1 rename, 2 remove, 3 change icon.
        int[] icons = {R.drawable.folder_icon, R.drawable.rename, R.drawable.remove, R.drawable.theme_icon_pack};
        for (int i = 0; i < 4; i++) {
            MenuItem menuItem = new MenuItem();
            if (i == 0) {
                menuItem.label = this.context.getString(R.string.open);
                menuItem.icon = icons[i];
            } else if (i == 1) {
                menuItem.label = this.context.getString(R.string.rename);
                menuItem.icon = icons[i];
            } else if (i == 2) {
                menuItem.label = this.context.getString(R.string.remove);
                menuItem.icon = icons[i];
            } else {
                menuItem.label = this.context.getString(R.string.change_foler_icon);
                menuItem.icon = icons[i];
            }
            list.add(menuItem);
        }

        for (int j = 0; j < list.size(); j++) {
            // With four entries, indexes 0 to 2 use menu_item, and index 3 uses
            // last_desktop_menu_item with its divider hidden.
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
                    renameItem();
                    break;
                case 2:
                    removeItem();
                    break;
                case 3:
                    chageIcon();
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
