/*
 * Inflates the shared context-menu layout once, titles it Background, hides its info line and
 * fills its container with three rows. The desktop attaches the view from getMenu and places it
 * with showMenu. A click reads the row's tag back as an index, starts the matching source, then
 * has the DesktopView hide its menus.
 */
package desktop.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.background.BackgroundSelection;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;

/**
 * Submenu of the desktop menu's Background row: the wallpaper comes from the gallery (image pick,
 * request 200), from a new camera photo (MainActivity.getCameraPermission, request 100) or from
 * the launcher's own backgrounds (BackgroundSelection). Any choice closes both menus.
 */
public class WallpaperMenu implements View.OnClickListener {
    private final Context context;
    private final DesktopView desktopView;
    private final View viewContainer;

    public WallpaperMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        // Inflated with no parent, so the view stays detached until the caller adds it;
        // isWallpaperMenuShowing counts on that.
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        ((TextView) viewContainer.findViewById(R.id.item_lable)).setText(R.string.background);
        viewContainer.findViewById(R.id.item_info).setVisibility(View.GONE);
        LinearLayout menu = viewContainer.findViewById(R.id.menu_container);
        // Clears whatever rows the layout brings, so only the three built below remain.
        menu.removeAllViews();
        // Row order sets the click tags: 0 Gallery, 1 Camera, 2 Backgrounds.
        int[] labels = {R.string.wallpaper_gallery, R.string.wallpaper_camera, R.string.wallpaper_backgrounds};
        int[] icons = {R.drawable.wallpaper_gallery, R.drawable.wallpaper_camera, R.drawable.wallpaper_backgrounds};
        for (int i = 0; i < labels.length; i++) {
            // Only the last row, Backgrounds with three labels, uses the closing row layout, and
            // below it also loses its divider.
            View view = LayoutInflater.from(context).inflate(i < labels.length - 1 ? R.layout.menu_item : R.layout.last_desktop_menu_item, null, false);
            ((TextView) view.findViewById(R.id.item_text)).setText(labels[i]);
            view.findViewById(R.id.item_image).setBackgroundResource(icons[i]);
            if (i == labels.length - 1) {
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            menu.addView(view);
            // The index is boxed to an Integer; onClick unboxes it, so every row must carry one.
            view.setTag(i);
            view.setOnClickListener(this);
        }
    }

    public View getMenu() {
        return viewContainer;
    }

    public boolean isWallpaperMenuShowing() {
        // A detached view and one hidden by visibility both count as closed.
        return viewContainer.getParent() != null && viewContainer.getVisibility() == View.VISIBLE;
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    @Override
    public void onClick(View view) {
        switch ((int) view.getTag()) {
            case 0:
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((Activity) context).startActivityForResult(pick, 200);
                break;
            case 1:
                ((MainActivity) context).getCameraPermission(false);
                break;
            case 2:
                context.startActivity(new Intent(context, BackgroundSelection.class));
                ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
        }
        // Runs after every case, so even a tag outside 0 to 2 closes the menus.
        desktopView.hideMenu();
    }
}
