/*
 * Shows the About screen: a title bar with back navigation, the version name, the account's uk,
 * and an agreement button handled by AboutAgreementClickListener. When DebugConfig is enabled, the
 * version label also carries a plugin icon. setupGlView can add a full-window GLSurfaceView
 * showing a bitmap to the window manager, and onDestroy removes it if one is present.
 */
package com.baidu.netdisA.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.debug.DebugConfig;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class AboutActivity extends BaseActivity implements ICommonTitleBarClickListener{
	private Button agreeButton;
	private TextView versionTextView; // 版本号
	private TextView   mUserId;
	/**
	 * GL overlay attached straight to the window manager; it stays null until setupGlView first
	 * runs, which keeps it to one instance.
	 */
	private GLSurfaceView view;

    /**
     * Copies a view's drawing cache into a Bitmap and then frees the cache.
     */
    private Bitmap convertViewToBitmap(View view) {
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        return bitmap;
    }
    
    private void setupGlView(Bitmap bitmap) {
        if (view == null) {
            view = new BitmapGLSurfaceView(this, bitmap);
            
            // Views added through the WindowManager are not part of the activity layout, so
            // onDestroy has to remove this one explicitly.
            getWindowManager().addView(view, new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


	@Override
	protected int getLayoutId() {
		return R.layout.about_view;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		agreeButton = (Button) findViewById(R.id.about_agreement);
		versionTextView = (TextView) findViewById(R.id.about_version_label);
		mUserId = (TextView)findViewById(R.id.about_phone_label);
		if (DebugConfig.isEnabled()) {
			Drawable plugin = getResources().getDrawable(R.drawable.plugin_version);
			// setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
			// its minimum size first; with empty bounds the icon would not appear.
			plugin.setBounds(0, 0, plugin.getMinimumWidth(), plugin.getMinimumHeight());
			versionTextView.setCompoundDrawablePadding(DisplayHelper.dipToPx(8));
			versionTextView.setCompoundDrawables(null, null, plugin, null);
		}
		agreeButton.setOnClickListener(new AboutAgreementClickListener(AboutActivity.this));
		String versionString = getString(R.string.about_version, AppBuildInfo.versionName);
		versionTextView.setText(versionString);
		mUserId.setText(getString(R.string.user_id_label, AccountUtils
				.getInstance().getUk()));
		// mTitleBar is inherited from the base class; a new one is created here only if none was
		// set.
		if (null == mTitleBar) {
			mTitleBar = new CommonTitleBar(this);
		}
		mTitleBar.setCenterLabel(R.string.settings_about);
		mTitleBar.setTopTitleBarClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before a content view is set, so this call comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (view != null) {
            getWindowManager().removeViewImmediate(view);
        }
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackButtonClicked() {
		finish();
	}

	@Override
	public void onRightButtonClicked() {
		
	}
}
