/*
 * Builds a folder pop-up from the apps_folder layout. The constructor sets up the inner FolderView
 * with the desktop's icon background and scroll container, and routes both the close button and
 * item taps to one listener. The caller sets that listener, adds getMenu's view to its own
 * hierarchy, and then calls showMenu, which places the pop-up and fills the folder with its items
 * after a short delay.
 */
package desktop.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.CustomViews.FolderView;
import desktop.model.DesktopItem;
import desktop.listener.DesktopItemClickListener;
import desktop.utils.DesktopBitmapUtils;

import java.util.ArrayList;

public class FolderMenu {

    private View viewContainer;
    private Context context;
    private DesktopItemClickListener mOnViewClickListener;
    private FolderView folderView;
    private ArrayList<DesktopItem> viewItem;

    public FolderMenu(Context context, ArrayList<DesktopItem> viewItem, String lable, DesktopView view) {

        this.context = context;
        this.viewItem = viewItem;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.apps_folder, null, false);
        folderView = viewContainer.findViewById(R.id.folderView);
        folderView.enableShadow = true;
        folderView.desktopView = view;
        folderView.setIconBg(view.getIconBg());

        folderView.setFolderViewScroll(viewContainer.findViewById(R.id.folderViewScroll));

        // The close button reports type 0 and position 0 through the same listener as item taps.
        // Neither handler checks mOnViewClickListener for null, so setOnViewClickListener must run
        // before the user can tap.
        viewContainer.findViewById(R.id.cross_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnViewClickListener.onItemClick(0, 0);
            }
        });

        ((TextView) viewContainer.findViewById(R.id.item_lable)).setText(lable);

        folderView.setOnViewClickListener(new DesktopItemClickListener() {
            @Override
            public void onItemClick(int type, int position) {
                mOnViewClickListener.onItemClick(type, position);
            }
        });
    }

    public View getMenu() {
        return viewContainer;
    }

    public void setOnViewClickListener(DesktopItemClickListener mOnViewClickListener) {

        this.mOnViewClickListener = mOnViewClickListener;
    }

    public void showMenu(int pX, int pY) {
        // The container is shown and moved at once, but the items are laid out only 100 ms after
        // posting. setViews takes 65 dp and 25 dp converted to pixels, and the list it returns
        // replaces viewItem.
        folderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewItem = folderView.setViews(viewItem, DesktopBitmapUtils.convertDpToPixel(context, 65), DesktopBitmapUtils.convertDpToPixel(context, 25));
                folderView.invalidate();
            }
        }, 100);
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(pX);
        viewContainer.setY(pY);
    }
}
