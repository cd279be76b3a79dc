/*
 * Runs a paged set of guide pages that ends in a combined login/register page. initView builds the
 * page list, records the login page's index as the last one, and hands the list to
 * ViewPagerManager. Pager events then drive the bottom buttons, scroll locking, keyboard hiding,
 * guide animations and statistics. A successful login goes through loginSuccessHandle and
 * saveLoginInfo, which fill an AuthBean from the SAPI session when none is given, switch the
 * account and return RESULT_OK. onResume finishes at once if the app already reports a login.
 */
package com.baidu.netdisA.ui.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountSwitcher;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.kernel.device.util.DeviceInfo;
import com.baidu.netdisA.p2pshare.info.InfoGetHelper;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.activation.ActivationService;
import com.baidu.netdisA.ui.QuickSettingExtra;
import com.baidu.netdisA.ui.bean.FirstUserGuideAnimationView;
import com.baidu.netdisA.ui.bean.ImageResourceItemView;
import com.baidu.netdisA.ui.bean.ItemView;
import com.baidu.netdisA.ui.bean.LoginRegisterItemView;
import com.baidu.netdisA.ui.bean.SecondUserGuideAnimationView;
import com.baidu.netdisA.ui.bean.ThirdUserGuideAnimationView;
import com.baidu.netdisA.ui.bean.UserGuideAnimationView;
import com.baidu.netdisA.ui.manager.ViewPagerManager;
import com.baidu.netdisA.ui.widget.CustomViewPager;
import com.baidu.netdisA.ui.widget.SingleClickButton;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.PageIndexView;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.enums.SocialType;

import java.util.ArrayList;
import java.util.List;

public class LoginRegisterActivity extends BaseActivity implements
		View.OnClickListener,
		LoginRegisterPagerView.OnLoginRegisterViewSwitchOverListenner,
		ViewPagerManager.OnPagerSelectedListenner {

	public static final String KEY_STYLE = "type";
	public static final String KEY_CONFIG = "config";

	/**
	 * Read from the launching intent in initView before the page list is built; only NORMAL_STYLE
	 * puts guide pages ahead of the login page.
	 */
	private int style = NORMAL_STYLE;
	public static final int NORMAL_STYLE = 100;

	public static final String LOGINPLATFORM = "loginPlatform";
	private static final int FIRST_PAGE = 0;
	private static final String TAG = "LoginRegisterActivity";
	/**
	 * Created with the activity, so it posts to the main looper; it carries the delayed form
	 * reveal and the post-login stats runnable.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Milliseconds to wait after scrolling to the login page before switching its form, so the
	 * switch follows the scroll.
	 */
	private static final long DELAY_TIME = 500;

	private List<ItemView> pageList;

	private SingleClickButton mLoginBtn;
	private SingleClickButton mRegisterBtn;

	private int pageCount;
	/**
	 * Always pageCount - 1, the last page. With three guide pages it is 3 and lastGuidePage is 2;
	 * with no guide pages it is 0 and lastGuidePage is -1, which no position matches.
	 */
	int loginRegisterPagePos;
	private int lastGuidePage;

	LoginWebViewManager mLoginViewManager;
	private RegisterWebPage mRegisterViewManager;
	LoginRegisterPagerView mLoginRegisterPagerView;
	ViewPagerManager mViewPagerManager;

	private boolean mIsRegisteLoginShareReceiver = false;
	private BroadcastReceiver mLoginShareReceiver;

	/**
	 * Cleared when the login page is shown with its login form, so that leaving the page
	 * afterwards triggers exactly one reload of it.
	 */
	private boolean mLoginReload = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoginShareReceiver = new SilentShareReceiver(this);

		new StringBuilder("taskId = ").append(getTaskId());
	}

	/**
	 * Moves to the last guide page; with the login page at index 0 there is no earlier page and
	 * nothing happens.
	 */
	final void gotoGuidencePage() {
		if (loginRegisterPagePos - 1 >= 0) {
			mViewPagerManager.scroll2Positon(loginRegisterPagePos - 1);
		}
	}

	private void showBottomBtns() {
		mLoginBtn.setVisibility(View.VISIBLE);
		mRegisterBtn.setVisibility(View.VISIBLE);
	}

	private void hideBottomBtns() {
		mLoginBtn.setVisibility(View.GONE);
		mRegisterBtn.setVisibility(View.GONE);
	}

	/**
	 * NOTE：所有导航页的添加请在此处理;
	 */
	private List<ItemView> initPageItemList() {
		List<ItemView> itemList = new ArrayList<ItemView>();

		if (NORMAL_STYLE == style) {

			// Animated guide pages need Honeycomb or later and a device not flagged as low-memory;
			// otherwise three static drawable pages take their place, so there are three guide
			// pages either way.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					&& (!DeviceInfo.isLowMemoryDevice())) {
				// Each animated view receives its own index as the current list size: 0, 1 and 2.
				itemList.add(new FirstUserGuideAnimationView(this, null,
						itemList.size()));
				itemList.add(new SecondUserGuideAnimationView(this, null,
						itemList.size()));
				itemList.add(new ThirdUserGuideAnimationView(this, null,
						itemList.size()));
			} else {
				itemList.add(new ImageResourceItemView(
						R.drawable.guide_fragment_1, this));
				itemList.add(new ImageResourceItemView(
						R.drawable.guide_fragment_2, this));
				itemList.add(new ImageResourceItemView(
						R.drawable.guide_fragment_3, this));
			}

		}
		// The login/register page is appended in every style and wraps both web managers, so
		// initView must create mLoginViewManager and mRegisterViewManager before calling this.
		ItemView loginRegisterItem = new LoginRegisterItemView(this,
				mLoginViewManager, mRegisterViewManager);
		mLoginRegisterPagerView = (LoginRegisterPagerView) loginRegisterItem
				.getItemView();
		mLoginRegisterPagerView.setOnBackClickListenner(new LoginClickListener(
				this));
		mLoginViewManager
				.setFinishCallback(new LoginRegisterFinishCallback(this));
		mLoginViewManager.setBackCallback(new LoginRegisterBackCallback(this));

		mLoginRegisterPagerView.setOnSwichListenner(this);
		itemList.add(loginRegisterItem);
		return itemList;
	}

	@Override
	public void LoginRegisterViewSwich(boolean isRegisterViewShow) {
		// Showing the register form unlocks paging. Returning to the login form while on the login
		// page locks swiping but keeps touch enabled for the web content.
		if (isRegisterViewShow) {
			mViewPagerManager.setScrollable(true);
		} else {
			if (mViewPagerManager.getCurrentShowItemPos() == loginRegisterPagePos) {
				mViewPagerManager.setScrollable(false);
				mViewPagerManager.setTouchable(true);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tab_loginregister;
	}

	@Override
	protected void initView() {

		mLoginBtn = (SingleClickButton) findViewById(R.id.loginSingleClickButton);
		mRegisterBtn = (SingleClickButton) findViewById(R.id.registSingleClickButton);
		mLoginBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		// Must be read before initPageItemList, which uses it to decide whether guide pages are
		// added.
		style = getIntent().getIntExtra(KEY_STYLE, NORMAL_STYLE);

		mLoginViewManager = new LoginWebViewManager(this);
		mRegisterViewManager = new RegisterWebPage(this);

		pageList = initPageItemList();
		pageCount = pageList.size();
		loginRegisterPagePos = pageCount - 1;
		lastGuidePage = loginRegisterPagePos - 1;

		CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.login_register_viewpager);
		PageIndexView pageIndex = (PageIndexView) findViewById(R.id.login_register_viewpager_indexer);

		// With two pages the index dots are hidden. With only the login page the bottom buttons
		// are hidden, since their only job is to reach that page.
		if (pageList.size() == 2) {
			pageIndex.setVisibility(View.GONE);
		}

		if (pageList.size() == 1) {
			hideBottomBtns();
		}
		// Keeps every page alive offscreen, so animation views and web views are not rebuilt while
		// paging.
		viewPager.setOffscreenPageLimit(pageList.size());
		mViewPagerManager = new ViewPagerManager(viewPager, pageIndex, pageList);
		mViewPagerManager.setOnPagerSelectedListenner(this);
	}

	/**
	 * The login stat is sent whatever the outcome. On success the header path is fetched,
	 * RESULT_OK is set, and the stats runnable is posted one second later, after finish has been
	 * called.
	 */
	public void loginSuccessHandle(AuthBean authBean) {
		boolean isQuerySuccess = saveLoginInfo(authBean);
		ActivationService.sendStatsImmediately(getApplicationContext(),
				"i_stats_login");
		if (isQuerySuccess) {
			InfoGetHelper.getInstance().fetchHeaderPath(null);
			setResult(Activity.RESULT_OK);
			finish();
			mHandler.postDelayed(new LogStatsRunnable(this), 1000L);
		} else {
			ToastHelper.showLongToast(getResources().getString(
					R.string.user_info_query_fail));
		}
	}

	/**
	 * Launch the intent to Login activity.
	 * 
	 * @param activity
	 * @param requestCode
	 */
	public static void startActivityForResult(Activity activity, int requestCode) {

		startActivityForResult(activity, requestCode, null);
	}

	/**
	 * Launch the intent to Login activity.
	 * 
	 * @param activity
	 * @param requestCode
	 * @param config
	 */
	public static void startActivityForResult(Activity activity,
			int requestCode, QuickSettingExtra config) {
		// Always launches in NORMAL_STYLE; a null config travels as a null extra and reaches
		// AccountSwitcher as null.
		Intent intent = new Intent(activity, LoginRegisterActivity.class);
		intent.putExtra(KEY_STYLE, NORMAL_STYLE);
		intent.putExtra(KEY_CONFIG, config);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loginSingleClickButton:
			// Counts which page the button was pressed on: the first page, the last guide page, or
			// both when one guide page makes them the same index.
			if (mViewPagerManager.getCurrentShowItemPos() == FIRST_PAGE) {
				NetdiskStatisticsLog.updateCount("open_login_in_first_page");
			}
			if (mViewPagerManager.getCurrentShowItemPos() == lastGuidePage) {
				NetdiskStatisticsLog.updateCount("open_login_in_last_page");
			}
			// Code 0 means login here and 1 means register; it is delivered only when the current
			// page is an animated guide page.
			sendOperationForStatistic(0);
			// On the login page the form switches at once; from a guide page the pager scrolls
			// there first and the form is shown DELAY_TIME ms later.
			if (loginRegisterPagePos == mViewPagerManager
					.getCurrentShowItemPos()) {
				mLoginRegisterPagerView.showLoginView();
			} else {
				mViewPagerManager.scroll2Positon(loginRegisterPagePos);
				mHandler.postDelayed(new ShowLoginRunnable(this), DELAY_TIME);
			}
			break;
		case R.id.registSingleClickButton:
			if (mViewPagerManager.getCurrentShowItemPos() == FIRST_PAGE) {
				NetdiskStatisticsLog.updateCount("open_reg_in_first_page");
			}
			if (mViewPagerManager.getCurrentShowItemPos() == lastGuidePage) {
				NetdiskStatisticsLog.updateCount("open_reg_in_last_page");
			}

			sendOperationForStatistic(1);

			if (loginRegisterPagePos == mViewPagerManager
					.getCurrentShowItemPos()) {
				mLoginRegisterPagerView.showRegisterView();
			} else {
				NetdiskStatisticsLog.updateMtjCount("mtj_l_11");
				mViewPagerManager.scroll2Positon(loginRegisterPagePos);
				mHandler.postDelayed(new ShowRegisterRunnable(this), DELAY_TIME);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLoginViewManager != null) {
			mLoginViewManager.finishWebView();
		}
		if (mRegisterViewManager != null) {
			mRegisterViewManager.finishWebView();
		}
		// Relies on initView having created the pager manager.
		mViewPagerManager.clear();
	}

	private boolean saveLoginInfo(AuthBean authBean) {
		boolean success = true;
		// A null bean comes from onResume when only the SAPI session holds a login. The bean is
		// then filled from that session's bduss, uid and display name, plus social type and
		// portrait for social accounts.
		if (authBean == null) {
			authBean = new AuthBean();
			String info = SapiAccountManager.getInstance()
					.getSession("bduss");
			String uid = SapiAccountManager.getInstance().getSession(
					"uid");
			String display = SapiAccountManager.getInstance().getSession(
					"displayname");
			SapiAccount account = SapiAccountManager.getInstance().getSession();
			if (account != null && account.isSocialAccount()) {
				SocialType type = SapiAccountManager.getInstance().getSession()
						.getSocialType();
				if (type != null) {
					authBean.osType = String.valueOf(type.getType());
				}
				authBean.osHeadurl = SapiAccountManager.getInstance()
						.getSession().getSocialPortrait();
			}
			authBean.passportUname = display;
			authBean.bduid = uid;
			authBean.bduss = info;
		}

		// Both bduss and uid are required; if either is empty the save fails and no account switch
		// happens.
		if (TextUtils.isEmpty(authBean.bduss)
				|| TextUtils.isEmpty(authBean.bduid)) {
			success = false;
		} else {
			// Signing in again ends a relogin that AccountErrorHandler started.
			AccountErrorHandler.reloginCount = 0;
			// Passes the QuickSettingExtra given at launch, which may be null.
			AccountSwitcher.switchAccount(this, authBean,
					(QuickSettingExtra) getIntent().getParcelableExtra(
							KEY_CONFIG));
			success = true;
		}
		return success;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Hides the keyboard as soon as a drag starts from the login page, before any page change
		// is reported.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			if (mViewPagerManager.getCurrentShowItemPos() == loginRegisterPagePos) {
				mLoginRegisterPagerView.hideSoftKeyboard();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Leaving the login page shows the bottom buttons, hides the keyboard, and reloads the
		// login page once if it was left showing the login form.
		if (loginRegisterPagePos != position) {
			showBottomBtns();
			mLoginRegisterPagerView.hideSoftKeyboard();
			if (!mLoginReload) {
				mLoginReload = true;
				mLoginViewManager.reloadLoginPage();
			}
		} else {
			// Landing on the login page hides the buttons. If the register form is up, paging is
			// locked; otherwise the web view is refocused and a reload is marked as due for when
			// the user leaves.
			hideBottomBtns();
			if (mLoginRegisterPagerView.isRegisterViewShow()) {
				mViewPagerManager.setScrollable(false);
			} else {
				mLoginViewManager.refocusWebView();
				mLoginReload = false;
			}
		}
		new StringBuilder("is login :")
				.append(mViewPagerManager.getCurrentShowItemPos() == loginRegisterPagePos);

		if (mViewPagerManager.getCurrentShowItemPos() == loginRegisterPagePos) {
			NetdiskStatisticsLog.updateMtjCount("mtj_l_1");
		}

		if (pageList != null && pageList.size() > 0) {
			// position indexes pageList directly. An animated guide page starts its animation; the
			// login page pauses every animated guide page.
			if (pageList.get(position) instanceof UserGuideAnimationView) {
				((UserGuideAnimationView) pageList.get(position)).startAnimation();
			} else if (pageList.get(position) instanceof LoginRegisterItemView) {
				for (ItemView item : pageList) {
					if (item instanceof UserGuideAnimationView) {
						((UserGuideAnimationView) item).pauseAnim();
					}
				}
			}
		}

		// Every animated guide page is told the new position, not only the selected one.
		sendPositionForStatistic(position);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An app-level login returns RESULT_OK at once. Otherwise a SAPI session without an app
		// login is completed through loginSuccessHandle(null).
		if (AccountUtils.getInstance().isLogin()) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			if (SapiAccountManager.getInstance().isLogin()) {
				loginSuccessHandle(null);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * NOTE：所有导航页各种交互统计参数的设定请在此处进行。
	 * 
	 * @param operation
	 */
	private void sendOperationForStatistic(int operation) {
		if (pageList != null && pageList.size() > 0) {
			// The pager's current position is used as a list index, which relies on pages being in
			// list order.
			if (pageList.get(mViewPagerManager.getCurrentShowItemPos()) instanceof UserGuideAnimationView) {
				((UserGuideAnimationView) pageList.get(mViewPagerManager
						.getCurrentShowItemPos()))
						.receivePageOperation(operation);

			}
		}
	}

	/**
	 * NOTE：所有导航页各种交互统计参数的设定请在此处进行。
	 * 
	 * @param position
	 */
	private void sendPositionForStatistic(int position) {
		if (pageList != null && pageList.size() > 0) {
			for (ItemView item : pageList) {
				if (item instanceof UserGuideAnimationView) {
					((UserGuideAnimationView) item)
							.receivePageSelectedPosition(position);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// On the login page, back first returns from register to login, then goes to the last
		// guide page. On any guide page, back leaves the activity.
		if (loginRegisterPagePos == mViewPagerManager
				.getCurrentShowItemPos()) {
			if (mLoginRegisterPagerView.isRegisterViewShow()) {
				mLoginRegisterPagerView.showLoginView();
			} else {
				if (mViewPagerManager.getPageSize() == 1) {
					super.onBackPressed();
				}
				gotoGuidencePage();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only request code 1001 is forwarded to the login web manager; other results are ignored
		// here.
		case 1001: {
			mLoginViewManager.handleActivityResult(requestCode, resultCode,
					data);
		}
			break;
		default:
			break;
		}
	}

}
