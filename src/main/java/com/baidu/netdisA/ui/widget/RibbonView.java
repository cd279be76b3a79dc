/*
 * Draws a coloured band across its own top-right corner with text written along the band's
 * diagonal, and attaches itself to a target view. show() takes the view's parent slot for a
 * TouchInterceptLayout container that holds the view centred plus this ribbon at the top-right,
 * and tags the container with a RibbonItem. The tag records the original layout params,
 * background, ribbon and a count. hide() reads that tag to either drop the ribbon while the count
 * is above one or put the view back in its old slot. The shape and text position are recomputed on
 * every draw from the font size, ribbon width and ribbon offset.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.netdisA.R;
import com.baidu.netdisA.StyleableIds;
import com.baidu.netdisA.ui.widget.tooltip.TooltipViewSizes;

import java.util.Arrays;

public class RibbonView extends View {


    private static final String TAG = "RibbonView";

    private Path mRibbonPath = new Path();

    private Path mTextPath = new Path();

    private int mFontSize;

    private int mFontColor;

    private int mRibbonColor;

    private String mText;

    private Paint mPaint = new Paint();

    private int mRibbonWidth;

    private int mRibbonOffset;


    private static final String DEFAULT_RIBBON_COLOR = "#FFFF5151";

    private static final int DEFAULT_BACKGROUND_COLOR = 0x00000000;
    private static final int DEFAULT_FONT_SIZE = 15;
    private static final double SQRT_2 = Math.sqrt(2d);

    public RibbonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by index 0 to 5, so their order in StyleableIds.RibbonView must
        // match: font size, font colour, ribbon colour, ribbon width, ribbon offset and text. The
        // dimension defaults are raw pixels, and the text stays null when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.RibbonView);
        mFontSize = a.getDimensionPixelOffset(0, DEFAULT_FONT_SIZE);
        mFontColor = a.getColor(1, Color.WHITE);
        mRibbonColor = a.getColor(2, Color.parseColor(DEFAULT_RIBBON_COLOR));
        mRibbonWidth = a.getDimensionPixelOffset(3, 72);
        mRibbonOffset = a.getDimensionPixelOffset(4, 40);
        mText = a.getString(5);
        a.recycle();

    }


    public RibbonView(Context context) {
        this(context, null, -1);
    }

    public RibbonView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);

    }


    /**
     * Expects the view that show() wrapped, so its parent is the tagged container; any other view
     * returns without change.
     */
    public static void hide(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null || !(parent instanceof TouchInterceptLayout) || parent.getTag() == null || !(parent.getTag() instanceof RibbonItem)) {
            return;
        }
        RibbonItem ribbonItem = (RibbonItem) parent.getTag();
        // While the count is above one, only the ribbon is detached from the container, and the
        // count is decremented and stored back.
        if (ribbonItem.position > 1) {
            parent.removeView(ribbonItem.ribbon);
            parent.invalidate();
            ribbonItem.position -= 1;
            new StringBuilder("hide count :").append(ribbonItem.position);
            parent.setTag(ribbonItem);
        } else {
            // Last use: the container's index in its own parent is read before removal so the view
            // can go back into the same slot. The saved layout params and background are restored
            // with it.
            ViewGroup container = (ViewGroup) ribbonItem.container.getParent();
            int index = container.indexOfChild(ribbonItem.container);
            ribbonItem.container.setTag(null);
            ribbonItem.container.removeView(ribbonItem.ribbon);
            ribbonItem.container.removeView(view);
            container.removeView(ribbonItem.container);
            container.addView(view, index, ribbonItem.layoutParams);
            view.setBackgroundDrawable(ribbonItem.background);
            container.invalidate();

        }
    }

    /**
     * Passes the group itself as the anchor, so the group's parent gets rewrapped. A font colour
     * of -1 is 0xFFFFFFFF, which is white. The sizes are taken as pixels.
     */
    public static void showDefaultView(ViewGroup view, int messageId) {
        if (view != null) {
            RibbonView ribbonView = new RibbonView(view.getContext());
            ribbonView.init(20, -1, Color.parseColor("#FFFF5151"), 100, 50)
                    .setText(messageId).show(view);
        }
    }

    public static void showDefaultView(ViewGroup view, String tips) {
        if (view != null) {
            RibbonView ribbonView = new RibbonView(view.getContext());
            ribbonView.init(20, -1, Color.parseColor("#FFFF5151"), 100, 50)
                    .setText(tips).show(view);
        }
    }

    public String getText() {
        return mText;
    }

    /**
     * Values are used as pixels exactly as given, with no dimension conversion. Returns this so
     * the call can be chained with setText and show.
     */
    public RibbonView init(final int fontSize, final int fontColor, final int ribbonColor, final int ribbonWidth, final int ribbonOffset) {
        mFontSize = fontSize;
        mFontColor = fontColor;
        mRibbonColor = ribbonColor;
        mRibbonWidth = ribbonWidth;
        mRibbonOffset = ribbonOffset;
        return this;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // This is the midpoint of the band's centre line, measured in from the corner along each
        // axis. With width 72 and offset 40 it gives 18 + 10 = 28, so the centre is at (w-28, 28).
        final int middleWidth = mRibbonWidth / 4 + mRibbonOffset / 4;
        // Estimates the text length as half the font size per character, then halves it and
        // projects it onto each axis at 45 degrees. With size 15 and four characters: 15*4/2 = 30
        // in integer arithmetic, and 30/√2 ≈ 21.2, which truncates to 21.
        double textSpace = mFontSize * mText.length() / 2 / SQRT_2;

        mRibbonPath.reset();
        mTextPath.reset();
        // The quadrilateral cuts the corner between two 45-degree lines, at mRibbonWidth and at
        // mRibbonOffset from the corner. It never extends past mRibbonWidth from the corner.
        mRibbonPath.moveTo(width - mRibbonWidth, 0);
        mRibbonPath.lineTo(width, mRibbonWidth);
        mRibbonPath.lineTo(width, mRibbonOffset);
        mRibbonPath.lineTo(width - mRibbonOffset, 0);
        mRibbonPath.close();

        // The text runs down-right, centred on the band's midpoint. It spans textSpace to each
        // side, for example from (w-49, 7) to (w-7, 49).
        mTextPath.moveTo(width - middleWidth - (int) textSpace, middleWidth - (int) textSpace);
        mTextPath.lineTo(width - middleWidth + (int) textSpace, middleWidth + (int) textSpace);
        mTextPath.close();

        canvas.drawColor(DEFAULT_BACKGROUND_COLOR);
        mPaint.setColor(mRibbonColor);
        canvas.drawPath(mRibbonPath, mPaint);

        mPaint.setAntiAlias(true);
        mPaint.setColor(mFontColor);
        mPaint.setTextSize(mFontSize);
        // A vertical offset of 0.4 × font size moves the baseline below the path, so the glyphs
        // sit roughly centred across the band.
        canvas.drawTextOnPath(mText, mTextPath, 0, (float) (mFontSize * 0.4), mPaint);

        canvas.save();
        canvas.restore();

    }

    public RibbonView setText(int resourceId) {
        mText = getContext().getString(resourceId);
        return this;
    }

    public RibbonView setText(String text) {
        mText = text;
        return this;
    }

    /**
     * Does nothing when the view has no parent. If the parent is already a tagged container, only
     * the existing ribbon's text is replaced, and only when it differs.
     */
    public void show(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) {
            return;
        }
        TouchInterceptLayout container = null;

        if (parent instanceof TouchInterceptLayout && parent.getTag() != null && parent.getTag() instanceof RibbonItem) {
            RibbonItem ribbonItem = (RibbonItem) parent.getTag();
            RibbonView ribbon = ribbonItem.ribbon;
            if (!mText.equals(ribbon.getText())) {
                ribbon.setText(mText);
                view.invalidate();
            }
            return;
        }

        RibbonItem item = new RibbonItem();

        container = new TouchInterceptLayout(getContext());

        // The layout params and child index are captured before removeView, so the container can
        // take the view's exact slot.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int index = parent.indexOfChild(view);
        int[] WidthAndHeight = TooltipViewSizes.getWidthAndHeight(view);
        new StringBuilder("widthAndHeight 1:").append(Arrays.toString(WidthAndHeight));
        // The view is re-added at the size TooltipViewSizes reports for it, centred in the
        // container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WidthAndHeight[0], WidthAndHeight[1]);
        params.gravity = Gravity.CENTER;
        parent.removeView(view);
        container.addView(view, params);
        parent.addView(container, index, layoutParams);


        item.layoutParams = layoutParams;
        item.container = container;
        // The original background is saved before it is cleared to transparent, so hide() can
        // restore it. The container then shows its own rounded background and handles clicks.
        item.background = view.getBackground();


        container.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_button_ribbon));
        container.setClickable(true);

        view.setBackgroundColor(0);
        container.setOnClickListener(new RibbonAnchorClickListener(this, view));

        // The ribbon is added last, so it draws over the view. Its square of mRibbonWidth matches
        // the area onDraw paints.
        params = new FrameLayout.LayoutParams(mRibbonWidth, mRibbonWidth);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        container.addView(this, params);

        parent.invalidate();

        item.ribbon = this;
        item.position++;
        // The tag is set last. It is what both show() and hide() check to recognise a wrapped
        // view.
        container.setTag(item);
    }


}
