/*
 * Runs one chat screen, either with one person or with a group, depending on whether the data Uri
 * is a groups Uri. Cursor loaders keyed by the ID_LOADER_ constants feed onLoadFinished, which
 * updates the adapter and the views. These loaders cover the title, message list, conversation
 * detail, follow state, draft, a recent-photo offer, one-file download and per-message upload
 * progress. Sending goes through CloudP2pServiceLauncher with result receivers that call back on
 * this thread, and a long press switches the list into multi-select mode for copy and delete. The
 * bottom bar toggles between a file button and a text box with an expression pager, and the unsent
 * text is written as a draft when the screen is destroyed.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileCursor;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisA.cloudp2p.network.model.ShareFileWrapper;
import com.baidu.netdisA.cloudp2p.pollingdelay.CloudP2PMsgPolllingDelayHelper;
import com.baidu.netdisA.cloudp2p.provider.ConversationUris;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.FileUris;
import com.baidu.netdisA.cloudp2p.provider.FollowlistUris;
import com.baidu.netdisA.cloudp2p.provider.GroupMessageUris;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.provider.LocalShareUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleMessageUris;
import com.baidu.netdisA.cloudp2p.provider.NotificationCountUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.provider.UserFileUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.cloudp2p.service.ISendFilesSplitToGroups;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.coupon.CouponUrlUtils;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.TextHelper;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.notification.CloudP2PNotifyHelper;
import com.baidu.netdisA.ui.cloudp2p.expression.ExpressionItem;
import com.baidu.netdisA.ui.cloudp2p.expression.ExpressionManager;
import com.baidu.netdisA.ui.cloudp2p.presenter.AddFollowPresenter;
import com.baidu.netdisA.ui.cloudp2p.presenter.IAddFollowView;
import com.baidu.netdisA.ui.cloudp2p.presenter.IMboxDownloadCallBack;
import com.baidu.netdisA.ui.cloudp2p.presenter.ISetNickNameView;
import com.baidu.netdisA.ui.cloudp2p.presenter.MboxObjectOperatorPresenter;
import com.baidu.netdisA.ui.cloudp2p.presenter.SetNicknamePresenter;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.widget.FloatView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.util.newtips.NewTipsNotifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The activity is its own listener for the list, the title bar, the confirm dialog and the
 * presenters, so each interface method below is called back by whichever widget or presenter it
 * was handed to.
 */
public class ConversationActivity extends BaseActivity implements
		LoaderCallbacks<Cursor>, View.OnClickListener, View.OnLongClickListener,
		OnScrollListener, OnItemClickListener, OnItemLongClickListener,
		ISendFilesSplitToGroups, IAddFollowView, IMboxDownloadCallBack,
		ISetNickNameView, DialogCtrListener, ICommonTitleBarClickListener,
		ITitleBarSelectedModeListener {

	/**
	 * Extras that onCreate reads. A non-null EXTRA_FILES list is sent at once with
	 * EXTRA_FILE_SOURCE (default -1). EXTRA_RICH_TEXT is sent only when no cloud or local file
	 * list is present.
	 */
	public static final String EXTRA_FILE_SOURCE = "extra_file_source";
	public static final String EXTRA_FILES = "extra_files";
	public static final String EXTRA_RICH_TEXT = "extra_rich_text";
	private static final String EXTRA_IS_FROM_NOTIFICATION = "extra_is_from_notification";
	private static final String EXTRA_MESSAGE_ID = "extra_message_id";
	/**
	 * Set to true in onSaveInstanceState. When onCreate finds it, the screen is being recreated,
	 * and the files or rich text carried in the intent are not sent a second time.
	 */
	private static final String EXTRA_RESTART = "extra_restart";
	private static final String EXTRA_TITLE = "extra_title";
	private static final String EXTRA_TO_AVATAR_URL = "extra_to_avatar_url";
	/**
	 * Fixed loader ids run from 0 to 7. Any other id reaching onCreateLoader or onLoadFinished is
	 * treated as an upload-progress loader registered through loadUpload.
	 */
	private static final int ID_LOADER_DETAIL = 2;
	private static final int ID_LOADER_DRAFT = 4;
	private static final int ID_LOADER_FILE = 5;
	private static final int ID_LOADER_IS_FOLLOW = 3;
	private static final int ID_LOADER_LOAD_DETAIL_TIME = 7;
	private static final int ID_LOADER_MESSAGE = 1;
	private static final int ID_LOADER_QUICK_SEND = 6;
	private static final int ID_LOADER_TITLE = 0;
	/**
	 * 86400000 ms is 24 hours. Group members or user info are fetched again only when the stored
	 * load_time is older than this.
	 */
	private static final int LOAD_DETAIL_INTERVAL = 86400000;
	private static final int MAX_CHAR_NUM = 1000;
	/**
	 * Page size of the message list. Each load-more asks for the current row count plus 20, and
	 * mHasMore compares the row count with 20 times mPageNo.
	 */
	private static final int MAX_MSG_COUNT = 20;
	/**
	 * Measured in bytes. Together with QUICKLY_SEND_LIMIT_TIME of 20000 ms, the quick-send query
	 * offers only an image taken in the last 20 seconds that is larger than 10240 bytes (10 KiB).
	 */
	private static final long MIN_IMAGE_SIZE_TO_SEND = 10240;
	private static final int PICK_FILES_LIMIT = -1;
	private static final int QUICKLY_SEND_LIMIT_TIME = 20000;
	private static final int REQUEST_CODE_PICK_FILE = 1;
	/**
	 * Bottom bar modes. SEND_FILE_MODE shows the file button; SEND_TEXT_MODE shows the text box
	 * and the send button. switchSendMode flips between them.
	 */
	private static final int SEND_FILE_MODE = 1;
	private static final int SEND_TEXT_MODE = 2;
	private static final int SHOW_EXPRESSION_VIEW = 4;
	private static final String TAG = "ConversationActivity";
	private ConversationAdapter mAdapter;
	private ImageView mAddFollowImg;
	private View mAddFollowLayout;
	private TextView mAddFollowText;
	String mAvatarUrl;
	private LinearLayout mAvoidDisruptionCloseImgLayout;
	View mAvoidDisruptionLayout;
	private TextView mAvoidDisruptionText;
	String mBeforeTxt;
	View mBottomInputView;
	private Button mBtnCopy;
	private Button mBtnDelete;
	CloudP2PProviderHelper mCloudP2PProviderHelper;
	private CloudFile mDownLoadFile;
	private Uri mDownloadUri;
	private String mDraft;
	private LinearLayout mEditBarView;
	private FloatView mFloatView;
	private View mGuideView;
	private LinearLayout mInputLinearLayout;
	private boolean mIsBanded;
	private boolean mIsGuideViewShown;
	private MboxObjectOperatorPresenter mMboxPresenter;
	/**
	 * Holds the sum of the first visible index and the visible count from the previous onScroll,
	 * so the auto-scroll reacts only when the visible window actually moves.
	 */
	private int mLastVisibleItem = 0;
	/**
	 * List row count, headers and footer included, after the last message load.
	 * setListViewPosition compares it with the new count to keep the view anchored.
	 */
	private int mListViewItemCount = 0;

	/**
	 * Highest number of full 20-message pages seen so far. It is raised with Math.max and never
	 * lowered.
	 */
	int mPageNo = 1;
	/**
	 * Passed straight to ListView.setChoiceMode: 0 is CHOICE_MODE_NONE and 2 is
	 * CHOICE_MODE_MULTIPLE, the multi-select mode used for copy and delete.
	 */
	private int mChoiceMode = 0;

	private RelativeLayout mExpressionBottomRelativeLayout = null;
	ViewPager mExpressionViewPager = null;
	private LinearLayout mExpressionPageDot = null;
	
	/**
	 * The ctime of the first row of the last message cursor, taken only when that row's send_state
	 * is not 1. Once it is non-zero, ordinary reloads select every row with ctime at or after it
	 * instead of using a LIMIT.
	 */
	private long mFirstMsgCtime = 0;

    private final int  EVERY_PAGE_COLUMN_NUM = 7 ;
    private final int  EXPRESSION_DOT_LAYOUT_MARGIN = 5 ;
    private final int  EXPRESSION_DOT_LAYOUT_WIDTH = 8 ; 
    int mCurrentIndex = 0 ;
    int  mEditBeforStartIndex = 0 ;
    int  mEditTextChangedIndex = 0 ;
	/**
	 * Row count of the previous message load. A value of 0 means nothing was shown yet, which
	 * makes the next non-load-more result scroll to the newest message.
	 */
	private int mLastMsgCount;
	
	/**
	 * Set once the quick-send popup has been offered. After that, switchSendMode no longer starts
	 * or destroys the quick-send loader, and a loaded draft no longer changes the send mode.
	 */
	private boolean mShowQuickSendImg;
	/**
	 * Only the first quick-send result starts the draft loader, so the draft is always read after
	 * the popup decision has been made.
	 */
	private boolean mFirstLoadQuickSendImage = true;
	private AddFollowPresenter mAddFollowPresenter = new AddFollowPresenter(
			this);
	/**
	 * Registered in onStart and unregistered in onStop, so new-message broadcasts are handled only
	 * while the screen is visible.
	 */
	private final BroadcastReceiver mUpdateBroadcastReceiver = new ConversationBroadcastReceiver(this);

	/**
	 * Shows the requesting state with an animation before asking the presenter.
	 * onAddFollowFinished or onAddFollowCancel later clear the animation and either hide the bar
	 * or restore it. The uk sent is the numeric id at the end of mUri.
	 */
	final void addFollow() {
		NetdiskStatisticsLogForMutilFields.getInstance().updateCount("conversation_add_follow");
		mAddFollowImg.setImageResource(R.drawable.ic_add_follow_loading);
		mAddFollowText.setTextColor(getResources().getColor(
				R.color.cloudp2p_add_follow_text_disable_color));
		mAddFollowText.setText(R.string.cloudp2p_requesting_follow);
		mAddFollowImg.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.add_follow_loading));
		mAddFollowPresenter.addFollow(ContentUris.parseId(mUri), "normal", null, null);
	}

	/**
	 * The delete of the unread counter runs on a separate thread because it goes through the
	 * content resolver. The service is also told the messages are read.
	 */
	private void clearUnreadMessagesCount() {
		final String bduss = AccountUtils.getInstance().getBduss();
		new Thread(new ClearUnreadCountRunnable(this,bduss)).start();
		CloudP2pServiceLauncher.setMsgRead(getApplicationContext(), null, 0);
	}

	/**
	 * Deletes the notification-count rows whose group_id_conversation_uk equals the id parsed from
	 * mesUri. For a Uri ending in /123, the selection argument is "123".
	 */
	final void clearUnreadMessagesCount(final String bduss,
			final Uri mesUri) {
		final long conversationUk = ContentUris.parseId(mesUri);
		NetDiskApplication
				.getAppContext()
				.getContentResolver()
				.delete(
						NotificationCountUris
								.buildNotificationCountsUri(bduss),
						"group_id_conversation_uk=?",
						new String[]{String.valueOf(conversationUk)});
	}

	/**
	 * Builds the Uri of one message for the detail or download screens and fills the bean's
	 * conversation fields. A group sets mGid and mType 2; a person chat calls buildFromUK and sets
	 * mType 1. The message id becomes the last path segment, so message 99 yields the message-list
	 * Uri followed by /99.
	 */
	private Uri createUri(final FileDetailBean item) {
		Uri messageListUri;
		if (inGroupConv()) {
			item.mGid = ContentUris.parseId(mUri);
			messageListUri = GroupMessageUris.buildMessageListUri(
					item.mGid,
					AccountUtils.getInstance()
							.getBduss()).buildUpon()
					.appendPath(String.valueOf(item.mMsgId)).build();
			item.mType = 2;
		} else {
			final long uk = ContentUris.parseId(mUri);
    		item.buildFromUK(uk);
    		messageListUri = PeopleMessageUris.buildMessageListUri(
    				uk, AccountUtils.getInstance().getBduss()).buildUpon()
    				.appendPath(String.valueOf(item.mMsgId)).build();
    		item.mType = 1;
		}
		return messageListUri;
	}
	
	private long mCreateUk;
	
	/**
	 * Carries the same extras as startConversationActivity and also marks the launch as coming
	 * from a notification. onCreate and onNewIntent use that mark to clear the share-tab tip and
	 * count the click.
	 */
	public static Intent getStartIntent(Context packageContext, Uri data, String title,
			String toAvatarUrl) {
		return new Intent(packageContext, ConversationActivity.class)
				.setData(data)
				.putExtra(EXTRA_TITLE, title)
				.putExtra(EXTRA_TO_AVATAR_URL, toAvatarUrl)
				.putExtra(EXTRA_IS_FROM_NOTIFICATION, true)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	public static void startConversationActivity(final Activity activity,
			final Uri data, final String title,
			String toAvatarUrl) {
		startConversationActivity(activity, data, title,
				toAvatarUrl, null);
	}

	/**
	 * CLEAR_TOP removes activities above an existing conversation screen. When params are given,
	 * they are merged in, so a caller can pass EXTRA_FILES, EXTRA_FILE_SOURCE or EXTRA_RICH_TEXT
	 * to be sent on open.
	 */
	public static void startConversationActivity(Activity activity,
			Uri data, String title, String toAvatarUrl,
			Bundle params) {
		final Intent intent = new Intent(activity.getApplicationContext(),
				ConversationActivity.class).setData(data)
				.putExtra(EXTRA_TITLE, title)
				.putExtra(EXTRA_TO_AVATAR_URL, toAvatarUrl)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (null != params) {
			intent.putExtras(params);
		}
		activity.startActivity(intent);
	}

	/**
	 * Carries no avatar extra. SINGLE_TOP together with CLEAR_TOP lets a running instance at the
	 * top receive the intent through onNewIntent instead of being recreated.
	 */
	public static void startConversationActivityFromWap(Activity activity,
			Uri data, String title) {
		final Intent intent = new Intent(activity.getApplicationContext(),
				ConversationActivity.class).setData(data)
				.putExtra(EXTRA_TITLE, title)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	String mTitle;
	PullWidgetListView mListView;
	Uri mMessagesUri;
	List<ImageView> mPointViewList ;
	
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	ExpressionManager mExpressionManager = null; 
	
	private GroupedFileSender mSendFilesFromUIHelper;
	private Button mSendFileButton;
	Button mSendTextButton;

	private int mSendMode = SEND_FILE_MODE;
	private ImageView mSwitchButton;
	private SetNicknamePresenter mSetNickNamePresenter;

	CloudP2PNotifyHelper mCloudP2PNotifyHelper;

	/**
	 * Maps an upload loader id, which is the message id narrowed to int, back to the full message
	 * id, so onLoadFinished can route each upload cursor to its message.
	 */
	private SparseArray<Long> mUploadMessageIdCaches;

	/**
	 * Replaced in onNewIntent when another conversation is opened. Being volatile makes the new
	 * value visible to other threads that read it.
	 */
	volatile Uri mUri;

	EditText mInputEditText ;

	private List<View> mPageViewList;

	/**
	 * True while a pull-to-refresh load of older messages runs. The message loader then uses a
	 * LIMIT instead of the ctime selection, and the result keeps the current scroll position.
	 */
	boolean mLoadMore=false;
	private boolean mHasMore=true;
	/**
	 * Set when the user touch-scrolls the list. It stops onScroll from jumping back to the bottom
	 * until showLatest clears it.
	 */
	private boolean mUserScrolled = false;

	/**
	 * The visibility check ensures the expression button's selected state changes only when the
	 * panel was actually showing.
	 */
	final void hideExpressionView() {
		if (mExpressionBottomRelativeLayout.getVisibility() == View.VISIBLE) {
			mExpressionBottomRelativeLayout.setVisibility(View.GONE);
			mExpressionImageView.setSelected(false);
		}
	}

	private void hideGuideView() {
		mIsGuideViewShown = false;
		mGuideView.setVisibility(View.GONE);
	}

	final boolean inGroupConv() {
		return GroupUris.isGroupsUri(mUri);
	}

	/**
	 * Used when the group detail row has is_banded equal to 1. It hides the detail button, the
	 * float button and the whole input bar, leaving only the message list.
	 */
	final void initBanedView() {
		mIsBanded = true;
		mTitleBar.setRightLayoutVisible(false);
		mFloatView.setVisibility(View.GONE);
		mBottomInputView.setVisibility(View.GONE);
	}
	
    /**
     * Adds one dp-sized dot per pager page. The dots of the two blank edge pages are hidden, and
     * dot 1 starts selected because the pager opens on page 1. With three expression pages there
     * are five dots: 0 and 4 are gone, and 1 is highlighted.
     */
    private void initExpressionPagerDot() {
    	mPointViewList = new ArrayList<ImageView>() ;
    	for (int i = 0; i < mPageViewList.size(); i++) {  
    		ImageView imageView = new ImageView(this);  
    		imageView.setBackgroundResource(R.drawable.ic_expression_round_unselected) ;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(  
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
            layoutParams.leftMargin = DisplayHelper.dipToPx(EXPRESSION_DOT_LAYOUT_MARGIN);  
            layoutParams.rightMargin = DisplayHelper.dipToPx(EXPRESSION_DOT_LAYOUT_MARGIN);  		
    		layoutParams.width = DisplayHelper.dipToPx(EXPRESSION_DOT_LAYOUT_WIDTH) ;
    		layoutParams.height = DisplayHelper.dipToPx(EXPRESSION_DOT_LAYOUT_WIDTH) ;
    		mExpressionPageDot.addView(imageView, layoutParams);  

    		if(i == 0 || i == mPageViewList.size() -1){
    			imageView.setVisibility(View.GONE) ;
    		}

    		if (i == 1) {  
    			imageView.setBackgroundResource(R.drawable.ic_expression_round_selected) ;
    		}  
    		mPointViewList.add(imageView);  
    	} 
    }

	/**
	 * Each handler object receives this activity, so all of them act on its shared fields. This
	 * must run after initView has looked up every view it touches, otherwise the set calls hit
	 * null fields.
	 */
	private void initListener() {
		mListView.setOnScrollListener(this);
		mSwitchButton.setOnClickListener(new SwitchSendModeClickListener(this));
		mExpressionImageView.setOnClickListener(new ToggleExpressionClickListener(this));

		mSendFileButton
				.setOnClickListener(new OpenFileCategoryClickListener(this));

		mSendTextButton.setOnClickListener(new SendTextClickListener(this));

		final InputTextWatcher inputTextWatcher = new InputTextWatcher(this);
		mInputEditText.addTextChangedListener(inputTextWatcher);
		mInputEditText.setOnClickListener(new HideExpressionClickListener(this));
		mFloatView.setOnClickListener(new ViewFileLibClickListener(this));
		mListView.setOnRefreshListener(new LoadMoreRefreshListener(this));
		mAddFollowLayout.setOnClickListener(new AddFollowClickListener(this));
		mAvoidDisruptionLayout.setOnClickListener(new OpenSettingsClickListener(this));
		mAvoidDisruptionCloseImgLayout.setOnClickListener(new DismissAvoidDisruptionClickListener(this));
	}

	/**
	 * The draft loader is not started here; it starts only after the first quick-send result
	 * arrives. The follow check runs only for person chats and is skipped for the same fixed uk
	 * that isAssistant tests.
	 */
	private void initLoaders() {
		getSupportLoaderManager().initLoader(ID_LOADER_QUICK_SEND, null, this);
		getSupportLoaderManager().initLoader(ID_LOADER_TITLE, null, this);
		getSupportLoaderManager().initLoader(ID_LOADER_MESSAGE, null, this);
		getSupportLoaderManager().initLoader(ID_LOADER_DETAIL, null, this);
		if (PeopleUris.isPeopleUri(mUri)) {
			final long uk = ContentUris.parseId(mUri);
			// the assistant account is not followed
			if (uk != 2890734439L) {
				getSupportLoaderManager().initLoader(ID_LOADER_IS_FOLLOW, null,
					this);
			}
		}
		
		getSupportLoaderManager().initLoader(ID_LOADER_LOAD_DETAIL_TIME, null, this);
	}

	/**
	 * While multi-select (mode 2) is active, the float button and input bar stay hidden.
	 * setChoiceMode shows the input bar again on exit, unless the chat is banded.
	 */
	private void initNormalView() {
		mIsBanded = false;
		mTitleBar.setRightLayoutVisible(true);
		if (2 != mChoiceMode) {
			mFloatView.setVisibility(View.VISIBLE);
			mBottomInputView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The ignore icon is drawn to the right of the title only when notifications are off for this
	 * chat.
	 */
	private void initNotificationTitle(final boolean isNotifyOn) {
		final TextView titleTextView = mTitleBar.getCenterTextView();
		if (null != titleTextView) {
			titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					isNotifyOn ? 0
							: R.drawable.ic_title_notification_ignore, 0);
		}
	}

    /**
     * Builds the pager pages: a blank view first, then one seven-column grid per page from
     * ExpressionManager.getPages, then a blank view last. Each grid's adapter is also kept in
     * mExpressionAdapterList, so item clicks can reach it.
     */
    private void initViewPager(){
       mPageViewList = new ArrayList<View>();   
       View emptyView = new View(this) ;
       emptyView.setBackgroundColor(Color.TRANSPARENT);
       mPageViewList.add(emptyView) ;
	   List<List<ExpressionItem>> pageItemList = mExpressionManager.getPages(this); 
	   mExpressionAdapterList = new ArrayList<ExpressionAdapter>(); 
       for(int i = 0 ; i < pageItemList.size()  ; i ++) { 
    	   GridView view = new GridView(this);
       	   
    	   ExpressionAdapter adapter = new ExpressionAdapter(this,pageItemList.get(i));  
           view.setAdapter(adapter);  
           mExpressionAdapterList.add(adapter) ;
           view.setNumColumns(7);
           view.setBackgroundColor(Color.TRANSPARENT);
           view.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.expression_gridView_horizontal_spacing)) ;
           view.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.expression_gridView_vertical_spacing)) ;
           view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
           view.setCacheColorHint(0);  
           view.setSelector(new ColorDrawable(Color.TRANSPARENT));
           view.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));  
           view.setGravity(Gravity.CENTER);   
           view.setOnItemClickListener(new ExpressionItemClickListener(this));
           mPageViewList.add(view);
           
	   }
       View lastEmptyView = new View(this) ;
       emptyView.setBackgroundColor(Color.TRANSPARENT);
       mPageViewList.add(lastEmptyView) ;
    }
    
    /**
     * Starts on page 1, the first real grid, since page 0 is a blank edge view.
     */
    private void initViewPagerData(){
    	ExpressionViewPagerAdapter adapter = new ExpressionViewPagerAdapter(mPageViewList);
        mExpressionViewPager.setAdapter(adapter);
    	mExpressionViewPager.setCurrentItem(1) ;
    	mCurrentIndex = 0 ;
    	mExpressionViewPager.setOnPageChangeListener(new ExpressionPageChangeListener(this));
    }

	/**
	 * Only person chats whose id equals the fixed uk count here; group Uris never match.
	 */
	private boolean isAssistant() {
		return PeopleUris.isPeopleUri(mUri) &&
			2890734439L == ContentUris.parseId(mUri);
	}

	/**
	 * Returns the follow bar to its clickable state and makes it visible. It is called when no
	 * follow row exists, and after a failed or cancelled request.
	 */
	private void resetAddFollowView() {
		mAddFollowImg.clearAnimation();
		mAddFollowText.setTextColor(getResources().getColor(
				R.color.cloudp2p_add_follow_text_color));
		mAddFollowText.setText(R.string.cloudp2p_request_follow);
		mAddFollowImg.setImageResource(R.drawable.ic_add_follow_normal);
		mAddFollowLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * After a LIMIT-based load, swaps the loader to an unbounded query of rows with ctime at or
	 * after mFirstMsgCtime. Later content changes then reload every row already shown instead of
	 * only the newest page. It does nothing before the first non-empty load (mLastMsgCount 0) or
	 * when no sort order is set.
	 */
	private void resetMessageLoader(Loader<Cursor> loader) {
		final CursorLoader cursorLoader = (CursorLoader) loader;
		final String sortOrder = cursorLoader.getSortOrder();
		if ((null != sortOrder) && (mLastMsgCount > 0)) {
			cursorLoader.setSortOrder(null);
			cursorLoader.setSelection(new StringBuilder()
					.append("ctime").append(">=").append(mFirstMsgCtime)
					.toString());
		}
	}

	/**
	 * Used by onNewIntent when the conversation changes. The quick-send and load-time loaders are
	 * not restarted here, while the draft loader is restarted directly rather than waiting for a
	 * quick-send result.
	 */
	private void restartLoaders() {
		getSupportLoaderManager().restartLoader(ID_LOADER_TITLE, null, this);
		getSupportLoaderManager().restartLoader(ID_LOADER_MESSAGE, null, this);
		getSupportLoaderManager().restartLoader(ID_LOADER_DETAIL, null, this);
		if (PeopleUris.isPeopleUri(mUri)) {
			final long uk = ContentUris.parseId(mUri);
			// the assistant account is not followed
			if (uk != 2890734439L) {
				getSupportLoaderManager().restartLoader(ID_LOADER_IS_FOLLOW, null,
					this);
			}
		}
		getSupportLoaderManager().restartLoader(ID_LOADER_DRAFT, null, this);
	}

	/**
	 * Chat type 4 is used for groups and 3 for person chats, and the only recipient is the id
	 * parsed from mUri. The result receiver gets a Handler created on this thread, so results are
	 * posted back to it.
	 */
	final void sendFiles(final ArrayList<?> files, final String richContent,
			final long richId,
			final String richThumbUrl,
			final int source) {
		final ArrayList<String> uks = new ArrayList<String>();
		uks.add(String.valueOf(ContentUris.parseId(mUri)));
		CloudP2pServiceLauncher.sendMessage(this, new SendFileResultReceiver(
				this, files,source, new Handler()),
				inGroupConv() ? 4 : 3, uks, mTitle, mAvatarUrl,
				2/*type*/, files, null, richContent, richId, richThumbUrl,source);
	}
	
	/**
	 * Does nothing when the mode is unchanged. Entering mode 2 hides the keyboard and the
	 * expression panel, switches the title bar to edit mode and slides the copy/delete bar in
	 * where the input bar was. Leaving the mode clears the selection and restores the input bar,
	 * unless the chat is banded.
	 */
	private void setChoiceMode(final int choiceMode) {
		if (mChoiceMode != choiceMode) {
			mChoiceMode = choiceMode;
			mListView.setChoiceMode(mChoiceMode);
			mAdapter.notifyDataSetChanged();
			if (mChoiceMode == 2) {
				hideKeyBoard();
				hideExpressionView();
				mTitleBar.switchToEditMode();
				Animation editAnim = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.move_in_from_bottom);
				mEditBarView.setVisibility(View.VISIBLE);
				mEditBarView.startAnimation(editAnim);
				mBottomInputView.setVisibility(View.GONE);
			} else {
				mTitleBar.switchToNormalMode();
				mEditBarView.setVisibility(View.GONE);
				mAdapter.clearSelection();
				if (!mIsBanded) {
					mBottomInputView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Keeps the rows the user was reading in place after older messages are inserted above them.
	 * Example: 30 rows before, 50 after, first visible 0 and one header give position 1 and
	 * selection 50 - 30 + 1 = 21. The previous top offset is reused, or -1 when no child is found.
	 */
	private void setListViewPosition() {
		final int lastListViewItemCount = mListViewItemCount;
		mListViewItemCount = mListView.getCount();
		final int i = mListView.getFirstVisiblePosition();
		final int position = i + mListView.getHeaderViewsCount();
		final View firstItem = mListView.getChildAt(position);
		int top = -1;
		if (firstItem != null) {
			top = firstItem.getTop();
		}
		final int selection = mListViewItemCount - lastListViewItemCount
				+ position;
		if (selection >= 0) {
			mListView.setSelectionFromTop(selection, top);
		}
	}
	
	ImageView mExpressionImageView; 
	List<ExpressionAdapter> mExpressionAdapterList; 
	ExpressionHandler mExpressionHandler ;
	
    /**
     * The copy and delete buttons are both routed through onClick by view id.
     */
    private void setupBottomBar() {
    	mEditBarView = (LinearLayout)findViewById(R.id.edit_bar_layout);
    	mBtnCopy = (Button) findViewById(R.id.edit_copy_btn);
        mBtnDelete = (Button) findViewById(R.id.edit_delete_btn);
        mBtnCopy.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
    }

	/**
	 * Offers the newest recent photo once. Its file name is saved in PersonalConfigStore, and the same
	 * name is never offered twice in a row.
	 */
	private void setupQuicklySendPop(final FileItem item) {
		if (null == item) {
			return;
		}
		final String lastQuicllySendName = PersonalConfigStore.getInstance().getString(
				"last_show_quickly_send");
		if (!TextUtils.isEmpty(lastQuicllySendName)) {
			if (lastQuicllySendName.equals(item.getFileName()))
				return;
		}
		// Set before the popup appears, so from now on showDraft and switchSendMode leave the send
		// mode and the quick-send loader alone.
		mShowQuickSendImg = true;
		PersonalConfigStore.getInstance().putString("last_show_quickly_send",
				item.getFileName());
		PersonalConfigStore.getInstance().commit();
		final Context appCtx = getApplicationContext();
		View popView = LayoutInflater.from(appCtx).inflate(R.layout.cloudp2p_fast_share_view, null);
		final PopupWindow popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		final ColorDrawable colorDrawable = new ColorDrawable(Color.argb(0, 0,
				0, 0));
		popupWindow.setBackgroundDrawable(colorDrawable);
		popupWindow.setOutsideTouchable(true);
		final ImageView imageView = (ImageView) popView
				.findViewById(R.id.arrow_image);
		imageView.setOnClickListener(new QuickSendPreviewClickListener(this,item,popupWindow));
		ImageLoaderManager.getInstance().displayExifImage(item.getFilePath(),
				imageView, R.drawable.ic_detail_photo_default_img, null);
		// The popup is shown through a post on the bottom bar rather than directly, so it runs on
		// a later pass of the main thread.
		mBottomInputView.post(new ShowQuickSendPopupRunnable(this, popupWindow));
		// The offer is made once per screen. Destroying the loader stops new media rows from
		// triggering it again.
		getSupportLoaderManager().destroyLoader(ID_LOADER_QUICK_SEND);
	}

	/**
	 * Colours the part of text that matches the button tag string orange; empty or null text is
	 * set as it is. The bar is made visible in both cases.
	 */
	final void showAvoidDisruptionBar(String text) {
		if(!TextUtils.isEmpty(text)){
			final SpannableString spannableString = new SpannableString(text);
			final int yellowColor = ContextCompat.getColor(ConversationActivity.this,
					R.color.orange);
			final String tagStr = getString(R.string.cloudp2p_avoid_disruption_button_tag);
			int startPos = text.indexOf(tagStr);
			int endPos = startPos + tagStr.length();
			spannableString.setSpan(new ForegroundColorSpan(yellowColor), startPos
					, endPos , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mAvoidDisruptionText.setText(spannableString);
		}else{
			mAvoidDisruptionText.setText(text);
		}

		mAvoidDisruptionLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Acts only on a non-empty draft. Unless the quick-send popup is up, the mode is first set to
	 * file so that switchSendMode flips it to text and opens the keyboard. Expression codes in the
	 * draft become images at the expression text size, and the cursor is placed at the end.
	 */
	private void showDraft() {
		if (!TextUtils.isEmpty(mDraft)) {
			if (!mShowQuickSendImg) {
				mSendMode = SEND_FILE_MODE;
				switchSendMode();
			}
			final int textSize = getResources().getDimensionPixelSize(R.dimen.expression_text_size);
			SpannableString spanableStr = mExpressionManager.parseExpressions(this,mDraft,textSize);
			this.mInputEditText.setText(spanableStr);
			mInputEditText.setSelection(mInputEditText.getText().length());
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_show_draft");
		}
	}
	
	final void showExpressionView() {
		if (mExpressionBottomRelativeLayout.getVisibility() != View.VISIBLE) {
			mExpressionBottomRelativeLayout.setVisibility(View.VISIBLE) ;
			mExpressionImageView.setSelected(true) ;
		}
	}
	
	/**
	 * 显示禁止陌生人添加群聊功能提示
	 */
	private void showForbidStrangerAddGroupGuide(final long uk) {
		// Once the guide flag is stored, no service request is made at all.
		if (PersonalConfigStore.getInstance().getBoolean(
				"cloudp2p_show_forbid_stranger_add_group_guide",
				false)) {
			return;
		}
		// Skipped when the group creator uk is 0 or belongs to the current account.
		if(uk!=0 && AccountUtils.getInstance().getUk()!=uk){
			CloudP2pServiceLauncher.getAccountSwitch(getActivity(), new ForbidStrangerAddGroupResultReceiver(this,
					new Handler()),
					65536);
		}
	}

	/**
	 * 显示禁止陌生人发消息时，添加好友提醒
	 */
	private void showForbidStrangerMsgGuide() {
		if (PersonalConfigStore.getInstance().getBoolean(
				"cloudp2p_show_forbid_stranger_msg_guide",
				false)) {
			return;
		}

		// Both forbid-stranger guides use the same service call with different switch values. The
		// reply is handled by the receiver on this thread's Handler.
		CloudP2pServiceLauncher.getAccountSwitch(getActivity(), new ForbidStrangerMsgRsultReceiver(this, new Handler()),
				256);
	}


	/**
	 * Shown at most once: the flag is saved and committed before the overlay appears, and the
	 * assistant chat never shows it. Tapping the overlay, pressing back or rotating to landscape
	 * hides it.
	 */
	private void showGuideView() {
		if (PersonalConfigStore.getInstance().getBoolean(
				"cloudp2p_is_shown_conversation_guide", false)) {
			return;
		}
		if (isAssistant()) {
			return;
		}
		mIsGuideViewShown = true;
		PersonalConfigStore.getInstance()
				.putBoolean("cloudp2p_is_shown_conversation_guide", true);
		PersonalConfigStore.getInstance().commit();
		mGuideView = findViewById(R.id.conversation_guide_layout);
		mGuideView.setOnClickListener(this);
		mGuideView.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears mUserScrolled so that onScroll resumes auto-scrolling. The scroll itself is posted so
	 * it runs after the list has handled pending changes.
	 */
	final void showLatest() {
		mUserScrolled = false;
		mListView.post(new ScrollToBottomRunnable(this));
	}

	/**
	 * Returns true when the dialog was shown, which happens when there is no nickname and the
	 * display name is empty or contains '*'. For example, an empty nickname with cloud name
	 * "ab***" shows the dialog.
	 */
	final boolean showNicknameDialog() {
		final String nickName = AccountUtils.getInstance().getNickName();
		final String displayName = AccountUtils.getInstance().getCloudName();
		if (TextUtils.isEmpty(nickName)
				&& (TextUtils.isEmpty(displayName) || displayName.contains("*"))) {
			mSetNickNamePresenter.showNicknameDialog();
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("show_setnickname_dlg");
			return true;
		}
		return false;
	}

	/**
	 * In file mode, switches to text mode: the quick-send loader is dropped unless its popup was
	 * already shown, the text box gets focus and the keyboard, and the list jumps to the newest
	 * message. In text mode, switches back to file mode: the quick-send loader is started again
	 * and the keyboard and expression panel are closed.
	 */
	final void switchSendMode() {
		if (mSendMode == SEND_FILE_MODE) {
			if (!mShowQuickSendImg) {
				getSupportLoaderManager().destroyLoader(ID_LOADER_QUICK_SEND);
			}
			mSendMode = SEND_TEXT_MODE;
			mSwitchButton.setImageResource(R.drawable.ic_normal_mode);
			mSendFileButton.setVisibility(View.GONE);
			mInputLinearLayout.setVisibility(View.VISIBLE);
			mSendTextButton.setVisibility(View.VISIBLE);
			mInputEditText.requestFocus();
			showKeyBoard();
			hideExpressionView();
			showLatest();
		} else {
			if (!mShowQuickSendImg) {
				getSupportLoaderManager().initLoader(ID_LOADER_QUICK_SEND, null,
						this);
			}
			mSendMode = SEND_FILE_MODE;
			hideKeyBoard();
			hideExpressionView();
			mSwitchButton.setImageResource(R.drawable.ic_send_file_mode);
			mSendFileButton.setVisibility(View.VISIBLE);
			mInputLinearLayout.setVisibility(View.GONE);
			mSendTextButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts enabled rows for the title's selected-of-total numbers. Copy is enabled only when
	 * exactly one selected content exists and it is non-empty, and that text is stored in the
	 * button tag for onClick.
	 */
	private void updateTitleAndButtons() {
		int itemCount = mAdapter.getCount();
		int enabledCount = 0;
		for (int i = 0; i < itemCount; i++) {
			if (mAdapter.isEnabled(i)) {
				enabledCount++;
			}
		}
		int selectedCount = mAdapter.getSelectedIds().size();
		mTitleBar.setSelectedNum(selectedCount, enabledCount);
		mBtnDelete.setEnabled(!mAdapter.getSelectedIds().isEmpty());

		Collection<String> selectedContents = mAdapter.getSelectedContents();
		if (1 == selectedContents.size()) {
			String content = selectedContents.iterator().next();
			mBtnCopy.setEnabled(!TextUtils.isEmpty(content));
			mBtnCopy.setTag(content);
		} else {
			mBtnCopy.setTag(null);
			mBtnCopy.setEnabled(false);
		}
	}
	
	public void hideKeyBoard() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != imm) {
			imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}
	}

	public void showKeyBoard() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != im) {
			im.showSoftInput(mInputEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Example: ids {5, 8} in a person chat with id 123 give the selection msg_id IN (5,8) AND
	 * conversation_uk=123; group chats filter on group_id instead. The delete runs on
	 * DeleteConversationThread.
	 */
	void deleteMessages(final Set<Long> msgIds) {
		boolean isPeople = PeopleUris.isPeopleUri(mUri);
		final long conversationUk = ContentUris.parseId(mUri);
		final String conversationIdColumn = isPeople ? "conversation_uk" : "group_id";
		String selection = new StringBuilder("msg_id IN (")
			.append(TextUtils.join(",", msgIds)).append(") AND ")
			.append(conversationIdColumn).append("=").append(String.valueOf(conversationUk)).toString();
		new DeleteConversationThread(this,selection).start();
	}

	/**
	 * Index 0 is skipped, since it is the hidden dot of the leading blank page. Every other dot is
	 * drawn unselected, except the one at position.
	 */
	public void drawPoint(int position)  
	{
		for (int i = 1; i < mPointViewList.size(); i++)
		{  
			if (position == i)
			{  
				mPointViewList.get(i).setBackgroundResource(R.drawable.ic_expression_round_selected);
			}else{
				mPointViewList.get(i).setBackgroundResource(R.drawable.ic_expression_round_unselected);
			}
		}
	}
    
	@Override
	public void finishActivity() {
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Callback for IMboxDownloadCallBack. It returns the one file stored by onLoadFinished for
	 * ID_LOADER_FILE.
	 */
	@Override
	public ArrayList<CloudFile> getDownloadFileList() {
		final ArrayList<CloudFile> cloudFiles = new ArrayList<CloudFile>();
		cloudFiles.add(mDownLoadFile);
		return cloudFiles;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cloudp2p_activity_conversation;
	}

	/**
	 * The filler footer is added before setAdapter, which makes the list wrap the adapter in a
	 * HeaderViewListAdapter that onLoaderReset unwraps. The footer is also the last list position,
	 * which onItemClick and onItemLongClick ignore. When mUri is null, only the input views are
	 * set up.
	 */
	@Override
	protected void initView() {
		mTitleBar = new CommonTitleBar(this);
		mTitleBar.setBackLayoutVisible(true);
		mTitleBar.setRightLabel(R.string.cloudp2p_conversation_detail);
		mTitleBar.setCenterLabel(mTitle);
		mTitleBar.setTopTitleBarClickListener(this);
		mTitleBar.setSelectedModeListener(this);
		mTitleBar.setSelectedAllButtonVisible(false);

		mListView = (PullWidgetListView) findViewById(R.id.message_list);
		final LayoutInflater inflater = getLayoutInflater();
		mListView.addFooterView(inflater.inflate(
				R.layout.cloudp2p_conversation_filler, null));
		mSwitchButton = (ImageView) findViewById(R.id.switch_button);
		mSendTextButton = (Button) findViewById(R.id.btn_send_text);
		mSendFileButton = (Button) findViewById(R.id.btn_send_file);
		mInputEditText = (EditText) findViewById(R.id.et_text);
		mInputLinearLayout = (LinearLayout) findViewById(R.id.bottom_input_layout);
		mSendTextButton.setEnabled(!TextUtils.isEmpty(mInputEditText.getText()));
		mFloatView = (FloatView) findViewById(R.id.fast_button);
		mBottomInputView = findViewById(R.id.input_layout);

		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
		mExpressionManager = new ExpressionManager();
		if (null != mUri) {
			mListView.setAdapter(mAdapter = new ConversationAdapter(this,
					GroupUris.isGroupsUri(mUri), mListView,mExpressionManager,mMessagesUri));
			mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			// addFollow view
			mAddFollowLayout = findViewById(R.id.add_follow_layout);
			mAddFollowImg = (ImageView) findViewById(R.id.add_follow_img);
			mAddFollowText = (TextView) findViewById(R.id.add_follow_text);

			//expression button
			mExpressionImageView = (ImageView) findViewById(R.id.expression_button);
			mExpressionImageView.setSelected(false) ; 

			//expression bottom layout
			mExpressionBottomRelativeLayout = (RelativeLayout)findViewById(R.id.expression_relative_layout) ;
			mExpressionViewPager = (ViewPager)findViewById(R.id.expression_view_pager) ;
			mExpressionPageDot = (LinearLayout)findViewById(R.id.expression_bottom_linearLayout) ;

			mAvoidDisruptionLayout = findViewById(R.id.avoid_disturb_layout);
			mAvoidDisruptionCloseImgLayout = (LinearLayout) findViewById(R.id.close_avoid_distube);
			mAvoidDisruptionText = (TextView) findViewById(R.id.avoid_disturb_text);

			//viewPager 初始化
			initViewPager() ;

			//ViewPagerDot初始化
			initExpressionPagerDot() ;

			//viewPager数据初始化
			initViewPagerData() ;

			initListener();

			setupBottomBar();

			// The assistant chat has no detail button and no float button.
			if (isAssistant()) {
				mTitleBar.setRightLayoutVisible(false);
				mFloatView.setVisibility(View.GONE);
			} else {
				mTitleBar.setRightLayoutVisible(true);
			}
		}
	}

	/**
	 * Starts one upload loader per message and skips messages whose id is already cached. The
	 * loader id is the message id cast to int, which onLoadFinished maps back through
	 * mUploadMessageIdCaches.
	 */
	void loadUpload(final long messageId) {
		if (mUploadMessageIdCaches.indexOfValue(messageId) < 0) {
			final int id = (int) messageId;
			mUploadMessageIdCaches.put(id, messageId);
			final Bundle bundle = new Bundle(1);
			bundle.putLong(EXTRA_MESSAGE_ID, messageId);
			getSupportLoaderManager().initLoader(id, bundle, this);
		}
	}
	
	/**
	 * Result codes from the file picker: 0 and 2 carry cloud files in EXTRA_FILES, and 1 carries
	 * local FileItems. A pick with no files returns early, so only an actual send or an unknown
	 * code scrolls to the newest message.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_CODE_PICK_FILE && intent != null) {
			final boolean isPeople = PeopleUris.isPeopleUri(mUri);
			switch (resultCode) {

			case 0:
				NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_netdisk_share");
				if (isPeople) {
					NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_netdisk_share_people");
				} else {
					NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_netdisk_share_group");
				}
				
				final ArrayList<CloudFile> cloudFiles = (ArrayList<CloudFile>) intent
						.getSerializableExtra(EXTRA_FILES);
				final int cloudFilesLength;
				if (cloudFiles == null) {
					cloudFilesLength = 0;
				} else {
					cloudFilesLength = cloudFiles.size();
				}
				NetdiskStatisticsLogForMutilFields.getInstance().addCount(cloudFilesLength, "cloudp2p_netdisk_share_files");
				if (PeopleUris.isPeopleUri(mUri)) {
					NetdiskStatisticsLogForMutilFields.getInstance().addCount(cloudFilesLength, "cloudp2p_netdisk_share_files_people");
				} else {
					NetdiskStatisticsLogForMutilFields.getInstance().addCount(cloudFilesLength, "cloudp2p_netdisk_share_files_group");
				}
				if (!CollectionUtils.isCollectionEmpty(cloudFiles)) {
					mSendFilesFromUIHelper.sendInGroups(cloudFiles,
							ConversationActivity.this,0);
					break;
				}
				return;

			case 1:
				NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_local_share");
				if (isPeople) {
					NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_local_share_people");
				} else {
					NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_local_share_group");
				}
				
				final ArrayList<FileItem> localFiles = intent
						.getParcelableArrayListExtra("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_LOCAL_FILES");
				final int localFilesLength;
				if (localFiles == null) {
					localFilesLength = 0;
				} else {
					localFilesLength = localFiles.size();
				}
				NetdiskStatisticsLogForMutilFields.getInstance().addCount(localFilesLength, "cloudp2p_local_share_files");
				if (isPeople) {
					NetdiskStatisticsLogForMutilFields.getInstance().addCount(localFilesLength, "cloudp2p_local_share_files_people");
				} else {
					NetdiskStatisticsLogForMutilFields.getInstance().addCount(localFilesLength, "cloudp2p_local_share_files_group");
				}
				if (!CollectionUtils.isCollectionEmpty(localFiles)) {
					mSendFilesFromUIHelper
							.sendInGroups(
									localFiles,
									ConversationActivity.this,1);
					break;
				}
				return;
			// Unlike code 0, this case does not bump the overall netdisk share counter, only the
			// per-conversation one and the file counts.
			case 2:
				if (isPeople) {
					NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_netdisk_share_people");
				} else {
					NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_netdisk_share_group");
				}
				final ArrayList<CloudFile> fastCloudFiles = (ArrayList<CloudFile>) intent
						.getSerializableExtra(EXTRA_FILES);
				final int fastCloudFilesLength;
				if (fastCloudFiles == null) {
					fastCloudFilesLength = 0;
				} else {
					fastCloudFilesLength = fastCloudFiles.size();
				}
				NetdiskStatisticsLogForMutilFields.getInstance().addCount(fastCloudFilesLength, "cloudp2p_netdisk_share_files");
				if (PeopleUris.isPeopleUri(mUri)) {
					NetdiskStatisticsLogForMutilFields.getInstance().addCount(fastCloudFilesLength, "cloudp2p_netdisk_share_files_people");
				} else {
					NetdiskStatisticsLogForMutilFields.getInstance().addCount(fastCloudFilesLength, "cloudp2p_netdisk_share_files_group");
				}
				if (!CollectionUtils.isCollectionEmpty(fastCloudFiles)) {
					mSendFilesFromUIHelper.sendInGroups(fastCloudFiles,
							ConversationActivity.this,2);
					break;
				}
				return;
			default:
				break;
			}
			showLatest();
		}
	}

	@Override
	public void onAddFollowCancel(final long uk) {
		resetAddFollowView();
		ToastHelper.showLongToast(R.string.cloudp2p_follow_tag_failed);
	}

	/**
	 * Status 1 means the request was accepted, and the bar is hidden. Otherwise, network errors
	 * only reset the bar, account errors go to AccountErrorHandler, and other errors show a toast;
	 * error code 2138 shows the already-following text.
	 */
	@Override
	public void onAddFollowFinished(final int status, final Bundle error, final long uk) {
		if (1 == status) {
			mAddFollowImg.clearAnimation();
			mAddFollowLayout.setVisibility(View.GONE);
			ToastHelper.showLongToast(R.string.cloudp2p_follow_apply_succeed);
			return;
		}
		if (CloudP2pServiceLauncher.handleNetworkError(error)) {
			resetAddFollowView();
			return;
		}
		final RemoteExceptionInfo exceptionInfo = error
				.getParcelable("com.baidu.netdisA.ERROR_INFO");
		final AccountErrorHandler accountErrorHandler = new AccountErrorHandler();
		final boolean handleed = accountErrorHandler.handleError(
				this, exceptionInfo);
		if (!handleed) {
			final int errno = error.getInt("com.baidu.netdisA.ERROR");
			if (2138 == errno) {
				ToastHelper.showLongToast(R.string.cloudp2p_follow_already_follow);
			} else {
				ToastHelper.showLongToast(R.string.cloudp2p_follow_tag_failed);
			}
		}
		resetAddFollowView();
	}

	/**
	 * Each press undoes one layer: multi-select first, then the guide overlay. Only after both
	 * does it close this screen and ShareListActivity from the stack and bring MainActivity
	 * forward.
	 */
	@Override
	public void onBackButtonClicked() {
		if (mChoiceMode == 2) {
			setChoiceMode(0);
		} else {
			if (mIsGuideViewShown) {
				hideGuideView();
			} else {
				hideKeyBoard();
				closeTopActivities(ConversationActivity.class.getName(),
						ShareListActivity.class.getName());
				finish();
				startActivity(new Intent(getApplicationContext(),
						MainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		}
	}

	@Override
	public void onCancelBtnClick() {
	}

	@Override
	public void onCancelClick() {
		setChoiceMode(0);
	}

	/**
	 * Delete asks for confirmation only when queryMessageIdsIn finds any of the selected ids under
	 * the messages Uri; confirming leads to onOkBtnClick. Copy always leaves multi-select
	 * afterwards, even when no text was copied.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_delete_btn:
			final Set<Long> ids = mAdapter.getSelectedIds();
			final boolean isUploadingFileExist = !new CloudP2PProviderHelper(AccountUtils.getInstance().getBduss())
					.queryMessageIdsIn(getContentResolver(), mMessagesUri, ids)
					.isEmpty();
			if (isUploadingFileExist) {
			    final DialogHelper dialogHelper = new DialogHelper();
				dialogHelper.createConfirmDialogFromRes(this, R.string.cloudp2p_asking_delete_uploading_message, R.string.cloudp2p_asking_delete_message,
						R.string.dialog_delete_message, R.string.cloudp2p_keep_message);
				dialogHelper.setListener(this);
			} else {
				deleteMessages(ids);
				onBackButtonClicked();
			}
			break;
		case R.id.edit_copy_btn:
			final String copiedText = (String) v.getTag();
			if (!TextUtils.isEmpty(copiedText)) {
				TextHelper.copyToClipboard(copiedText,
						getApplicationContext());
				ToastHelper.showToast(R.string.cloudp2p_message_copied);
			}
			onBackButtonClicked();
			break;
		case R.id.conversation_guide_layout:
			hideGuideView();
			break;
		default:
			break;
		}
	}

	/**
	 * For a single file, the detail Uri is stored and the file loader started. The presenter is
	 * created here because onLoadFinished calls its startDownload once the file row arrives.
	 * Multi-file messages open the detail screen in mode 2 instead. The adapter's span size of 1,
	 * 2 or other selects the statistic name.
	 */
	void onClickDownload(final int position) {
		final Cursor cursor = (Cursor) mAdapter.getCursorAt(position);
		final FileDetailBean item = new FileDetailBean();
		item.initFromCursor(cursor);
		final Uri messageDetailUri = createUri(item);
		final Bundle params = new Bundle();
		params.putParcelable("extra_bean", item);
		final boolean isSingleFile = item.isSingeFile();
		if (isSingleFile) {
			mDownloadUri = messageDetailUri;
			getSupportLoaderManager().initLoader(ID_LOADER_FILE, null, this);
			mMboxPresenter = new MboxObjectOperatorPresenter(getActivity(), this,
					params);
		} else {
			new StringBuilder().append("onClickDownload").append(" position:").append(position)
					.append(" ,downLoadUri:").append(messageDetailUri);
			final Activity activity = this;
			MboxMsgFileDetailActivity.startMboxMsgFileDetailActivity(activity,
					messageDetailUri, item, 2);
		}
		final int spanSize = mAdapter.getSpanSize(position);
		if (1 == spanSize) {
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_conversation_quick_download",
					"cloudp2p_conversation_quick_download_single_picture");
		} else if (2 == spanSize) {
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_conversation_quick_download",
					"cloudp2p_conversation_quick_download_multi_picture");
		} else {
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_conversation_quick_download",
					"cloudp2p_conversation_quick_download_other");
		}
	}

	/**
	 * Always opens the detail screen, in mode 1; onClickDownload uses mode 2 for multi-file
	 * messages. The span size selects the statistic name in the same way.
	 */
	void onClickSave(final int position) {
		final Cursor cursor = (Cursor) mAdapter.getCursorAt(position);
		final FileDetailBean item = new FileDetailBean();
		item.initFromCursor(cursor);
		final Uri messageDetailUri = createUri(item);
		MboxMsgFileDetailActivity.startMboxMsgFileDetailActivity(
				this, messageDetailUri, item, 1);
		
		final int spanSize = mAdapter.getSpanSize(position);
		if (1 == spanSize) {
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_conversation_quick_save",
					"cloudp2p_conversation_quick_save_single_picture");
		} else if (2 == spanSize) {
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_conversation_quick_save",
					"cloudp2p_conversation_quick_save_multi_picture");
		} else {
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_conversation_quick_save",
					"cloudp2p_conversation_quick_save_other");
		}
	}

	/**
	 * The guide appears only in portrait, and showGuideView returns at once once its flag has been
	 * saved.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
			showGuideView();
		} else if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			if (mIsGuideViewShown) {
				hideGuideView();
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		final Intent intent = getIntent();
		// Without a data Uri there is no conversation. super.onCreate is still called before
		// finish, because Android requires it in every onCreate.
		mUri = intent.getData();
		if (null == mUri) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		// These fields are assigned ahead of super.onCreate; initView, the base-class hook
		// overridden here, reads mTitle, mUri and mMessagesUri.
		mTitle = intent.getStringExtra(EXTRA_TITLE);
		mAvatarUrl = intent.getStringExtra(EXTRA_TO_AVATAR_URL);
		// A conversation Uri ending in /123 becomes one ending in /123/messages, and all message
		// queries and deletes use that form.
		mMessagesUri = mUri.buildUpon().appendPath("messages")
				.build();
		mSetNickNamePresenter = new SetNicknamePresenter(this);
		super.onCreate(savedInstanceState);
		mSendFilesFromUIHelper = new GroupedFileSender(getApplicationContext());

		final boolean isRestart = null != savedInstanceState
				&& savedInstanceState.getBoolean(EXTRA_RESTART);
		// Sending is skipped on recreation, so files or rich text from the launching intent are
		// not sent twice.
		if (!isRestart) {
			final ArrayList<CloudFile> cloudFiles = (ArrayList<CloudFile>) intent
					.getSerializableExtra(EXTRA_FILES);
			final ArrayList<FileItem> fileItems = intent.
					getExtras().getParcelableArrayList("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_LOCAL_FILES");
			final MsgRichTextBean richText = intent.getParcelableExtra(EXTRA_RICH_TEXT);
			if(cloudFiles != null){
				final int source = intent.getIntExtra(EXTRA_FILE_SOURCE,-1);
				mSendFilesFromUIHelper.sendInGroups(cloudFiles, this,source);
			}else if(fileItems != null){
				mSendFilesFromUIHelper.sendInGroups(fileItems, this,1);
			}else if(richText != null){
				sendMessage(richText, null, 0, null);
			}
		}
		boolean isPortrait = Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation;
		if (isPortrait) {
			showGuideView();
		}
		// Created before any loader is started, so upload loaders can be registered as soon as
		// results arrive.
		mUploadMessageIdCaches = new SparseArray<Long>();
		initLoaders();
		mCloudP2PProviderHelper = new CloudP2PProviderHelper(AccountUtils.getInstance().getBduss());
		mCloudP2PNotifyHelper = new CloudP2PNotifyHelper(AccountUtils.getInstance().getBduss());
		
		// Started on a separate thread because it works on the content provider away from the main
		// thread.
		new Thread(new ClearMessagesRunnable(this)).start();
		if (getIntent().getBooleanExtra(EXTRA_IS_FROM_NOTIFICATION, false)) {
			NewTipsNotifier.setShareTabTips(false);
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_click_notification");
		}

		mExpressionHandler = new ExpressionHandler(this);
	}

	/**
	 * Builds one SafeCursorLoader per id. The person-or-group choice comes from mUri, and every
	 * loader gets the same 200 ms throttle at the end.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		final boolean isPeople = PeopleUris.isPeopleUri(mUri);
		CursorLoader loader;
		String conversationTypeClause;
		switch (id) {
        case ID_LOADER_QUICK_SEND: {
            // The sort order string also carries LIMIT 1, so at most the newest qualifying image
            // comes back.
            final long NOW = System.currentTimeMillis();
            final long START_TIME = NOW - (QUICKLY_SEND_LIMIT_TIME);
            final String[] mediaProjection = {
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_TAKEN
            };

            String projSelection = new StringBuilder()
                    .append(MediaStore.Images.Media.DATE_TAKEN)
                    .append(">").append(START_TIME).append(" AND ")
                    .append(MediaStore.Images.Media.SIZE).append(">").append(MIN_IMAGE_SIZE_TO_SEND).toString();
            loader = new SafeCursorLoader(getContext(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    mediaProjection, projSelection, null,
                    MediaStore.Images.Media.DATE_TAKEN+" desc limit 1");
            break;
        }
        case ID_LOADER_TITLE: {
            final long groupId = ContentUris.parseId(mUri);
            final String bduss = AccountUtils.getInstance().getBduss();
            final Uri uri = isPeople ? ContentUris
                    .withAppendedId(PeopleUris.buildPeopleListUri(bduss),
                            groupId) : ContentUris.withAppendedId(GroupUris
                    .groupsUri(bduss), groupId);
            final String[] nameProjection = {
                    "name"
            };
            loader = new SafeCursorLoader(getApplicationContext(), uri,
                    nameProjection, null, null, null);
            break;
        }
        case ID_LOADER_DRAFT: {
            final Uri draftUri = ConversationUris.draftsUri(
                    AccountUtils.getInstance().getBduss(), ContentUris.parseId(mUri));

            final String[] draftProjection = { "draft_content" };

            loader = new SafeCursorLoader(getApplicationContext(), draftUri,
                    draftProjection, null, null, null);
            break;
        }
        case ID_LOADER_MESSAGE: {
            String selection = "";
            String sortOrder = null;
            // An ordinary reload after a page has been seen selects every row with ctime at or
            // after mFirstMsgCtime, with no limit. A load-more or the first load uses the adapter
            // count plus 20; for example, 40 shown rows give LIMIT 60.
            if (!mLoadMore && mFirstMsgCtime != 0) {
                selection = "ctime>=" + mFirstMsgCtime;
            } else {
                // the sort order carries the row limit
                sortOrder = "LIMIT " + (mAdapter.getCount() + MAX_MSG_COUNT);
            }
            final String[] projection = {
                    "_id", "uk", "name", "avatar_url", "files_count",
                    "ctime", "msg_content", "msg_type", "msg_id",
                    "send_state", "status", "file_status", "server_filename",
                    "path", "size", "is_dir", "thumbnail_url",
                    "thumbnail_small_url", "dlink_time", "rich_text_title",
                    "rich_text_content", "rich_text_url", "rich_text_thumb_url",
                    "image_prev_url2", "image_prev_url3", "image_prev_url4",
                    "image_prev_url5", "image_prev_url6"
            };
            final Uri messagesUri = mMessagesUri.buildUpon()
                    .appendQueryParameter("sort_messages", "true").build();
            loader = new SafeCursorLoader(getApplicationContext(), messagesUri,
                    projection, selection, null, sortOrder);
            break;
        }
        // Person chats read only is_ignore_notify from the messages detail Uri. Groups read that
        // plus is_banded, name visibility and creator uk from the group Uri. onLoadFinished relies
        // on is_ignore_notify being column 0 in both.
        case ID_LOADER_DETAIL: {
            if (isPeople) {
                final Uri detailUri = mMessagesUri.buildUpon()
                        .appendPath("detail").build();
                loader = new SafeCursorLoader(getApplicationContext(),
                        detailUri, new String[] {
                                "is_ignore_notify"
                        }, null, null, null);
            } else {
                loader = new SafeCursorLoader(
                        getApplicationContext(),
                        mUri,
                        new String[] {
                                "is_ignore_notify",
                                "is_banded",
                                "is_group_members_name_visible",
                                "create_uk"
                        }, null, null, null);
            }
            break;
        }
        // Any row in the follow list for this uk means the user is already followed.
        case ID_LOADER_IS_FOLLOW: {
            final long uk = ContentUris.parseId(mUri);
            final Uri followUri = FollowlistUris.allFollowUri(AccountUtils
                    .getInstance().getBduss());
            final String selection = "uk=" + uk;
            final String[] columns = {
                    "_id"
            };
            loader = new SafeCursorLoader(getApplicationContext(),
                    followUri, columns, selection, null, null);
            break;
        }
        // Reads the file rows of the single message stored in mDownloadUri, limited to status 1 or
        // 0. The column list differs between person and group chats.
        case ID_LOADER_FILE: {
            String[] messageDetailProjection = isPeople ? new String[] {
                    "_id", "uk", "uname", "fsid", "path", "server_filename",
                    "size", "server_ctime", "server_mtime", "local_ctime",
                    "local_mtime", "is_dir", "thumbnail_url", "msg_id",
                    "conversation_uk", "dlink"
            } : new String[] {
                    "_id", "group_id", "fsid", "path", "server_filename",
                    "size", "server_ctime", "server_mtime", "local_ctime",
                    "local_mtime", "is_dir", "thumbnail_url", "msg_id", "uk",
                    "uname", "dlink"
            };
            loader = new SafeCursorLoader(getContext(), mDownloadUri,
                    messageDetailProjection, "status=? OR status=?",
                    new String[] {
                            "1",
                            "0"
                    }, null);
            break;
        }
        // Selects the stored load_time of this conversation, using conversation_type 1 for groups
        // and 0 for person chats.
        case ID_LOADER_LOAD_DETAIL_TIME: {
			conversationTypeClause = inGroupConv() ? "conversation_type=1"
                    : "conversation_type=0";
            final Uri loadDetailUri = ConversationUris.loadDetailTimeUri(AccountUtils.getInstance().getBduss(), ContentUris.parseId(mUri));
            loader = new SafeCursorLoader(this,loadDetailUri,new String[]{"load_time"},conversationTypeClause, null,null);
            break;
        }
        // Upload loaders come from loadUpload, whose args carry the message id. Person chats use
        // buildUploadsUri and groups use buildUploadsUriFromBase.
        default: {
            final String bduss = AccountUtils.getInstance().getBduss();
            final long messageId = args.getLong(EXTRA_MESSAGE_ID);
            final long sendUk = ContentUris.parseId(mUri);
            final Uri uploadsUri = isPeople ? LocalShareUris.buildUploadsUri(
                    bduss, sendUk, messageId, true)
                    : LocalShareUris.buildUploadsUriFromBase(
                            bduss, sendUk, messageId, true);
            String[] uploadsProjection = new String[] {
                    "_id", "offset_size", "size", "extra_info_num",
                    "quality", "is_origin_photo", "is_video"
            };
            loader = new SafeCursorLoader(getApplicationContext(), uploadsUri,
                    uploadsProjection, null, null, null);
            break;
        }
		}
		// Content changes deliver at most one new cursor every 200 ms per loader.
		final long throttle = 200;
		loader.setUpdateThrottle(throttle);
		return loader;
	}

	@Override
	protected void onDestroy() {
		// Clears the pending send states of this conversation's messages and frees the expression
		// bitmaps; the input text is then saved as a draft.
		if (null != mMessagesUri && null != mCloudP2PProviderHelper) {
			mCloudP2PProviderHelper.clearPendingStatusByUri(mMessagesUri);
			if (mExpressionManager != null) {
				mExpressionManager.releaseBitmaps();
			}
		}
		super.onDestroy();
		saveDraft();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The last position is the filler footer, so it is ignored. The header count is subtracted
		// so that position indexes the adapter.
		int headerNum = mListView.getHeaderViewsCount();
		int count = mListView.getCount();
		if (count == position + 1) {
			return;
		}
		position = position - headerNum;
		// In multi-select, only enabled rows toggle, and the row's text is stored so copy can use
		// it.
		if (mChoiceMode == 2) {
			if (mAdapter.isEnabled(position)) {
				long itemId = mAdapter.getItemId(position);
				Cursor cursor = mAdapter.getCursorAt(position);
				String txt = cursor.getString(cursor
						.getColumnIndex("msg_content"));
				String url = cursor.getString(cursor
						.getColumnIndex("image_prev_url2"));
				TextUtils.isEmpty(url);
				mAdapter.toggleSelection(itemId, txt);
				updateTitleAndButtons();
			}
		} else {
			viewItem(position);
		}
	}

	/**
	 * Enters multi-select and replays the click, so the pressed row becomes the first selected
	 * one. Returns true to consume the press, including on the footer.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		if (mChoiceMode != 2) {
			int count = mListView.getCount();
			if (count != position + 1) {
				setChoiceMode(2);
				adapterView.performItemClick(view, position, id);
			}
		}
		return true;
	}

	/**
	 * Back first closes an open expression panel. Otherwise it follows the same layered steps as
	 * the title bar back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(mExpressionBottomRelativeLayout.getVisibility() == View.VISIBLE){
				hideExpressionView();
			}else{
				onBackButtonClicked();
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * The list adapter is wrapped because of the footer, so the inner CursorAdapter is unwrapped
	 * to drop its cursor. The quick-send loader never fed the list, so it is left out.
	 */
	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
		if (loader.getId() != ID_LOADER_QUICK_SEND) {
		((CursorAdapter) ((HeaderViewListAdapter) mListView.getAdapter())
				.getWrappedAdapter()).swapCursor(null);
		}

	}

	/**
	 * Switches this instance to another conversation. Messages under the old messages Uri are
	 * cleared on a thread when it differs, loaders are restarted, all upload loaders are destroyed
	 * and forgotten, and a fresh adapter replaces the old one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if (null == uri) {
			return;
		}
		mUri = uri;
		mTitle = intent.getStringExtra(EXTRA_TITLE);
		mAvatarUrl = intent.getStringExtra(EXTRA_TO_AVATAR_URL);
		Uri oldMessagesUri = mMessagesUri;
		mMessagesUri = mUri.buildUpon().appendPath("messages").build();
		if (null != oldMessagesUri) {
			if (!oldMessagesUri.equals(mMessagesUri)) {
				new Thread(new ClearMessagesForUriRunnable(this, oldMessagesUri)).start();
			}
		}
		restartLoaders();
		final int size = mUploadMessageIdCaches.size();
		for (int i = 0; i < size; i++) {
			getSupportLoaderManager().destroyLoader(mUploadMessageIdCaches.keyAt(i));
		}
		mUploadMessageIdCaches.clear();
		mTitleBar.setCenterLabel(mTitle);
		mListView.setAdapter(mAdapter = new ConversationAdapter(this, GroupUris.isGroupsUri(mUri), mListView,mExpressionManager,mMessagesUri));
		new Thread(new ClearAllMessagesRunnable(this)).start();
		if (intent.getBooleanExtra(EXTRA_IS_FROM_NOTIFICATION, false)) {
			NewTipsNotifier.setShareTabTips(false);
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_click_notification");
		}
	}

	/**
	 * On a confirmed delete, uploads for the selected ids are cancelled first; then the rows are
	 * deleted and multi-select is left.
	 */
	@Override
	public void onOkBtnClick() {
		final Set<Long> ids = mAdapter.getSelectedIds();
		UploadManager.getInstance().cancelUploads(ids);
		deleteMessages(ids);
		onBackButtonClicked();
	}

	/**
	 * Routes each result by loader id. One-shot loaders (draft, file, load time, quick send) are
	 * destroyed after their first result.
	 */
	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
		int id = loader.getId();
		switch (id) {
		case ID_LOADER_TITLE:
			if (null != cursor && cursor.moveToFirst()) {
				mTitle = cursor.getString(cursor
						.getColumnIndex("name"));
				mTitleBar.setCenterLabel(mTitle);
			}
			break;
		case ID_LOADER_IS_FOLLOW:
			if (CursorUtils.hasRow(cursor)) {
				mAddFollowLayout.setVisibility(View.GONE);
			} else {
				// no follow
				resetAddFollowView();
				// Only chats with no follow row can show the stranger-message guide.
				showForbidStrangerMsgGuide();
			}
			break;
		case ID_LOADER_DRAFT:
			if (CursorUtils.hasRow(cursor)) {
				mDraft = cursor.getString(0);
				showDraft();
			}
			// The draft is read once per open. Destroying the loader keeps later draft writes from
			// refilling the text box.
			getSupportLoaderManager().destroyLoader(ID_LOADER_DRAFT);
			break;
		case ID_LOADER_FILE: {
			// The presenter created in onClickDownload starts the download of the file read here,
			// and getDownloadFileList later returns it.
			if (CursorUtils.hasRow(cursor)) {
				final FileWrapper wrapper = (FileWrapper) new CloudFileCursor(cursor,
						ShareFileWrapper.FACTORY).create();
				mDownLoadFile = wrapper.getFile();
				mMboxPresenter.startDownload();
			}
			getSupportLoaderManager().destroyLoader(ID_LOADER_FILE);
			break;
		}
		case ID_LOADER_DETAIL:
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Column 0 is is_ignore_notify. A value of 0 means notifications are on, so no
					// ignore icon is drawn.
					initNotificationTitle(0 == cursor.getInt(0));
					// Only the group projection has is_banded, so person chats skip this part.
					if (cursor.getColumnIndex("is_banded") >= 0) {
						mIsBanded = 1 == cursor.getInt(cursor.getColumnIndex("is_banded"));
						if (mIsBanded) {
							initBanedView();
						} else {
							initNormalView();
						}
					}
					if (cursor
							.getColumnIndex("is_group_members_name_visible") >= 0) {
						// A value of -1 hides member names; any other value shows them.
						mAdapter.setShowNickname(-1 != cursor
								.getInt(cursor
										.getColumnIndex("is_group_members_name_visible")));
					}
					if (!PeopleUris.isPeopleUri(mUri)) {
						final long createUk = cursor
								.getLong(cursor
										.getColumnIndex("create_uk"));
						mCreateUk = createUk;
						new StringBuilder("onLoadFinished createUk:").append(mCreateUk);
						showForbidStrangerAddGroupGuide(createUk);
					}
				}
			}
			break;
		case ID_LOADER_MESSAGE:
			mAdapter.swapCursor(cursor);
			int count =0;
			// mFirstMsgCtime is left unchanged when the first row has send_state 1.
			if(CursorUtils.hasRow(cursor)){
				count = cursor.getCount();
				int sendState = cursor.getInt(cursor.getColumnIndex("send_state"));
				if( sendState != 1){
					mFirstMsgCtime = cursor.getLong(cursor.getColumnIndex("ctime"));
				}
			}
			// Example: 45 rows give 45 / 20 = 2, so mPageNo becomes 2, and 45 >= 40 keeps
			// pull-to-refresh on. With 15 rows, mPageNo stays 1 and 15 < 20 turns it off.
			mPageNo=Math.max(mPageNo, count / MAX_MSG_COUNT);
			if (mChoiceMode == 2) {
				updateTitleAndButtons();
			}
			// A load-more result keeps the reading position. Only the first non-empty result jumps
			// to the newest message.
			if(mLoadMore){
				setListViewPosition();
				mListView.onRefreshComplete(false);
			} else if (mLastMsgCount == 0) {
				showLatest();
			}
			mLastMsgCount = count;
			mListViewItemCount=mListView.getCount();
			mLoadMore=false;
			mHasMore=count >= MAX_MSG_COUNT * mPageNo;
			mListView.setIsRefreshable(mHasMore);
			resetMessageLoader(loader);
			break;
		case ID_LOADER_QUICK_SEND:
			if (CursorUtils.hasRow(cursor)) {
				final String path = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				final String title = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
				setupQuicklySendPop(new FileItem(path, title));
			}
			// Only the first result starts the draft loader. Later results, after switchSendMode
			// restarts the loader, only decide on the popup.
			if(mFirstLoadQuickSendImage) {
				getSupportLoaderManager().initLoader(ID_LOADER_DRAFT, null, this);
			}
			mFirstLoadQuickSendImage = false;
			break;
		case ID_LOADER_LOAD_DETAIL_TIME: {
			// A refresh happens when no time is stored or the stored time is older than 24 hours.
			// Groups list users with arguments 0 and 50, and person chats fetch user info for the
			// one uk. The loader is destroyed either way, so the check runs once per open.
			boolean reLoad = true;
			if (CursorUtils.hasRow(cursor)) {
				final long time = cursor.getLong(0);
				final long interval = System.currentTimeMillis() - time;
				reLoad = interval > LOAD_DETAIL_INTERVAL;
			}
			if (reLoad) {
				if (inGroupConv()) {
					CloudP2pServiceLauncher.listGroupUsers(this, null,
							ContentUris.parseId(mUri), 0, 50);
				} else {
					CloudP2pServiceLauncher.getUserInfo(this, null, new long[] {
						ContentUris.parseId(mUri)
					},true);
				}
			}
			getSupportLoaderManager().destroyLoader(ID_LOADER_LOAD_DETAIL_TIME);
			break;
		}
		default: {
			
			// The upload loader id maps back to its message id through the cache filled in
			// loadUpload.
			final long messageId = mUploadMessageIdCaches.get(loader.getId());
			mAdapter.setUploadCursor(messageId, cursor);
			break;
		}
		}

	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onRightButtonClicked() {
		if (GroupUris.isGroupsUri(mUri)) {
			GroupConversationDetailActivity.startGroupConversationDetailActivity(
					this, mUri, mTitle);
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("view_conversation_detail", "group_conversation");
		} else {
			SingleConversationDetailActivity
					.startSingleConversationDetailActivity(this, mUri);
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("view_conversation_detail", "single_conversation");
		}
	}

	/**
	 * Each return to the screen clears unread counts, sets polling level 1 and closes the
	 * expression panel; onStop sets level 2.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		clearUnreadMessagesCount();
		CloudP2PMsgPolllingDelayHelper.getInstance(NetDiskApplication.getAppContext()).pollFromLevel(1);
		hideExpressionView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Marks the saved state so that onCreate does not resend the intent's files after
		// recreation.
		outState.putBoolean(EXTRA_RESTART, true);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Auto-scrolls to the bottom when the list is idle, not already at the end, the visible
		// window has moved, and the user has not touch-scrolled since the last showLatest.
		boolean isScrollToBottom = mScrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& (firstVisibleItem + visibleItemCount) < totalItemCount
				&& mLastVisibleItem != firstVisibleItem + visibleItemCount
				&& !mUserScrolled;
		if (isScrollToBottom) {
			showLatest();
		}
		mLastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// A touch scroll closes the keyboard and the expression panel and stops auto-scrolling.
		if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			hideKeyBoard();
			hideExpressionView();
			mUserScrolled = true;
		}
		mScrollState = scrollState;
	}

	/**
	 * Acts as a toggle: when every enabled row is already selected it clears the selection;
	 * otherwise it selects all. Copy is enabled only when exactly one enabled row exists and that
	 * row has text, which goes into the button tag.
	 */
	@Override
	public void onSelectAllClick() {
		final int totalCount = mAdapter.getCount();
		int enableCount = 0;
		int enabledPosition = 0;
		for (int i = 0; i < totalCount; i++) {
			if (mAdapter.isEnabled(i)) {
				enableCount++;
				enabledPosition = i;
			}
		}
		final int selectedCount = mAdapter.getSelectedIds().size();
		if (selectedCount == enableCount) {
			mListView.setAllItemChecked(false);

			mAdapter.clearSelection();
			mTitleBar.setSelectedNum(0, enableCount);
			mBtnDelete.setEnabled(false);
			mBtnCopy.setEnabled(false);
		} else {
			mListView.setAllItemChecked(true);

			mAdapter.selectAllMessages();
			mTitleBar.setSelectedNum(enableCount, enableCount);
			mBtnDelete.setEnabled(!mAdapter.getSelectedIds().isEmpty());
			if (1 == enableCount) {
				final Cursor cursor = mAdapter.getCursorAt(enabledPosition);
				final String txt = cursor.getString(cursor.getColumnIndex("msg_content"));
				mBtnCopy.setEnabled(!TextUtils.isEmpty(txt));
				mBtnCopy.setTag(txt);
			} else {
				mBtnCopy.setTag(null);
				mBtnCopy.setEnabled(false);
			}
		}
	}

	@Override
	public void onSetNickNameFinished() {}

	@Override
	protected void onStart() {
		super.onStart();
		final IntentFilter intentFilter = new IntentFilter(
				"com.baidu.netdisA.ACTION_CLOUDP2P_NEW_MESSAGES_NOTIFICATION");
		// Only senders holding the named permission can deliver to this receiver.
		registerReceiver(mUpdateBroadcastReceiver,intentFilter, "com.baidu.netdisA.permission.BROADCAST",null);
	}

	@Override
	protected void onStop() {
		unregisterReceiver(mUpdateBroadcastReceiver);
		CloudP2PMsgPolllingDelayHelper.getInstance(NetDiskApplication.getAppContext()).pollFromLevel(2);
		super.onStop();
	}

	void previewImage(final int position, final FileDetailBean item,
			final long key, final boolean isGroupConversation) {
		previewImage(position, item, key, isGroupConversation, 0);
	}

	/**
	 * Opens the image preview over the aggregated files of the conversation, using two loader
	 * settings with the same filter and ctime-ascending order. One covers the whole list; the
	 * other is limited to files older than the tapped item's mTime. Both start at position and
	 * preload 5 items.
	 */
	void previewImage(final int position, final FileDetailBean item,
			final long key, final boolean isGroupConversation, final int extra) {
		final Uri uri = isGroupConversation ? FileUris.buildAggregatedFilesUri(key, AccountUtils.getInstance()
				.getBduss(), false) : UserFileUris.buildAggregatedFilesUri(key,
				AccountUtils.getInstance().getBduss(), false);
		String selection = "category=? AND status!=? AND status!=?";
		final String[] selectionArgs = {
			"3",
			"4",
			"3"
		};
		final String sortOrder = "ctime ASC, _id ASC";
		final int preloadCount = 5;
		final PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(uri, null, selection, selectionArgs, sortOrder, position, preloadCount);
		selection = "ctime<? AND category=? AND status!=? AND status!=?";
		final String[] reversedSelectionArgs = {
			String.valueOf(item.mTime),
			"3",
			"4",
			"3"
		};
		final PreviewBeanLoaderParams reversedParams = new PreviewBeanLoaderParams(uri, null, selection, reversedSelectionArgs, sortOrder, position, preloadCount);
		final ImagePreviewLauncher launcher = new ImagePreviewLauncher();
		launcher.openShareImagePreviewWithRequest(getActivity(), uri, params, item, true, reversedParams, extra, 1004);
	}

	/**
	 * Rich-text types 9 and 10, and plain text with no files, are resent by deleting the local row
	 * by msg_id and sending the content again. Messages with files are reloaded on a separate
	 * thread from the message's own Uri.
	 */
	void resend(final int position) {
		Cursor cursor = mAdapter.getCursorAt(position);
		final int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
		final long msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
		final int fileCount = cursor.getInt(cursor.getColumnIndex("files_count"));
		if (9 == msgType || 10 == msgType) {
			final MsgRichTextBean richText = new MsgRichTextBean();
			richText.mTitle = cursor.getString(cursor
					.getColumnIndex("rich_text_title"));
			richText.mContent = cursor.getString(cursor
					.getColumnIndex("rich_text_content"));
			richText.mUrl = cursor.getString(cursor
					.getColumnIndex("rich_text_url"));
			richText.mThumbUrl = cursor.getString(cursor
					.getColumnIndex("rich_text_thumb_url"));
			getContentResolver().delete(mMessagesUri,
					"msg_id=?", new String[] {
						String.valueOf(msgId)
					});
			sendMessage(richText, null, 0, null);
		} else if (fileCount <= 0) {
			final String msgContent = cursor.getString(cursor
					.getColumnIndex("msg_content"));
			getContentResolver().delete(mMessagesUri,
					"msg_id=?", new String[] {
						String.valueOf(msgId)
					});
			sendMessage(msgContent, null, 0, null);
		} else {
			final Uri messageUri = ContentUris.withAppendedId(mMessagesUri, msgId);
			new Thread(new LoadShareFilesRunnable(this,messageUri,msgId)).start();
		}
	}

	/**
	 * Writes only when the text differs from the draft loaded on open, so an untouched draft is
	 * not rewritten. The write runs on SendTextThread, keyed by the conversation id.
	 */
	public void saveDraft() {
		String text = mInputEditText.getText().toString();
		if ((text != null || mDraft != null) && !text.equals(mDraft)) {
			if (mUri != null) {
				long uk = ContentUris.parseId(mUri);
				new SendTextThread(this, text, uk).start();
			}
		}
	}

	public void sendAddFiendMsg() {
		addFollow();
	}

	@Override
	public void sendFiles(ArrayList<?> files,int source) {
		sendFiles(files, null, 0, null,source);
	}

	public void sendInviteFriendMsg(final long uk) {
		final ConversationActivity activity = this;
		final Handler handler = new Handler();
		final SendSysMsgResultReceiver receiver = new SendSysMsgResultReceiver(this, handler);
		final int type = 3;
		// A uk of 0 or below means the invite goes to the conversation's own id.
		final long[] uks = uk <= 0 ? new long[] { ContentUris.parseId(mUri) } : new long[] { uk };
		final int category = 1;
		CloudP2pServiceLauncher.sendSystemMessage(activity, receiver, type,
				uks, category);
	}

	/**
	 * Type 1 is used for String content and 3 for anything else, such as MsgRichTextBean. Chat
	 * type and recipient follow the same rule as sendFiles, and the source is always -1.
	 */
	public <T> void sendMessage(T message, String richContent, long richId,
			String richThumbUrl) {
		final ArrayList<String> uks = new ArrayList<String>();
		uks.add(String.valueOf(ContentUris.parseId(mUri)));
		SendTextResultReceiver receiver = new SendTextResultReceiver(this, message, new Handler());
		int chatType = inGroupConv() ? 4 : 3;
		int type = message instanceof String ? 1 : 3;
		int source = -1;
		CloudP2pServiceLauncher.sendMessage(this, receiver, chatType,
				uks, mTitle, mAvatarUrl, type,
				null, message, richContent, richId, richThumbUrl,source);
	}

	/**
	 * The listener keeps the original input, extras, key and type, so the send can be repeated
	 * once the code has been entered.
	 */
	public <T, E> void showVCodeDialog(final T input,
			final ArrayList<E> extras, final long key, final int randTime,
			final int type) {
		final ConversationActivity activity = this;
		final String account = "mbox";
		VerifyCodeDialog.show(
				activity, R.string.approval, R.string.verify_code_tips,
				randTime, account, new SendWithVerifyCodeListener(this,extras, input,
						key, type));
	}

	/**
	 * Message types 6 and 7 open the upload screen, and 9 to 11 open the rich-media screen when it
	 * gives an intent. Any other message with files opens only when send_state is 0: a single
	 * image goes to the preview, everything else to the file detail screen.
	 */
	void viewItem(int position) {
		final Cursor cursor = (Cursor) mAdapter.getCursorAt(position);
		final int filesCount = cursor.getInt(cursor.getColumnIndex("files_count"));
		final int sendState = cursor.getInt(cursor.getColumnIndex("send_state"));

		final String name = cursor.getString(cursor
				.getColumnIndex("server_filename"));
		final boolean isDir = 1 == cursor.getInt(cursor
				.getColumnIndex("is_dir"));

		final FileDetailBean item = new FileDetailBean();
		item.initFromCursor(cursor);
		final boolean isPhoto = !isDir && FileType.isImage(name);
		Uri messageUri;
		String statisticName;
		if (inGroupConv()) {
			item.mGid = ContentUris.parseId(mUri);
			messageUri = GroupMessageUris
					.buildMessageListUri(item.mGid,
							AccountUtils.getInstance().getBduss())
					.buildUpon().appendPath(String.valueOf(item.mMsgId))
					.build();
			item.mType = 2;
			statisticName = "group_conversation";
		} else {
			final long uk = ContentUris.parseId(mUri);
			item.buildFromUK(uk);
			messageUri = PeopleMessageUris
					.buildMessageListUri(uk,
							AccountUtils.getInstance().getBduss())
					.buildUpon().appendPath(String.valueOf(item.mMsgId))
					.build();
			item.mType = 1;
			statisticName = "single_conversation";
			if (uk == 2890734439L) {
				final String statitstic = "open_file_detail_from_assistant";
				NetdiskStatisticsLogForMutilFields.getInstance().updateCount(statitstic);
			}
		}

		final int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
		if (6 == msgType
				|| 7 == msgType) {
			final String statitstic = 6 == msgType ? "cloudp2p_upload_detail_people"
					: "cloudp2p_upload_detail_group";
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount(statitstic);
			UploadsActivity.startActivity(this, messageUri, item);
		} else if (9 == msgType
			|| 10 == msgType
			|| 11 == msgType) {
			final String richUrl = cursor.getString(cursor
					.getColumnIndex("rich_text_url"));
			Intent intent = RichMediaActivity.getStartIntent(this, richUrl,
					ContentUris.parseId(mUri));
			if (null != intent) {
				if (CouponUrlUtils.isReceiveCouponUrl(richUrl)
						&& CouponUrlUtils.isZhushouUrl(richUrl)) {
					final String statitstic = "conversation_coupon_assistant_click_time";
					NetdiskStatisticsLogForMutilFields.getInstance().updateCount(statitstic);
					NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
							"transform_coupon_assistant_show_time");
				}
				startActivity(intent);
			}
		} else {
			if (filesCount > 0) {
				if (0 == sendState) {
					if (isPhoto && item.isSingeFile()) {
						final int status = cursor.getInt(cursor
								.getColumnIndex("status"));
						final int fileStatus = cursor.getInt(cursor
								.getColumnIndex("file_status"));
						// A single image whose status or file_status is 3 or 4 opens nothing.
						if (4 == status
								|| 3 == status
								|| 4 == fileStatus
								|| 3 == fileStatus) {
							return;
						}
						previewImage(position, item, ContentUris.parseId(mUri),
								inGroupConv());
					} else {
						MboxMsgFileDetailActivity
								.startMboxMsgFileDetailActivity(this,
										messageUri, item);
					}
					NetdiskStatisticsLogForMutilFields.getInstance().updateCount("open_file_detail", statisticName);
				}
			}
		}
	}

}
