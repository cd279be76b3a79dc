/*
 * Shows a list of cloud files with a checkbox per row and a select-all box, keeps track of which
 * files the user picks, and shows how much quota that pick would use. newInstance packs the files
 * and an Options flag set into the arguments; onCreateView reads them in setArgsOfView, and
 * initView then builds the adapter, applies the default selection through reset and starts an
 * asynchronous quota fetch whose result arrives in GetQuotaResultReceiver. The selection is kept
 * in three structures: a checked map by position, a set of path keys and a list of chosen
 * CloudFile objects. The change handlers update these together and then report the count to the
 * OnArticleSelectedListener. Clicking a directory descends through the hosting ShareLinkActivity,
 * and backToParent climbs back up to the level first entered.
 */
package com.baidu.netdisA.module.sharelink;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.ColorfulProgressView;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Stack;

/**
 * Serves as the click listener and the checked-change listener of the select-all box, and as the
 * item click listener of the list. The two checkbox callbacks split the work: onCheckedChanged
 * selects everything when the box becomes checked, and onClick clears the selection when the user
 * unchecks it.
 */
public class MutilShareFileFragment extends BaseFragment implements
                                                        View.OnClickListener,
                                                        AdapterView.OnItemClickListener,
                                                        CompoundButton.OnCheckedChangeListener{
    
    public final static String TAG = MutilShareFileFragment.class.getSimpleName();
    
    private TextView mLeftTitle;
    private TextView mRightTitle;
    /**
     * Package-private so that the static GetQuotaResultReceiver can update the quota bar directly.
     */
    ColorfulProgressView mUserQuota;
    private EmptyView mEmptyView;
    private ListView mFileList;
    private CheckBox mSelectAll;
    
    /**
     * Optional; while it is null, selection changes are not reported and the quota bar is not
     * recomputed.
     */
    private OnArticleSelectedListener mSelectedListener;
    private Dialog mLoadingDialog;
    /**
     * While this is null, onItemClick ignores every row click, including clicks on directories.
     */
    private ListItemClickListener mClickListener;
    
    private static final String ARG_KEY_LEFT_TITLE = "ARG_KEY_LEFT_TITLE";
    private static final String ARG_KEY_FILELIST = "arg_key_filelist";
    private static final String ARG_KEY_OPTIONS = "arg_key_options";
    
    private ShareFileAdapter mFileListAdapter;
    /**
     * Items of the directory being shown; an index here equals the row position used by the
     * checked map and by checkItem.
     */
    ArrayList<CloudFile> mFiles = null;
    
    /**
     * Null until setArgsOfView or setOptions sets it; resetItemStatus returns early while it is
     * null.
     */
    Options options = null;
    

    /**
     * The receiver holds the fragment weakly, and new Handler() binds it to the looper of the
     * thread that builds the fragment, so quota results are delivered on that thread.
     */
    final GetQuotaResultReceiver mGetQuotaResultReceiver = new GetQuotaResultReceiver(
            this, new Handler());
    
    /**
     * Null until a quota result arrives; until then updateRemainSpace does nothing.
     */
    Quota mQuota;
    
    
    // 选中文件的路径集合，以及按位置记录的勾选状态
    HashSet<String> mChooseItemFileset = new HashSet<String>();
    /**
     * Rebuilt by reset for each new list, so its keys always refer to positions in the current
     * mFiles.
     */
    SparseBooleanArray mCheckSelectedMap;
    
    /**
     * Chosen CloudFile objects, which feed the quota sum and getChooseItem; duplicates are kept
     * out through contains, which relies on CloudFile equality.
     */
    ArrayList<CloudFile> mFilesResult = new ArrayList<CloudFile>();
    

    /**
     * An empty value means the top-level list is showing; mRootDir is set on the first descent
     * from there.
     */
    private String mNowDir = null;
    private String mRootDir = null;

    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd  HH:mm:ss");

    /**
     * Each directory entered through onItemClick is pushed here.
     */
    private Stack<String> pathHistory = new Stack<String>();
    
    @Override
    public void onClick(View v) {
        CheckBox selectAll = (CheckBox) v;

        // Only unchecking is handled here. Checking is handled by onCheckedChanged, which never
        // clears anything on false, so a user uncheck relies on this method to empty the
        // selection.
        if (! selectAll.isChecked()) {
            for (int position = 0; position < mFileListAdapter.getCount(); position++) {
                mCheckSelectedMap.put(position, false);
            }

            mChooseItemFileset.clear();
            mFilesResult.clear();

            mFileListAdapter.notifyDataSetChanged();
            
            // The quota bar is recomputed only when a listener is set.
            if (mSelectedListener != null) {
                updateRemainSpace();
                mSelectedListener.onSelectedChange(mChooseItemFileset.size());
                mSelectedListener.onSelectedAllChange(selectAll.isChecked());
            }
        }
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Marks every row as checked and adds each file not chosen yet. A programmatic uncheck
        // lands in the false case, which only refreshes the rows and leaves the selection as it
        // is.
        if (isChecked) {
            for (int position = 0; position < mFileListAdapter.getCount(); position++) {
                mCheckSelectedMap.put(position, true);
                CloudFile file = mFiles.get(position);
                // When folders can be chosen, a directory row shows as checked but is not added to
                // the result or the path set.
                if (CloudFileContract.isDirectory(file.isDir) && options.isFolderChooseAble()) {
                    continue;
                }
                if (mFilesResult.contains(file)) {
                    continue;
                }
                String path = CloudFileUtils.stripPrefix(file.path, file.filename);
                mFilesResult.add(file);
                mChooseItemFileset.add(path);
            }
        }
        
        mFileListAdapter.notifyDataSetChanged();

        if (mSelectedListener != null) {
            updateRemainSpace();
            mSelectedListener.onSelectedChange(mChooseItemFileset.size());
            mSelectedListener.onSelectedAllChange(isChecked);
        }
    }
    
    /**
     * Adds the size of the selected files to the space already used and passes the ratio, an
     * over-quota flag and the bytes left to the bar. For example, with used 80, selected 30 and
     * total 100, total is 110, the ratio is 1.1, over is true and the bytes left are -10.
     */
    final void updateRemainSpace() {
        if (mQuota != null) {
            long total;
            long totalFileSize = CloudFileUtils.getTotalSize(mFilesResult);
            total = (mQuota.used + totalFileSize);
            mUserQuota.updateView(getRemainPercentage(total, mQuota.total),
                    total > mQuota.total, mQuota.total - total, true);
        }
    }
    
    /**
     * Returns a one-element list holding the first argument divided by the second as a float.
     */
    private ArrayList<Float> getRemainPercentage(long remainSize, long total) {
        ArrayList<Float> remainRatios = new ArrayList<Float>(1);
        remainRatios.add(((float) remainSize / total));
        return remainRatios;
    }
    
    /**
     * Adds the path key to the set, which ignores duplicates, and adds the file to the result list
     * only if it is not already there.
     */
    private void addSelectFile(CloudFile file) {
        String path = CloudFileUtils.stripPrefix(file.path, file.filename);
        mChooseItemFileset.add(path);
        if (! mFilesResult.contains(file)){
            mFilesResult.add(file);
        }
    }
    
    /**
     * When no directory has been entered, or the current one is the root recorded on the first
     * descent, the host activity is finished whatever code is given.
     */
    void backToParent(int code) {
        if  (TextUtils.isEmpty(mNowDir) || TextUtils.equals(mRootDir, mNowDir)) {
            switch (code) {
            case 1:
                getActivity().finish();
                break;
            }
            getActivity().finish();
            return;
        }

        // Moves up one level and asks ShareLinkActivity to reload that path; that reload is
        // expected to come back through changeData.
        mNowDir = FileUtils.getParentPath(mNowDir);
        ((ShareLinkActivity) getActivity()).initData(mNowDir);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (mClickListener == null) {
            return;
        }
        CloudFile file = mFiles.get(position);
        if (file == null) {
            return;
        }
        
        // Directories are navigated, while files are passed to the listener for their own
        // handling.
        if (CloudFileContract.isDirectory(file.isDir)) {
            // The first descent from the top-level list records the parent of the clicked folder
            // as the root that backToParent stops at.
            if (TextUtils.isEmpty(mNowDir)) {
                mRootDir =  FileUtils.getParentPath(file.path);
            }
            mNowDir = file.path;
            pathHistory.push(mNowDir);
            mClickListener.onDirItemClick(file);
            // A loading dialog is shown only when zip mode is off; cancelLoading closes it.
            if (!options.isZip()) {
                showLoading();
            }
        } else {
            mClickListener.onListItemClick(file, position, view);
        }
    }
    
    public void showLoading() {
        mLoadingDialog = LoadingDialog.show(this.getActivity());
    }
    
    public void cancelLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }
    
    /**
     * Empties the previous list before replacing it, and substitutes an empty list for null. It
     * then rebuilds the selection state for the new rows through resetItemStatus and refreshes the
     * adapter if one is attached.
     */
    public void changeData(ArrayList<CloudFile> files) {
        if (mFiles != null) {
            mFiles.clear();    
        }
        mFiles = (files == null)? new ArrayList<CloudFile>() : files;
        resetItemStatus();
        if (mFileList != null && mFileList.getAdapter() != null) {
            ((ShareFileAdapter)mFileList.getAdapter()).notifyDataSetChanged();
        }
    }
    
    /**
     * Returns the field itself, so the caller sees later selection changes and any change the
     * caller makes alters the fragment's selection.
     */
    public ArrayList<CloudFile> getChooseItem() {
        StringBuilder sb = new StringBuilder();
        sb.append("choose file is : [").append(mFilesResult.size()).append("]").append(mFilesResult.toString());
        return mFilesResult;
    }

    /**
     * Returns a new list copied from the path set, in the set's own iteration order.
     */
    public ArrayList<String> getChooseItemPath() {
        ArrayList<String> pathList = new ArrayList<String>(mChooseItemFileset);
        StringBuilder sb = new StringBuilder();
        sb.append("choose path is : [").append(pathList.size()).append("]").append(pathList.toString());
        return pathList;
    }
    
    public boolean isSelectedAll() {
        return mSelectAll.isChecked();
    }

    /**
     * Called from a row checkbox. The tag of that checkbox is used as the path key, so the path
     * set stays in step only if the tag equals the key stored by addSelectFile and
     * onCheckedChanged.
     */
    public void checkItem(int position, View view) {
        String path = (String) ((CheckBox) view).getTag();
        mCheckSelectedMap.put(position, ((CheckBox) view).isChecked());
        if (((CheckBox) view).isChecked()) {
            mChooseItemFileset.add(path);
            CloudFile cFile = mFiles.get(position);
            if (! mFilesResult.contains(cFile)) {
                mFilesResult.add(cFile);
            }
        } else{
            mChooseItemFileset.remove(path);
            CloudFile cFile = mFiles.get(position);
            mFilesResult.remove(cFile);
        }
        
        // The select-all box is checked only when no row in the map is unchecked. Calling
        // setChecked(true) fires onCheckedChanged(true), which adds every row, skipping files
        // already chosen.
        if (mCheckSelectedMap.indexOfValue(false) != -1) {
            mSelectAll.setChecked(false);
        } else {
            mSelectAll.setChecked(true);
        }
        
        if (mSelectedListener != null) {
            updateRemainSpace();
            mSelectedListener.onSelectedChange(mChooseItemFileset.size());
        }
    }

    /**
     * Flips the select-all box. When it was checked, onClick is also called so the uncheck clears
     * the selection, just as a user click would; when it was unchecked, the toggle alone selects
     * everything through onCheckedChanged.
     */
    public void setSelectedAll() {
        if (mSelectAll.isChecked()) {
            mSelectAll.toggle();
            this.onClick(mSelectAll);
        } else {
            mSelectAll.toggle();
        }
    }

    /**
     * Does nothing until options are known. After reset, the select-all box is set to the default
     * from options, which overrides the value reset computed and fires onCheckedChanged if the
     * state changes.
     */
    public void resetItemStatus() {
        if (options == null) {
            return;
        }
        if (mFiles != null) {
            reset();
        }
        mSelectAll.setChecked(options.isDefaultSelectAll());
    }

    public void reset() {
        mCheckSelectedMap = new SparseBooleanArray();
        // In cross-page mode, files picked in earlier directories are kept while the list changes;
        // otherwise the selection starts empty.
        if (! options.isCrossPage()) {
            mChooseItemFileset = new HashSet<String>();
            mFilesResult = new ArrayList<CloudFile>();
        }
        // Stays true only while every row is a choosable folder, a default-selected video or a
        // default-selected audio file. Any other row sets it to the default-select-all flag.
        boolean selectAll = true;
        for (int position = 0; position < mFiles.size(); position++) {
            CloudFile cFile = mFiles.get(position);
            // For example, with default select-all off, default video selection on and the list
            // [a.mp4, b.txt], the map becomes {0:true, 1:false}, one file is selected and the
            // select-all box ends up unchecked.
            if (options.isFolderChooseAble() && CloudFileContract.isDirectory(cFile.isDir)) {
                mCheckSelectedMap.put(position, true);
            } else if (options.isVideoSelectDefault() && FileType.isVideoFile(cFile.path)) {
                mCheckSelectedMap.put(position, true);
                addSelectFile(cFile);
            } else if (options.isAudioSelectDefault() && FileType.isAudioFile(cFile.path)) {
                mCheckSelectedMap.put(position, true);
                addSelectFile(cFile);
            } else {
                selectAll = options.isDefaultSelectAll();
                mCheckSelectedMap.put(position, options.isDefaultSelectAll());
            }
            
            // With default select-all on, every row except a choosable folder is added;
            // addSelectFile keeps this from duplicating the video and audio rows added above.
            if (options.isDefaultSelectAll() && 
                    !(options.isFolderChooseAble() && CloudFileContract.isDirectory(cFile.isDir))) { 
                addSelectFile(cFile);
            }
        }
        
        mSelectAll.setChecked(selectAll);
        
        if (mSelectedListener != null) {
            updateRemainSpace();
            mSelectedListener.onSelectedChange(mChooseItemFileset.size());
        }
    }

    /**
     * Applies only when options allow a custom right title and the title is not empty; it also
     * makes the left title visible.
     */
    public void setRightTitle(String title) {
        if (options.isCustomRightTitle()) {
            if (! TextUtils.isEmpty(title)) {
                mRightTitle.setText(title);
                mRightTitle.setVisibility(View.VISIBLE);
                mLeftTitle.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void setDataLoader(DataLoadAble loadAble) {
        
    }

    private void initView() {
        // Quota is fetched only for a logged-in user when folders cannot be chosen; otherwise the
        // bar is hidden.
        if (options.isShowUserQuta()) {
            if (AccountUtils.getInstance().isLogin() && !options.isFolderChooseAble()) {
                mUserQuota.setIsStatusGettingSapce(true);
                CloudFileOperator
                        .getQuota(this.getContext(), mGetQuotaResultReceiver);
            } else {
                mUserQuota.setVisibility(View.GONE);
            }
         }
        mFileListAdapter = new ShareFileAdapter(this, getContext());
        mFileList.setAdapter(mFileListAdapter);
        // The initial state is set before the listener is registered, so it does not trigger
        // onCheckedChanged.
        mSelectAll.setChecked(options.isDefaultSelectAll());
        mSelectAll.setOnCheckedChangeListener(this);
        // Applies the default selection to the initial file list before the first count is
        // reported below.
        reset();
        if (mSelectedListener != null) {
            if (mChooseItemFileset == null) {
                mSelectedListener.onSelectedChange(0);
            } else {
                mSelectedListener.onSelectedChange(mChooseItemFileset.size());
            }
        }
    }
    
    /**
     * Everything goes into the arguments bundle, where setArgsOfView reads it back in
     * onCreateView.
     */
    public static MutilShareFileFragment newInstance(String leftTitle, ArrayList<CloudFile> files, Options options) {
        MutilShareFileFragment rf = new MutilShareFileFragment();
        
        Bundle args = new Bundle();

        args.putString(ARG_KEY_LEFT_TITLE, leftTitle);
        args.putParcelable(ARG_KEY_OPTIONS, options);
        
        args.putParcelableArrayList(ARG_KEY_FILELIST, files);

        rf.setArguments(args);

        return rf;
    }

    /**
     * A custom left title is shown as given; otherwise the text is placed into the
     * default_file_left_title string. An empty argument hides the label.
     */
    private void showLeftTitle() {
        if (options.isShowUserName() || options.isCustomLeftTitle()) {
            String title = getArguments().getString(ARG_KEY_LEFT_TITLE);
            if (TextUtils.isEmpty(title)) {
                mLeftTitle.setVisibility(View.GONE);
            } else {
                mLeftTitle.setVisibility(View.VISIBLE);
                if (options.isCustomLeftTitle()) {
                    mLeftTitle.setText(title);
                } else {
                    mLeftTitle.setText(getResources().getString(R.string.default_file_left_title, title));
                }
            }
        } else {
            mLeftTitle.setVisibility(View.GONE);
        }
    }
    
    private void setArgsOfView(){
        mFiles = getArguments().getParcelableArrayList(ARG_KEY_FILELIST);
        if (mFiles == null) {
            mFiles = new ArrayList<CloudFile>();
        }
        // The options read from the arguments replace any value set earlier through setOptions.
        options = getArguments().getParcelable(ARG_KEY_OPTIONS); 
        
        showLeftTitle();

        mFileList.setOnItemClickListener(this);
        
        if (options.isFolderChooseAble()) {
            mUserQuota.setVisibility(View.GONE);
        } else {
            mUserQuota.setVisibility(View.VISIBLE);
        }
        
        // This check sets the final visibility of the quota bar here; initView may hide it again
        // when the user is not logged in or folders can be chosen.
        if (! options.isShowUserQuta()) {
            mUserQuota.setVisibility(View.GONE);
        } else {
            mUserQuota.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_netdisk_share_choose_file, null, false);
        mLeftTitle = (TextView) findViewById(R.id.choose_file_leftTitle);
        mRightTitle = (TextView) findViewById(R.id.choose_file_rightTitle);
        mUserQuota = (ColorfulProgressView) findViewById(R.id.netdisk_baseFolderChoose_user_quota);
        mUserQuota.setHeight(DisplayHelper.dipToPx(getContext(), 20.0F));
        mUserQuota.setBgColor(getResources().getColor(R.color.default_color));
        mEmptyView = (EmptyView) findViewById(R.id.base_file_empty_layout);
        mFileList = (ListView) findViewById(R.id.base_share_file_list);
        mFileList.setEmptyView(mEmptyView);

        mSelectAll = (CheckBox) findViewById(R.id.file_select_all);
        mSelectAll.setOnClickListener(this);
        // Must run before initView, which reads options and mFiles.
        setArgsOfView();
        initView();
        return mLayoutView;
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    public void setListItemClickListener(ListItemClickListener listener) {
        mClickListener = listener;
    }

    public void setSelectedListener(OnArticleSelectedListener selectedListener) {
        mSelectedListener = selectedListener;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public interface DataLoadAble{



    }

    /**
     * Holds the fragment through a weak reference, and ignores results once the fragment is no
     * longer added.
     */
    static class GetQuotaResultReceiver extends WeakRefResultReceiver<MutilShareFileFragment> {


        public GetQuotaResultReceiver(MutilShareFileFragment fragment, Handler handler) {
            super(fragment, handler);
        }

        @Override
        protected void onResult(@NonNull MutilShareFileFragment fragmet, int resultCode, Bundle resultData) {
            if (fragmet.isAdded()) {
                fragmet.mUserQuota.setIsStatusGettingSapce(false);
                switch (resultCode) {
                    // Result code 1 carries a Quota under the RESULT key; storing it lets later
                    // selection changes recompute the bar.
                    case 1: {
                        // 获取到了数据
                        Quota quota = resultData.getParcelable("com.baidu.netdisA.RESULT");

                        fragmet.mUserQuota.setVisibility(View.VISIBLE);

                        fragmet.mQuota = quota;
                        fragmet.updateRemainSpace();

                        break;
                    }
                    // 没有拿到数据
                    case 2: {
                        // Result code 2 marks the bar as failed and then reports a network error
                        // or an account error code, if the result carries one.
                        fragmet.mUserQuota.setIsStatusGetSpaceFailed(true);

                        if (ServiceHelper.hasNetworkError(resultData)) {
                            fragmet.getContext();
                            ToastHelper.showToast(R.string.service_error_network);
                        }
                        // The ERROR_INFO parcelable is read only when an ERROR code is present,
                        // and both are passed to AccountErrorHandler.
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                            new AccountErrorHandler().handleErrorCode(fragmet.getActivity(), errorCode);

                            RemoteExceptionInfo info = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                            new AccountErrorHandler().handleRemoteException(fragmet.getActivity(), info);
                        }
                        break;
                    }
                }
            }

        }
    }

    public interface ListItemClickListener {

        public void onListItemClick(CloudFile file, int position, View view);

        public void onDirItemClick(CloudFile file);

    }

    public interface OnArticleSelectedListener {  


        public void onSelectedAllChange(boolean isCheck);

        public void onSelectedChange(int size);

    }

    /**
     * Display and selection flags, parcelable so they can travel in the fragment arguments. Most
     * flags are stored as ints set to TRUE or FALSE, and the video and audio defaults are
     * booleans.
     */
    public static class Options implements Parcelable{
        public static final Parcelable.Creator<Options> CREATOR = new OptionsCreator();

        private static final int TRUE = 1;
        private static final int FALSE = 0;

        /**
         * <p>开发涵义：是否跨页面</p>
         * <p>适用范围：是否可以跨页面的选择文件</p>
         */
        private int mIsCrossPage = FALSE;

        /**
         * <p>开发涵义：设置文件是否默认全选</p>
         */
        private int mDefaultSelectAll = TRUE;

        /**
         * <p>开发涵义：文件夹是否可选</p>
         * <p>适用范围：是否可以选择文件夹</p>
         */
        private int mIsFolderChooseAble = FALSE;

        /**
         * <p>开发涵义：显示文件前面的选择框</p>
         * <p>适用范围：是否可以选择文件</p>
         */
        private int mIsShowCheckbox = TRUE;

        /**
         * <p>开发涵义：显示左上角左上角自定义的用户名</p>
         */
        private int mIsShowUserName = TRUE;

        /**
        * <p>开发涵义：显示空间栏，显示文件大小</p>
        */
        private int mIsShowUserQuta = TRUE;

        /**
         * <p>开发涵义：左上角自定义标题</p>
         */
        private int mIsCustomLeftTitle = FALSE;

        /**
         * <p>开发涵义：右上角自定义标题</p>
         */
        private int mIsCustomRightTitle = FALSE;


        /**
         * Read in onItemClick, where it decides whether a loading dialog appears when a directory
         * is opened.
         */
        private int mIsZip = TRUE;

        /**
         * <p>开发涵义：视频文件默认选中</p>
         */
        private boolean mIsVideoSelectDefault;

        /**
         * <p>开发涵义：音频文件默认选中</p>
         */
        private boolean mIsAudioSelectDefault;

        public boolean isAudioSelectDefault() {
            return mIsAudioSelectDefault;
        }

        public boolean isVideoSelectDefault() {
            return mIsVideoSelectDefault;
        }

        public boolean isZip() {
            return mIsZip == TRUE;
        }

        public void setIsZip(boolean isZip) {
            mIsZip = isZip? TRUE : FALSE;
        }

        public boolean isCrossPage() {
            return mIsCrossPage == TRUE;
        }

        public boolean isDefaultSelectAll() {
            return mDefaultSelectAll == TRUE;
        }

        public boolean isFolderChooseAble() {
            return mIsFolderChooseAble == TRUE;
        }

        public boolean isShowCheckbox() {
            return mIsShowCheckbox == TRUE;
        }

        public boolean isShowUserName() {
            return mIsShowUserName == TRUE;
        }

        public boolean isShowUserQuta() {
            return mIsShowUserQuta == TRUE;
        }

        public boolean isCustomLeftTitle() {
            return mIsCustomLeftTitle == TRUE;
        }

        public boolean isCustomRightTitle() {
            return mIsCustomRightTitle == TRUE;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side without
         * the other shifts every field after it.
         */
        public Options(Parcel source) {
            mIsCrossPage = source.readInt();
            mDefaultSelectAll = source.readInt();
            mIsFolderChooseAble = source.readInt();
            mIsShowCheckbox = source.readInt();
            mIsShowUserName = source.readInt();
            mIsShowUserQuta = source.readInt();
            mIsZip = source.readInt();
            mIsCustomLeftTitle = source.readInt();
            mIsCustomRightTitle = source.readInt();
            // The two booleans are stored inverted, FALSE for true. Reading and writing both use
            // this encoding, so a round trip keeps the value.
            mIsVideoSelectDefault = source.readInt() == FALSE;
            mIsAudioSelectDefault = source.readInt() == FALSE;
        }

        /**
         * Copies the builder's flag values into the fields one by one.
         */
        public Options(@SuppressWarnings("rawtypes") OptionsBuilder builder) {
            mIsCrossPage = builder.isCrossPage;
            mDefaultSelectAll = builder.defaultSelectAll;
            mIsFolderChooseAble = builder.folderChooseAble;
            mIsShowCheckbox = builder.showCheckbox;
            mIsShowUserName = builder.showUserName;
            mIsShowUserQuta = builder.showUserQuota;
            mIsZip = builder.zip;
            mIsCustomLeftTitle = builder.customLeftTitle;
            mIsCustomRightTitle = builder.customRightTitle;
            mIsVideoSelectDefault = builder.videoSelectDefault;
            mIsAudioSelectDefault = builder.audioSelectDefault;
        }

        @Override
        public int describeContents() {

            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mIsCrossPage);
            dest.writeInt(mDefaultSelectAll);
            dest.writeInt(mIsFolderChooseAble);
            dest.writeInt(mIsShowCheckbox);
            dest.writeInt(mIsShowUserName);
            dest.writeInt(mIsShowUserQuta);
            dest.writeInt(mIsZip);
            dest.writeInt(mIsCustomLeftTitle);
            dest.writeInt(mIsCustomRightTitle);
            dest.writeInt(mIsVideoSelectDefault? FALSE: TRUE);
            dest.writeInt(mIsAudioSelectDefault? FALSE: TRUE);
        }

    }

}
