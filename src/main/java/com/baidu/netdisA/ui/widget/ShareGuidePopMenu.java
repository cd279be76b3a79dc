/*
 * Guide popup whose background image is chosen by the caller. It can report its natural content
 * size, and it shows relative to an anchor through a pre-draw listener on that anchor. Every touch
 * still goes to BasePopupMenu's handling. When a touch falls over mCurrentRelativeView, the tips
 * listener is also told about it.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.netdisA.R;

public class ShareGuidePopMenu extends BasePopupMenu {
	WindowManager mWindowManager;
	boolean mHasGetSize = false;
	private View mRootView;
	private static final String TAG = "ShareGuidePopMenu";
	private int mOffsetX = 5;
	private ShareGuideTipsClickListener mListener;

	/**
	 * Not assigned in this class. While it is null, touches are never forwarded to the tips
	 * listener.
	 */
	View mCurrentRelativeView;

	public ShareGuidePopMenu(Context context, int bgResId) {
		super(context, R.layout.share_guide_popmenu);
		ImageView v = (ImageView) mMenul.findViewById(R.id.share_guide_bg);
		v.setBackgroundResource(bgResId);
		mRootView = mMenul.findViewById(R.id.share_guide_root_rl);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Popup-local touch coordinates are shifted by the popup's screen position and then compared
	 * with the view's screen bounds. The bounds have a left edge, top and bottom but no right
	 * edge. Example: popup at (100,300) and touch at (20,10) give (120,310); a view at (50,280)
	 * with height 60 matches.
	 */
	private boolean isTransferClickListener(int x, int y) {
		if (mCurrentRelativeView != null) {
			int[] local = new int[2];
			mMenul.getLocationOnScreen(local);
			x = local[0] + x;
			y = local[1] + y;

			int[] location = new int[2];
			mCurrentRelativeView.getLocationOnScreen(location);
			if (x > location[0] && y > location[1] && y < location[1] + mCurrentRelativeView.getHeight()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Wrap-content params measured with UNSPECIFIED specs give the content's natural size,
	 * whatever limits a parent would impose.
	 */
	private void measuredRootView(){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mRootView.setLayoutParams(params);
		mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected PopupWindow createPopupWindow() {
		return new PopupWindow(mMenul, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Remeasures on each call, so the result reflects the current content even before the popup is
	 * shown.
	 */
	public int getRootMeasuredHeight() {
		measuredRootView();
		return mRootView.getMeasuredHeight();
	}

	public int getRootMeasuredWidth() {
		measuredRootView();
		return mRootView.getMeasuredWidth();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (isTransferClickListener((int) event.getX(), (int) event.getY()) && mListener != null) {
			mListener.onClickTipsRelativeView(0);
		}
		return super.onTouch(v, event);
	}

	public void setOffsetX(int offsetx) {
		this.mOffsetX = offsetx;
	}

	public void setTipsClickListener(ShareGuideTipsClickListener lis) {
		mListener = lis;
	}

	/**
	 * Showing is handed to a pre-draw listener on the anchor. It runs after the anchor has been
	 * laid out and just before it draws.
	 */
	public void showScreenBottom(View anchor) {
		anchor.getViewTreeObserver().addOnPreDrawListener(new ShowBelowAnchorOnPreDraw(this, anchor));
	}

	public void showScreenRight(View anchor) {
		anchor.getViewTreeObserver().addOnPreDrawListener(new ShowAboveAnchorOnPreDraw(this, anchor));
	}

	public interface ShareGuideTipsClickListener {

		/**
		 * Passes a touch on the PopupWindow's anchor view on to the listener.
		 * 锚点处点击响应事件的传递
		 */
		public void onClickTipsRelativeView(int id);

	}
}
