/*
 * Draws up to four app icons in a two-by-two grid inside a view that is kept square, with a margin
 * around the grid and a gap between cells. setPackageNames looks up icons by package name, keeps
 * at most four of them, sets the view's visibility and asks for a redraw. On each draw, onDraw
 * calls doDraw, which sizes the cells from the current dimensions and turns each icon into a
 * bitmap. It then places each bitmap in the cell for its list position.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.base.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class IconFolderView extends View {

    private static final String TAG = "IconFolderView";

    /**
     * Caps the icon list in setPackageNames, which also keeps the grid within its two rows and two
     * columns.
     */
    private static final int MAX_ICONS = 4;

    /**
     * Margin between the view's edge and the grid, in pixels.
     */
    private static final int DEFAULT_SPACING = 10;

    private static final int DEFAULT_WIDTH = 100;

    private static final int DEFAULT_HEIGHT = 100;

    private int mIconWidth = DEFAULT_WIDTH;

    private int mIconHeight = DEFAULT_HEIGHT;

    /**
     * Gap in pixels between the two columns; the constant below is the gap between the two rows.
     */
    private static final int WIDTH_SPACING = 4;

    private static final int HEIGHT_APSCING = 4;

    private List<Drawable> mIconList;

    private boolean mIsClickFlag = false;

    public IconFolderView(Context context) {
        super(context);
        mIconList = new ArrayList<Drawable>(MAX_ICONS);
    }

    public IconFolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIconList = new ArrayList<Drawable>(MAX_ICONS);
    }

    private void doDraw(Canvas canvas) {
        final int height = this.getHeight();
        final int width = this.getWidth();
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // Shrinks the longer side to match the shorter one. The new size applies on a later layout
        // pass, so this draw still uses the current dimensions.
        if (height > width) {
            params.height = width;
            this.setLayoutParams(params);
        }
        if (width > height) {
            params.width = height;
            this.setLayoutParams(params);

        }

        // Example for a 100x100 view: (100 - 2*10 - 4) / 2 = 38, so each cell is 38x38.
        mIconWidth = (this.getWidth() - 2 * DEFAULT_SPACING - WIDTH_SPACING) / 2;
        mIconHeight = (this.getHeight() - 2 * DEFAULT_SPACING - HEIGHT_APSCING) / 2;

        if (mIconList.size() != 0) {
            for (int index = 0; index < mIconList.size(); index++) {
                Bitmap bm = drawableToBitmap(mIconList.get(index));
                int xposition;
                int yposition;
                xposition = 0;
                yposition = 0;
                // Even indices go in the left column at x = 10. Odd indices start at 38 + 10 + 4 =
                // 52, which ends at 90 and leaves a 10 pixel right margin in the 100 pixel
                // example.
                if (index % 2 == 0) {
                    xposition = DEFAULT_SPACING;
                } else {
                    xposition = mIconWidth + DEFAULT_SPACING + WIDTH_SPACING;
                }

                // Indices 0 and 1 fill the top row; indices 2 and 3 fill the bottom row.
                if (index / 2 == 0) {
                    yposition = DEFAULT_SPACING;
                } else {
                    yposition = mIconHeight + DEFAULT_SPACING + HEIGHT_APSCING;
                }

                drawImage(canvas, bm, xposition, yposition, mIconWidth, mIconHeight);
            }
        }
    }

    private void drawImage(Canvas canvas, Bitmap blt, int x, int y, int w, int h) {
        Rect dst = new Rect();// 要显示图片的 屏幕位置 大小

        dst.left = x;
        dst.top = y;
        dst.right = x + w;// 这是宽
        dst.bottom = y + h;// 这是高
        Paint paint = null;
        // When the flag is set, icons are drawn at alpha 90 of 255. A null paint draws them fully
        // opaque.
        if (mIsClickFlag) {
            paint = new Paint();
            paint.setAlpha(90);
        } else {
            paint = null;
        }
        // With a null source rect, the whole bitmap is scaled into dst.
        canvas.drawBitmap(blt, null, dst, paint);

    }

    /**
     * Rasterises at the drawable's intrinsic size. Each drawable must report a positive width and
     * height, because createBitmap rejects zero or negative dimensions.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Uses ARGB_8888 when the drawable may have transparency so the alpha is kept, and the
        // smaller RGB_565 when it is opaque.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public int getIconSize() {
        return mIconList.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        doDraw(canvas);
    }

    /**
     * Packages with no icon are skipped and do not count toward the limit of four. With no icons,
     * the view is hidden but keeps its space. The returned count is the number of icons that will
     * be drawn.
     */
    public int setPackageNames(List<String> packageNames) {
        mIconList.clear();
        for (String packageName : packageNames) {
            Drawable icon = AppUtils.getAppIcon(NetDiskApplication.getAppContext(), packageName);
            if (icon == null) {
                continue;
            }
            mIconList.add(icon);
            if (mIconList.size() == MAX_ICONS)
                break;
        }
        if (mIconList.size() == 0)
            this.setVisibility(View.INVISIBLE);
        else
            this.setVisibility(View.VISIBLE);
        invalidate();
        return mIconList.size();
    }
}
