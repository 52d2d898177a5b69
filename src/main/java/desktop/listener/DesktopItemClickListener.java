package desktop.listener;

/**
 * Callback for taps on desktop and folder items. A folder view reports a tap on its item at
 * position with type 1; type 0 with position 0 means "close" or "refresh" to the listener that
 * receives it.
 */
public interface DesktopItemClickListener {
    /**
     * Each receiving listener decides what a type and position pair means.
     */
    void onItemClick(int type, int position);
}
