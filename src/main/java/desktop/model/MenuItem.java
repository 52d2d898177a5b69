package desktop.model;

/**
 * One row of a desktop context menu: its label and the drawable shown beside it.
 */
public class MenuItem {
    public String label;
    /**
     * A drawable resource id, not a loaded bitmap.
     */
    public int icon;
}
