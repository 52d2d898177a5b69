package desktop.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import desktop.listener.DesktopItemClickListener;
import desktop.model.DesktopItem;

import java.util.ArrayList;

/**
 * The grid of a desktop folder's apps inside the folder window: each app's icon, drawn as the
 * desktop draws it, with its label below. setViews lays the apps out; a tap on one reports
 * onItemClick(1, its position).
 */
public class FolderView extends View {
    /**
     * Draws the labels with a shadow.
     */
    public boolean enableShadow;
    /**
     * The desktop whose icon drawing (ad icon, mask, badge) the folder's apps use.
     */
    public DesktopView desktopView;

    private Bitmap iconBg;
    private LockableScrollView folderViewScroll;
    private DesktopItemClickListener onViewClickListener;
    private ArrayList<DesktopItem> items = new ArrayList<>();
    private final ArrayList<RectF> cells = new ArrayList<>();
    private int cellSize;
    private int labelHeight;
    private int contentHeight;
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF iconRect = new RectF();
    private GestureDetector gestureDetector;

    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // onTouchEvent returns the detector's answer; false here would end the gesture at
                // the down and no tap would arrive.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < cells.size(); i++) {
                    if (cells.get(i).contains(e.getX(), e.getY())) {
                        // The listener must be set before the first tap. Type 1 marks an app, and
                        // the index is the cell's, the same as the item's in items.
                        onViewClickListener.onItemClick(1, i);
                        break;
                    }
                }
                return true;
            }
        });
    }

    public void setIconBg(Bitmap iconBg) {
        this.iconBg = iconBg;
    }

    public void setFolderViewScroll(LockableScrollView folderViewScroll) {
        this.folderViewScroll = folderViewScroll;
    }

    public void setOnViewClickListener(DesktopItemClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Lays the items out in rows of cellSize-wide cells with labelHeight under each for its label,
     * sizes this view to them and lets the scroll view scroll only when they do not fit in it.
     * Returns the items in the order of their positions.
     */
    public ArrayList<DesktopItem> setViews(ArrayList<DesktopItem> items, int cellSize, int labelHeight) {
        this.items = items;
        this.cellSize = cellSize;
        this.labelHeight = labelHeight;
        // At least one column, also when the view is not laid out yet and getWidth is 0. Spare
        // width is split into equal gaps at both edges and between cells: 900 pixels with
        // 200-pixel cells give 4 columns and gaps of 20.
        int columns = Math.max(1, getWidth() / cellSize);
        float gap = (getWidth() - columns * cellSize) / (float) (columns + 1);
        int rowHeight = cellSize + labelHeight;
        cells.clear();
        for (int i = 0; i < items.size(); i++) {
            float left = gap + (i % columns) * (cellSize + gap);
            // Rows start half a labelHeight down.
            float top = labelHeight / 2f + (i / columns) * rowHeight;
            cells.add(new RectF(left, top, left + cellSize, top + rowHeight));
        }
        // Rounded up: 5 items in 4 columns take 2 rows. No items give 0 rows and a height of one
        // labelHeight.
        int rows = (items.size() + columns - 1) / columns;
        contentHeight = rows * rowHeight + labelHeight;
        // folderViewScroll must be set before setViews. Its height is read as it is now; before it
        // is laid out it is 0, and any content enables scrolling.
        folderViewScroll.setScrollingEnabled(contentHeight > folderViewScroll.getHeight());
        requestLayout();
        return items;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height comes from setViews, whatever the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), contentHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Label text is half of labelHeight.
        float textSize = labelHeight * 0.5f;
        labelPaint.setTextSize(textSize);
        // FolderMenu always sets enableShadow before the first draw.
        if (enableShadow) {
            labelPaint.setShadowLayer(textSize / 6, 0, textSize / 12, 0xAA000000);
        }
        // Icons take 75% of the cell, centred in its square.
        float iconSize = cellSize * 0.75f;
        for (int i = 0; i < cells.size(); i++) {
            RectF cell = cells.get(i);
            DesktopItem item = items.get(i);
            float left = cell.centerX() - iconSize / 2;
            float top = cell.top + (cellSize - iconSize) / 2;
            iconRect.set(left, top, left + iconSize, top + iconSize);
            desktopView.drawItemIcon(canvas, item, iconRect, iconBg);
            CharSequence label = TextUtils.ellipsize(item.label, labelPaint, cell.width(), TextUtils.TruncateAt.END);
            // The label's baseline is one text size below the cell's square.
            canvas.drawText(label, 0, label.length(), cell.centerX(), cell.top + cellSize + textSize, labelPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
