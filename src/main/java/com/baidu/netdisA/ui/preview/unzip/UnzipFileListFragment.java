/*
 * Lists the entries of an archive stored in the cloud drive and lets the user browse its folders,
 * preview single entries, select several entries, and download, save or fully extract them. mPath
 * is the archive and mSubPath is the folder shown inside it. mPathStack and mPageStack record
 * every folder entered and the page reached before entering it. A loader whose id is the
 * lower-cased hash of mPath + mSubPath feeds cursor rows to the adapter. Actions open other
 * activities for a result, and onActivityResult sends each result code on to the next step.
 * onCreateView must run initParam, then initView, then startLoader(false), in that order.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;
import com.baidu.netdisA.cloudfile.storage.state.SortRulePrefs;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursorLoader;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.preview.cloudunzip.provider.UnzipFileUris;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.ui.safebox.SafeBoxPresenter;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Stack;

/**
 * One object handles list clicks and long clicks, loader callbacks, unzip-list callbacks from the
 * presenter, and selection callbacks from the adapter, so all navigation and selection state stays
 * in the fields below.
 */
public class UnzipFileListFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        LoaderManager.LoaderCallbacks<ObjectCursor<FileWrapper>>, CloudUnzipPresenter.UnzipListFinishListener,
        UnzipFileListAdapter.OnArticleSelectedListener {

	/** 每次向上层发uri的key */
	protected static final String EXTRA_URI = "com.baidu.netdisA.EXTRA_URI";
	/** 每页多少条 */
	private static final int PAGE_LIMIT = 50;
	public final static String TAG = "UnzipFileListFragment";
	private UnzipFileListAdapter mAdapter;
	PullWidgetListView mListView;
	private EmptyView mBodyEmptyView;
	/**
	 * Passed to setUpdateThrottle on every loader this fragment creates.
	 */
	private static final int UPADATE_THROTTLE = 500;
	/**
	 * Request codes run from 100 to 105 in sequence so that each result can be told apart in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_GET_LIST = 100;
	private static final int REQUEST_CODE_SET_PATH_ALL = REQUEST_CODE_GET_LIST + 1;
	private static final int REQUEST_CODE_SET_PATH_SAVE = REQUEST_CODE_SET_PATH_ALL + 1;
	private static final int REQUEST_CODE_DOWNLOAD = REQUEST_CODE_SET_PATH_SAVE + 1;
	private static final int REQUEST_CODE_PREVIEW = REQUEST_CODE_DOWNLOAD + 1;
    private static final int REQUEST_CODE_UNZIP = REQUEST_CODE_PREVIEW + 1;

	/**
	 * Starts as CHOICE_MODE_NONE, which matches the list's initial choice mode set in initView.
	 */
	private int mChoiceMode = AbsListView.CHOICE_MODE_NONE;
	/**
	 * Its value 2 is the same as AbsListView.CHOICE_MODE_MULTIPLE, so setChoiceMode can pass it
	 * directly to the list view.
	 */
	private static final int CHOICE_MODE_MULTIPLE = 2;
	/**
	 * Zero-based page of the current folder, saved on mPageStack when a child folder is entered
	 * and restored from it when going back.
	 */
	int mPage = 0 ;
	private LinearLayout mEditBarView;
	private Button mBtnDownload, mBtnSave;
	/**
	 * These identifiers are read from the arguments and passed unchanged into every intent that
	 * FileOpenHelper builds.
	 */
	String mFsid;
	long mPrimaryId;
	long mUk;
	String mExtra;

	private int mType;
	CloudUnzipPresenter mCloudUnzipPresenter;
	/**
	 * Holds the sub-path of every folder entered, starting with the root one; the top is the
	 * folder currently loaded.
	 */
	private Stack<String> mPathStack; 	//使用Stack,为了便于添加和删除
	/**
	 * Each entry is the mPage value from the moment the matching mPathStack entry was pushed, so
	 * popping one restores the parent's page.
	 */
	private Stack<Integer> mPageStack;
	private Bundle mBundle;
	private SafeBoxPresenter mSafeBoxPresenter;
	private String mFileMd5;
	String mPath;
    String mProduct;
	/**
	 * SEPARATOR alone marks the root of the archive; any other value is a folder path inside the
	 * archive without a trailing separator.
	 */
	String mSubPath;
    String mPassword;
	
	/**
	 * 打开压缩包内的子目录
	 * @param listPath  压缩包路径
	 * @param path 子文件路径
	 * @param size 文件大小
	 */
	private void clickDirctory(String listPath,String path, long size){
		// The caller has already advanced mSubPath to the child folder; the REQUEST_CODE_GET_LIST
		// branch of onActivityResult either commits that change by loading it or rolls it back.
		Intent intent = new FileOpenHelper().buildUnzipShowIntent(getActivity(), 3,listPath,path,size,mProduct,mFsid,mPrimaryId,mUk,mExtra,mFileMd5);
		getActivity().startActivityForResult(intent,REQUEST_CODE_GET_LIST);
	}

	
	/**
	 * The result must carry a non-empty sub-path list. The first entry joined to the target folder
	 * gives the file to open, e.g. folder X plus "/a.txt" gives X + "/a.txt", and the request is
	 * treated as multi-file.
	 */
	private void copyAndDownloadPreviewFile(Intent data) {
		ArrayList<String> subPathlist = data.getStringArrayListExtra("extra_key_subpaths");
		String toPath = data.getStringExtra("extra_key_topath");
		queryPreviewFile(toPath + subPathlist.get(0), toPath, subPathlist, false);
	}
	/**
	 * 获得当前的日期时间
	 */
	private String getStringToday() {
		// Gives a 14-digit year-to-second timestamp, so each download gets a folder named after
		// the time it was started.
		Date curDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(curDate);
	}
	
	private CommonTitleBar getTitleBar() {
        // Only works when the host activity is a BaseActivity.
        return ((BaseActivity)getActivity()).getTitleBar();
    }

	/**
	 * Reads the shared file-manager status. When it is "running" this shows a toast and returns
	 * true, and every caller then skips its action.
	 */
	private boolean hasRunningTask() {
		FileManagerStatus status = new FileManagerStatus();
		String statusString = status.getStatus();
		if ("running".equals(statusString)) {
			ToastHelper.showLongToast(R.string.file_manager_other_running);
			return true;
		}
		return false;
	}
	private void initBottomBar(){
		// The tip_view bar holds the download and save buttons; setChoiceMode shows it only in
		// multi-select mode.
		mEditBarView = (LinearLayout) findViewById(R.id.tip_view);
		mBtnDownload = (Button) findViewById(R.id.btn_download);
		mBtnSave = (Button) findViewById(R.id.btn_save);

		mBtnDownload.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
	}
	private void initListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnPullListener(new UnzipListPullListener(this));
		// Pull-to-refresh is turned off; the pull listener is attached separately, just before
		// this line.
		mListView.setIsRefreshable(false);
		mListView.setSelection(0);
	}

	private void initParam() {
		// Must run before initView and startLoader, which use the stacks, the presenters and the
		// fields read from the arguments below. The arguments must not be null, which newInstance
		// ensures.
		mPathStack = new Stack<String>();
		mPageStack = new Stack<Integer>();
		mCloudUnzipPresenter = new CloudUnzipPresenter(getActivity());
		mSafeBoxPresenter = new SafeBoxPresenter(getContext());
		mBundle = getArguments();
		mPath = mBundle.getString("extra_key_path");
		mType = mBundle.getInt("extra_key_activity_type");
		mSubPath = mBundle.getString("extra_key_subpath");
		mProduct = mBundle.getString("extra_key_product");
		mFsid = mBundle.getString("extra_key_fsid");
		mPrimaryId = mBundle.getLong("extra_key_primaryid", 0);
		mUk = mBundle.getLong("extra_key_uk", 0);
		mExtra = mBundle.getString("extra_key_extra");
		mFileMd5 = mBundle.getString("extra_key_file_md5");
		mPassword = mBundle.getString("extra_key_password");

        new StringBuilder("path: ").append(mPath).append(" mSubPath: ").append(mSubPath).append(" mType: ")
                .append(mType).append(" md5: ").append(mFileMd5);
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		// Inflation must come first, because the findViewById calls below look up views inside
		// this layout.
		mLayoutView = inflater.inflate(R.layout.unzip_filelist, container, false);
		mBodyEmptyView = (EmptyView) findViewById(R.id.empty_view_img_txt);
		mListView = (PullWidgetListView) mLayoutView.findViewById(R.id.file_list);
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		mAdapter = new UnzipFileListAdapter(this, mListView, this,mType);
		mListView.showLoadMoreFooter();
		mListView.setIsShowUpdateTime(false);
		mListView.setAdapter(mAdapter);
		initBottomBar();
		initListener();
	}

	/**
	 * Use this factory so that initParam finds its arguments.
	 */
	public static UnzipFileListFragment newInstance(Bundle arg) {
		final UnzipFileListFragment fragment = new UnzipFileListFragment();
		fragment.setArguments(arg);
		return fragment;
	}
	
	/**
	 * 选中或反选列表中的一项
	 */
	private void selectItem(int position, String filepath, UnzipFileItem item) {
		// Callers pass a position with the list header views already subtracted, so it indexes the
		// adapter's rows directly.
		mAdapter.addSelectItem(position, filepath,item);
		mAdapter.notifyDataSetChanged(); 
		setBottomBar();
	}
	/**
	 * In multi-select mode both buttons are enabled only while at least one entry is selected;
	 * outside that mode they are always enabled.
	 */
	private void setBottomBar(){
		if(mChoiceMode ==CHOICE_MODE_MULTIPLE){
			mBtnDownload.setEnabled(!(mAdapter.getSelectMap().isEmpty()));
			mBtnSave.setEnabled(!(mAdapter.getSelectMap().isEmpty()));
		}else{
			mBtnDownload.setEnabled(true);
			mBtnSave.setEnabled(true);
		}
		
	}
	/**
	 * The threshold is the number of rows that a full set of pages up to mPage would hold. For
	 * example, with mPage 0 the threshold is 50, so 30 rows give setLoadMoreFinished(false) and 50
	 * rows give true; with mPage 1 the threshold is 100.
	 */
	private void showFooterView( int listSize) {
		int number = (mPage+1)*PAGE_LIMIT;
		if(listSize < number){
			mListView.setLoadMoreFinished(false);	
		}else{
			mListView.setLoadMoreFinished(true);	
		}
		
	}

	
	/**
	 * The path is read before the stacks change, so mSubPath must already name the target folder.
	 * The loader id uses the same lower-cased hash formula as destroyLoader, so the two must stay
	 * in sync. Going back restarts the loader so it loads fresh data; going forward uses
	 * initLoader, which reuses any live loader that has the same id.
	 */
	private void startLoader(boolean goBack) {
		String uid = AccountUtils.getInstance().getBduss();
		Bundle args = new Bundle();
		String path = mPath + mSubPath;
		if(goBack){
			mPage = mPageStack.pop();
		}else{
			mPathStack.push(mSubPath);
			mPageStack.push(mPage);
			mPage = 0 ;
		}
		
		Uri uri = UnzipFileUris.buildUri(path, uid);
		args.putParcelable(EXTRA_URI, uri);
		if(goBack){
			getLoaderManager().restartLoader(path.toLowerCase().hashCode(), args, this);
		}else {
			getLoaderManager().initLoader(path.toLowerCase().hashCode(), args, this);
		}
	}
	/**
	 * At the root the title is the archive's file name without its extension; inside a folder it
	 * is that folder's last path segment.
	 */
	private void updateTitle(){
		if(mSubPath.equals(FileUtils.SEPARATOR)){
			String title = FileUtils.stripExtension(FileUtils.getFileName(mPath));
			getTitleBar().setCenterLabel(title);
		}else{
			getTitleBar().setCenterLabel(FileUtils.getFileName(mSubPath));
		}
	}
	
	/**
	 * The checks run in order. An empty stack, or an empty view shown while at the root, closes
	 * the screen. Multi-select mode is left before any navigation happens. At the root the screen
	 * closes; otherwise the current folder is popped. Example: with stack [root, "/a"], "/a" is
	 * popped, mSubPath becomes root, the "/a" loader is destroyed and the root is reloaded on its
	 * saved page.
	 */
	public void backToParent(){
		//如果堆栈空了
		if(mPathStack.isEmpty()){
			getActivity().finish();
		}else if(((UnzipFileListActivity)getActivity()).isShowEmptyView() && mPathStack.peek().equals(FileUtils.SEPARATOR)){
			//如果是空数据的情况
			getActivity().finish();
		}else if(mChoiceMode==CHOICE_MODE_MULTIPLE){
			setChoiceMode(AbsListView.CHOICE_MODE_NONE);
			updateTitleBar();
			setBottomBar();
		}else{ 
			if(mPathStack.peek().equals(FileUtils.SEPARATOR)){
				getActivity().finish();
			}else{
				String currentPath = mPath + mSubPath;
				String parentPath = mPathStack.pop();
				
				// After the pop, the new top is the parent folder, which becomes the current one.
				mSubPath = mPathStack.peek();
				
				destroyLoader(currentPath);
				startLoader(true);

			}
		}
	}
	/**
	 * Opens the folder picker first; its result arrives as REQUEST_CODE_SET_PATH_ALL and leads to
	 * unzipAllFiles.
	 */
	public void clickUnzipAllButton(){
		if(!hasRunningTask()){
			Intent intent = getCopyPathSelectIntent();
			startActivityForResult(intent, REQUEST_CODE_SET_PATH_ALL);
		}
	}
	protected void destroyLoader(String path) {
		// Must match the id formula used in startLoader, or the wrong loader (or none) is
		// destroyed.
		int id = path.toLowerCase().hashCode();
		getLoaderManager().destroyLoader(id);
	}
	
	public void downloadZipFiles(){
		
		// The name is reduced to the archive's file name without its extension; for an archive
		// ending in a.zip the target folder becomes a_<timestamp> under the download folder.
		String toPath = FileUtils.getFileName(mPath);
		String filterName = FileUtils.stripExtension(FileUtils.getFileName(toPath));
		String targetDir = getStringToday();
		toPath = FileUtils.SEPARATOR + getString(R.string.download_folder) + FileUtils.SEPARATOR+filterName+"_"+targetDir;
		// Archives for which verifyPassword returns true get their target path prefixed with the
		// safe-box token.
		if (mSafeBoxPresenter.verifyPassword(mPath)) {
			toPath = mSafeBoxPresenter.getSafeBoxToken() + toPath;
		}

		Collection<UnzipFileItem> collection = mAdapter.getSelectValuesList();
		new StringBuilder(" downloadZipFiles list: ").append(collection.size());
		ArrayList<String> subPathlist = new ArrayList<String>();
		// Each entry becomes a path inside the archive: at the root it is SEPARATOR + name,
		// otherwise mSubPath + SEPARATOR + name.
		for(UnzipFileItem item : collection){
			String prefix = mSubPath.equals(FileUtils.SEPARATOR) ? "" :mSubPath ;
			String fileName = prefix + FileUtils.SEPARATOR + item.fileName;
			subPathlist.add(fileName);
		}
		// Runs after the sub-path list has been built, because leaving multi-select mode resets
		// the adapter's selection.
		setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		updateTitleBar();
		setBottomBar();

		Intent intent = new FileOpenHelper().buildUnzipListIntent(getActivity(), 4,mPath, subPathlist, toPath, mProduct, mFsid, mPrimaryId, mUk,mExtra);
		startActivityForResult(intent, REQUEST_CODE_DOWNLOAD);
		
	}

	/**
	 * Starts the folder picker at the root, or at the safe-box token when verifyPassword accepts
	 * the archive path. The picker returns its choice under SELECT_PATH.
	 */
	public Intent getCopyPathSelectIntent(){
		Bundle bundle = new Bundle();
		bundle.putInt("STYLE_TYPE", 103);
		String toPath = "/";
		if (mSafeBoxPresenter.verifyPassword(mPath)) {
			toPath = mSafeBoxPresenter.getSafeBoxToken();
		}

		bundle.putString("SELECT_PATH", toPath);
		
		Intent intent = new Intent(getContext(), SelectFolderActivity.class);
		intent.putExtras(bundle);
		
		return intent;
	}
	/*
	 * 处理进入子目录、选择路径、下载、预览和解压的返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For the sub-directory request, any other outcome restores mSubPath to the current
		// directory. Results other than RESULT_OK are ignored for every other request code.
		if (REQUEST_CODE_GET_LIST == requestCode) {
			//进入下一级目录,调用startLoader
			if(getActivity().RESULT_OK == resultCode && data!=null)
				startLoader(false);
			else
				mSubPath = mPathStack.peek();
			// On success the folder already stored in mSubPath is pushed and loaded; on failure
			// the top of the stack, which is still the folder on screen, becomes mSubPath again.
			return ;
		}
		
		// The chosen folder is passed on, and the whole archive is extracted into it.
		if (REQUEST_CODE_SET_PATH_ALL == requestCode && getActivity().RESULT_OK == resultCode) {
			//选择解压路径回来，准备解压所有的文件
			if (null != data) {
				String toPath = data.getStringExtra("SELECT_PATH");
				unzipAllFiles(toPath);
			}
			return ;
		}
		
		// A successful download needs no further work here.
		if (REQUEST_CODE_DOWNLOAD == requestCode && Activity.RESULT_OK == resultCode) {
			return;
		}
		
		// The selected entries are extracted into the chosen folder through unzipCopyFiles.
		if (REQUEST_CODE_SET_PATH_SAVE == requestCode && getActivity().RESULT_OK == resultCode) {
			//选择解压路径回来，准备保存选中的文件
			if (null != data) {
				String toPath = data.getStringExtra("SELECT_PATH");
				unzipCopyFiles(toPath);
			}
			return;
		}

        // The preview flow returns the extracted sub-paths and their target folder, which are then
        // opened.
        if (REQUEST_CODE_PREVIEW == requestCode && getActivity().RESULT_OK == resultCode) {

            if (null != data) {
                copyAndDownloadPreviewFile(data);
            }
            return;
        }
		
		// After extraction, the destination folder is opened in the drive's file list.
		if (REQUEST_CODE_UNZIP == requestCode && getActivity().RESULT_OK == resultCode) {

            if (null != data) {
                String toPath = data.getStringExtra("extra_key_topath");
                FileOpenHelper fileOpenHelper = new FileOpenHelper();
                fileOpenHelper.openNetdiskDirAndList(getActivity(),toPath,true);
            }
            return;
        }
	}
    
	
	@Override
	public void onClick(View v) {
		// Each button logs a statistics event, then acts only when hasRunningTask returns false.
		switch (v.getId()) {
		case R.id.btn_download:
			NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloud_unzip_click_download_file");
			if(!hasRunningTask()){
				downloadZipFiles();
			}
			break;
		case R.id.btn_save:
			NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloud_unzip_click_save_file_to_path");
			if(!hasRunningTask()){
				//保存，从选择路径对话框中开始,选择路径后解压保存到网盘
				Intent intent = getCopyPathSelectIntent();
				startActivityForResult(intent, REQUEST_CODE_SET_PATH_SAVE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public Loader<ObjectCursor<FileWrapper>> onCreateLoader(int id, Bundle args) {
		// The URI comes from the bundle built in startLoader. The loader has no selection and no
		// sort order, and FACTORY turns each row into a FileWrapper.
		Uri uri = args.getParcelable(EXTRA_URI);
		ObjectCursorLoader<FileWrapper> loader = new ObjectCursorLoader<FileWrapper>(getContext(),
				uri, CloudFileContract.Query.PROJECTION, null, null, null,
				FileWrapper.FACTORY);
		loader.setUpdateThrottle(UPADATE_THROTTLE);
		return loader;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Loads the root folder of the archive, which also pushes the root onto both stacks.
		initParam();
		initView(inflater, container);
		startLoader(false);
		return mLayoutView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroys the loader of the folder on screen, using the same id formula as startLoader.
		destroyLoader(mPath + mSubPath);
	}

	/**
	 * 在解压列表中被选中
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The adapter's item is a cursor positioned on the tapped row, and the columns are read by
		// name.
		Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
		if(cursor != null){
			String filePath = cursor.getString(cursor.getColumnIndex("server_path"));
			String filename = cursor.getString(cursor.getColumnIndex("file_name"));
			int isdir = cursor.getInt( cursor.getColumnIndex("isdir"));
			boolean isdirBoolean = CloudFileContract.isDirectory(isdir);
			long size = cursor.getLong(cursor.getColumnIndex("file_size"));
			new StringBuilder("filePath: ").append(filePath).append(" fileName: ").append(filename).append(" isDir: ")
					.append(isdirBoolean).append(" size: ").append(size);
			// Without multi-select a tap opens the entry; in multi-select mode it toggles the
			// entry's selection.
			if (mChoiceMode ==AbsListView.CHOICE_MODE_NONE) {
				if(isdirBoolean){
					String prefix = mSubPath.equals(FileUtils.SEPARATOR) ? "" :mSubPath ;
					// mSubPath is advanced before the child activity opens. For example, at the
					// root, tapping "img" gives SEPARATOR + "img"; inside it, tapping "x" gives
					// "/img" + SEPARATOR + "x".
					mSubPath = prefix + FileUtils.SEPARATOR +filename;
					clickDirctory(mPath , mSubPath , size);
					new StringBuilder("click dir: path: ").append(mPath).append(" subPath: ").append(mSubPath)
							.append(" size: ").append(size);
				}else{
						
	                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloud_unzip_click_preview_file");  
	                    if(!hasRunningTask()){
	                        // Entries larger than the presenter's allowed size get a warning
	                        // dialog instead of a preview.
	                        if (mCloudUnzipPresenter.isInsideFileSizeAllowed(size)) {
	                        	ArrayList<String> subPathlist = new ArrayList<String>();
	                        	String prefix = mSubPath.equals(FileUtils.SEPARATOR) ? "" :mSubPath ;
	                    		String targetPath = prefix+FileUtils.SEPARATOR+filename;
	                    		subPathlist.add(targetPath);
	                    		
	                    		//toPath是解压文件目录加上md5串
	                            String toPath = FileUtils.getFileName(mPath);
	                            String filterName = FileUtils.stripExtension(FileUtils.getFileName(toPath));
	                    		// The preview folder ends in the archive's MD5 rather than a
	                    		// timestamp, so previews from the same archive share one folder
	                    		// name.
	                    		toPath = FileUtils.SEPARATOR + getString(R.string.download_folder) + FileUtils.SEPARATOR+filterName+"_"+mFileMd5;
	                    		if (mSafeBoxPresenter.verifyPassword(mPath)) {
	                    			toPath = mSafeBoxPresenter.getSafeBoxToken() + toPath;
	                    		}
	                    		// The full local path of the single file: the preview folder
	                    		// followed by its path inside the archive.
	                    		String toFilePath = toPath+targetPath;
	                    		
	                    		new StringBuilder("click item: path: ").append(mPath).append(" subPath: ").append(targetPath)
	                    				.append(" toPath: ").append(toPath).append(" toFilePath: ").append(toFilePath);
	                    		queryPreviewFile(toFilePath, toPath, subPathlist, true);
	                        
	                        } else {
	                            // 超过预览大小时的警告对话框
	                            DialogHelper dialogHelper = new DialogHelper();
	                            // The title and the body both show the size limit text taken from
	                            // the presenter.
	                            String title = getString(R.string.preview_warning_dialog_title_for_inside_file,mCloudUnzipPresenter.getInsideFileSizeText());
	                            String content = getString(R.string.preview_warning_dialog_content_for_inside_file,mCloudUnzipPresenter.getInsideFileSizeText());
	                            String button = getString(R.string.ok);
	                            dialogHelper.createSimpleDialog(getActivity(), title,
	                                    content, button);
	                            dialogHelper.setListener(new UnzipListDialogListener(this));
	                            dialogHelper.setCancelable(false);
	                            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloud_unzip_preview_exceed_50M_dialog");  
	                        }
	                    }
				
				}
			} else {
				// The position is shifted by the header count so that it indexes the adapter's
				// rows.
				UnzipFileItem item = mAdapter.createFormCursor(cursor);
				selectItem(position - mListView.getHeaderViewsCount(), filename,item);
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Long clicks do nothing in multi-select mode. In every case returning true consumes the
		// event, so no item click follows.
		if (mChoiceMode == CHOICE_MODE_MULTIPLE) {
			return true;
		}
		Cursor cursor = (Cursor) parent
				.getAdapter().getItem(position);
		if (null != cursor) {
			String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
			UnzipFileItem item = mAdapter.createFormCursor(cursor);
			selectItem(position - mListView.getHeaderViewsCount(), fileName,item);
		}
		return true;
	}

	//查询数据库的监听结果
	@Override
	public void onLoadFinished(Loader<ObjectCursor<FileWrapper>> loader,ObjectCursor<FileWrapper> data) {
		// A null result leaves the screen as it was.
		if (null == data) {
			return;
		}

		updateTitle();
		
		// When there are no rows the host activity shows its empty view, and the adapter keeps its
		// previous cursor.
		if(data.getCount()==0){
			//没有数据
			((UnzipFileListActivity)getActivity()).showEmptyView();
		}else{
			// In multi-select mode the host's empty view is left as it is.
			if(mChoiceMode==AbsListView.CHOICE_MODE_NONE)
				((UnzipFileListActivity)getActivity()).hideEmptyView();
			
			mAdapter.changeCursor(data);
			showFooterView(data.getCount());

			// Keeps the selected-of-total count correct after the rows change.
			if(mChoiceMode==CHOICE_MODE_MULTIPLE)
				getTitleBar().setSelectedNum(mAdapter.getSelectSize(), mAdapter.getCount());
			
			// The adapter is checked again after changeCursor, and the fragment's own empty view
			// replaces the list when the adapter has no rows.
			if(mAdapter.isEmpty()){
				mListView.setVisibility(View.GONE);
				mBodyEmptyView.setVisibility(View.VISIBLE);
				mBodyEmptyView.setEmptyText(R.string.no_file_here);
			}else{
				mListView.setVisibility(View.VISIBLE);
				mBodyEmptyView.setVisibility(View.GONE);
			}

			
		}
		
	}

	@Override
	public void onLoaderReset(Loader<ObjectCursor<FileWrapper>> loader) {
		// Drops the adapter's reference to the cursor of the reset loader.
		mAdapter.changeCursor(null);
	}
	@Override
	public void onSelectedItemChange(int mTotalNum, int mCurrentSelectedNum) {
		// The first argument is passed on as a list position, to which switchToEditMode adds the
		// header count.
		switchToEditMode(mTotalNum);
		updateTitleBar();
	}
	@Override
	public void onSelectedOrDeselectAllChange(int mTotalNum, int mCurrentSelectedNum) {
		updateTitleBar();
	}
	/**
	 * 请求失败
	 */
	@Override
	public void onUnzipListFailed(Bundle result, int type) {
		 // A network error shows a generic toast. A result with an error code is first given to
		 // the account error handlers, and the mapped message appears only if neither handles it.
		 // Any other result uses type itself as the string resource. After that the page is
		 // decremented and setLoadMoreFinished(true) is called.
		 int error = 0;
		if (ServiceHelper.hasNetworkError(result)) {
			ToastHelper.showToast(R.string.home_error_tip);
		} else if(result.containsKey("com.baidu.netdisA.ERROR")) {
			error = result.getInt("com.baidu.netdisA.ERROR");
			RemoteExceptionInfo exceptionInfo = (RemoteExceptionInfo) result.getParcelable("com.baidu.netdisA.ERROR_INFO");
            if (!new AccountErrorHandler().handleAccountError(getActivity(), error) && !new AccountErrorHandler().handleRemoteException(getActivity(), exceptionInfo)) {
                ToastHelper.showToast(UnzipErrorMessages.getErrorMessageRes(error, type));
            }
		}else{
			ToastHelper.showToast(type);
		}
		mPage--;
		mListView.setLoadMoreFinished(true);
	}
	@Override
	public void onUnzipListOperating(String dstMsg) {
	}
	@Override
	public void onUnzipListSuccess(String path ,int page) {
		// Only a first-page success calls setLoadMoreFinished(false).
		if(page==0)
			mListView.setLoadMoreFinished(false);		
	}

	/**
	 * 播放视频
	 */
	protected void playVideo(FileWrapper item) {
		// The application context is passed to the launcher, and the callback keeps this fragment
		// and the item.
		VideoPlayerLauncher videoPlayerFactory = new VideoPlayerLauncher();
		videoPlayerFactory.playNormalVideo(getActivity().getApplicationContext(), item,
		        new FileWrapperInstallCallback(this, item, videoPlayerFactory));
	}

	/**
	 * 查询要解压的文件
	 */
	public void queryPreviewFile(String filePath,String toPath,ArrayList<String> fileNamelist,boolean isSingleFile){
		// The task's constructor takes isSingleFile before the name list and the target folder,
		// which is a different order from this method's parameters.
		new QueryAndOpenFileTask(this,filePath, isSingleFile, fileNamelist,toPath ).execute();

	}
	
	public void selectOrDeselectAll(){
		// The adapter's own isSelectAll result decides which flag is passed to
		// selectOrDeselectAll; the bottom bar is then refreshed.
		if(mAdapter.isSelectAll()){
			mAdapter.selectOrDeselectAll(true);
		}else{
			mAdapter.selectOrDeselectAll(false);
		}
		setBottomBar();
	}
	public void setChoiceMode(int mode){
		// Setting the current mode again does nothing, so the padding, animation and selection
		// reset run only when the mode changes.
		if(mChoiceMode == mode)
			return ;
		mChoiceMode =mode;
		mListView.setChoiceMode(mChoiceMode);
		if(mChoiceMode==CHOICE_MODE_MULTIPLE){
			//隐藏更多按钮
			((UnzipFileListActivity)getActivity()).showFooterView(false);
			mEditBarView.setVisibility(View.VISIBLE);
			// Bottom padding equal to the edit bar's height keeps the last rows from being hidden
			// under the bar.
			mListView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.edit_bar_height));
			Animation titleFade = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
			mEditBarView.startAnimation(titleFade);
		}else{
			mListView.setPadding(0, 0, 0, 0);
			mEditBarView.setVisibility(View.GONE);
			((UnzipFileListActivity)getActivity()).showFooterView(true);
			// Leaving multi-select mode always clears the adapter's selection.
			mAdapter.resetSelectMap();
		}
		updateTitleBar();
	}
	/**
	 * 显示或隐藏列表
	 */
	public void showListView(boolean visible) {
		mListView.setVisibility(visible?View.VISIBLE:View.GONE);
		
	}
	public void switchToEditMode(int position) {
		setChoiceMode(CHOICE_MODE_MULTIPLE);
		// Marks the touched row as checked, with the position shifted by the list's header views.
		mListView.setItemChecked( mListView.getHeaderViewsCount()+ position, true);
	}
	
	public void unzipAllFiles(String toPath){
		String listPath = mPath;
		ArrayList<String> subPathlist = new ArrayList<String>();
		//解压全部，toPath是选择的路径
		Intent intent = new FileOpenHelper().buildUnzipListIntent(getActivity(), 2,listPath, subPathlist, toPath, mProduct, mFsid, mPrimaryId, mUk,mExtra);
		startActivityForResult(intent, REQUEST_CODE_UNZIP);
	}
	public void unzipCopyFiles(String toPath){
		Collection<UnzipFileItem> collection = mAdapter.getSelectValuesList();
		new StringBuilder(" unzipCopyFiles list: ").append(collection.size());
		ArrayList<String> subPathlist = new ArrayList<String>();
		for(UnzipFileItem item : collection){
			// Sub-paths are built as in downloadZipFiles, before setChoiceMode resets the
			// selection.
			String prefix = mSubPath.equals(FileUtils.SEPARATOR) ? "" :mSubPath ;
			String fileName = prefix + FileUtils.SEPARATOR + item.fileName;
			subPathlist.add(fileName);
		}
		setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		updateTitleBar();
		setBottomBar();

		Intent intent = new FileOpenHelper().buildUnzipListIntent(getActivity(), 2,mPath, subPathlist, toPath, mProduct, mFsid, mPrimaryId, mUk,mExtra);
		startActivityForResult(intent, REQUEST_CODE_UNZIP);
		
	}
	public void updateTitleBar() {
		CommonTitleBar titleBar = getTitleBar();
		// When the host has no title bar, nothing is updated.
		if (null != titleBar) {
			if (mChoiceMode == CHOICE_MODE_MULTIPLE) {
				titleBar.switchToEditMode();
				titleBar.setSelectedNum(mAdapter.getSelectSize(), mAdapter.getCount());
			} else {
				titleBar.switchToNormalMode();
			}
		}
	}
	
	/**
	 * 打开预览图
	 */
	protected void viewImage(String uri, String filePath) {
		Uri dbUri = CloudFiles.buildDirectoryFilesUri(uri, AccountUtils.getInstance().getBduss());
		// Limits the query to one non-folder row whose server_path equals filePath, passed as a
		// bound argument rather than joined into the SQL.
		StringBuilder selection = new StringBuilder()
				.append("isdir=0 AND ")
				.append("server_path=?");
		String[] selectionArgs = new String[] { filePath };
		new StringBuilder("viewImage::selection = ").append(selection.toString()).append(" arg: ").append(filePath);

		SortRulePrefs mSharedPreferences = new SortRulePrefs();
		// The preview uses the sort rule currently saved in the preferences.
		String sortRule = mSharedPreferences.getSortRule();
		
		PreviewBeanLoaderParams param = new PreviewBeanLoaderParams(dbUri, CloudFileContract.Query.PROJECTION, selection.toString(), selectionArgs, sortRule, 0, 4);
		ImagePreviewLauncher launcher = new ImagePreviewLauncher();
		launcher.openImagePreview(getActivity(), param);
	}
	
	

}
