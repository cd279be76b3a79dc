/*
 * Cloud disk tab of the file picker: it browses folders through a path header, lets the user
 * select several files in edit mode, and hands the selection on when Share is tapped. initView
 * reads the source page and the guide flag from the arguments. shareFile then either returns the
 * files to the calling activity (page 0) or opens the follow list through
 * ActivitySkipForShareFileHelper (page 1). A header row opens PickCloudImageActivity, and its OK
 * result is passed straight up with result code 2.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.cloudp2p.network.model.ShareFile;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.cloudfile.BaseNetdiskFragment;
import com.baidu.netdisA.ui.cloudp2p.ConversationActivity;
import com.baidu.netdisA.ui.localfile.baseui.FolderItemClickListener;
import com.baidu.netdisA.ui.widget.FolderPathLayout;
import com.baidu.netdisA.ui.widget.ShareGuidePopMenu;

import java.util.ArrayList;

public class NetdiskFileFragment extends BaseNetdiskFragment implements View.OnClickListener, FolderItemClickListener, ShareGuidePopMenu.ShareGuideTipsClickListener {
	
    private static final String TAG = NetdiskFileFragment.class.getSimpleName();
    /**
     * Request code for PickCloudImageActivity, the only code that onActivityResult reacts to.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1000;

    private FolderPathLayout mNetdiskPathHeader;
    private View             mPickCloudImageView;

    private Bundle           mBundle;
    /**
     * Set from the arguments in initView. It stays 0 when there are no arguments, and 0 selects
     * the return-to-caller path in shareFile.
     */
    private int              mFromPage;
    private View             mBottomLayout;
    /**
     * When true, the cursor adapter is told, and entering edit mode shows a tip bubble.
     */
    private boolean          mShowGuide;
    /**
     * Cleared after the first tip bubble, so edit mode shows it at most once per fragment
     * instance.
     */
    private boolean          mNeedShowButton = true;
    protected Button         mSendButton;
    
   
    /**
     * Builds the outgoing bundle from selected list positions. Positions whose getItem is null are
     * skipped, so the list can be shorter than the selection.
     */
    private Bundle addPickFileArguments(ArrayList<Integer> selectItems) {
        Bundle bundle = new Bundle();
        final int size = selectItems.size();
        // SUPPRESS CHECKSTYLE
        if (size <= 1000) {
            ArrayList<ShareFile> fileList = new ArrayList<ShareFile>();
            for (int i = 0; i < size; i++) {
                FileWrapper fw = getItem(selectItems.get(i));
                if (fw != null) {
                    ShareFile sFile = new ShareFile(fw.getFile());
                    fileList.add(sFile);
                }
            }
            bundle.putParcelableArrayList("extra_files", fileList);
        } else {
            ArrayList<Long> idList = new ArrayList<Long>();
            for (int i = 0; i < size; i++) {
                FileWrapper fw = getItem(selectItems.get(i));
                if (fw != null) {
                    long id = fw.getFile().id;
                    idList.add(id);
                }
            }
            bundle.putSerializable("extra_files", idList);
        }
        // The guide flag travels with the files so the next screen knows the guide is active.
        bundle.putBoolean("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_SHOW_GUIDE", mShowGuide);
        return bundle;
    }
    
    private void onPickCloudImageButtonClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("share_file_pick_cloud_image");
        PickCloudImageActivity.startActivityForResult(getActivity(), REQUEST_CODE_PICK_IMAGE, mFromPage);
    }
    
   /**
    * Reached from the Share button and from the guide tip bubble.
    */
   final void shareFile() {
        ArrayList<Integer> list = getSelectedItemsPosition();
        Bundle bundle = addPickFileArguments(list);
        // Page 0 finishes this activity and hands the bundle to the caller in the result intent.
        // Page 1 keeps the activity open and opens the follow list. Any other page value does
        // nothing.
        if (mFromPage == 0) {
            Intent i = new Intent(getActivity(), ConversationActivity.class);
            i.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_CANCELED, i);
            getActivity().finish();
        } else if (mFromPage == 1) {
            // Only the follow-list path adds the source page to the bundle.
            bundle.putInt("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_PAGE", mFromPage);
            ActivitySkipForShareFileHelper helper = new ActivitySkipForShareFileHelper(getActivity(), bundle);
            helper.openFollowList();
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("guide_sharefile_pan_ok");
        }
    }
   
   private void startBottomBarAnim() {
       // Made visible before the animation starts, so the show animation can be seen.
       mBottomLayout.setVisibility(View.VISIBLE);
       final Animation animation = (Animation) AnimationUtils.loadAnimation(getActivity(), R.anim.share_bottom_bar_show);
       mBottomLayout.startAnimation(animation);
   }
   
   private void updateSendButtonStatus() {
       // Share is enabled only while at least one item is selected; with 0 selected it is
       // disabled.
       if (selectedItems.size() > 0) { // // SUPPRESS CHECKSTYLE
           mSendButton.setEnabled(true);
       } else {
           mSendButton.setEnabled(false);
       }
   }
   
   @Override
   public void cancelEditMode() {
       super.cancelEditMode();
       // Leaving edit mode disables Share and hides the bottom bar; changeListToEditMode undoes
       // both.
       mSendButton.setEnabled(false);
       mBottomLayout.setVisibility(View.GONE);
   }
   
   @Override
   protected void changeListToEditMode() {
       super.changeListToEditMode();
       // Entering edit mode enables Share at once; selectItem and onSelectAllClick then keep it in
       // step with the selection count.
       mSendButton.setEnabled(true);
       startBottomBarAnim();
       if (mShowGuide && mNeedShowButton) {
           ShareGuidePopMenu popMenu = new ShareGuidePopMenu(getActivity(), R.drawable.tips_bubble2);
           popMenu.showScreenBottom(mBottomLayout);
           popMenu.setTipsClickListener(this);
           mNeedShowButton = false;
       }

       
   }
   
   @Override
   protected void initListHeaderView() {
       super.initListHeaderView();

       /* 头部item：选择云端图片 */
       mPickCloudImageView = LayoutInflater.from(getContext()).inflate(R.layout.file_category_pick_cloud_image_item, null);
       mPickCloudImageView.setOnClickListener(this);
       
       // Before API 14 the header is added once here and stays in every folder. From API 14 on,
       // showDirFile adds it only at the root and removes it elsewhere.
       if (Build.VERSION.SDK_INT < 14) {
           mListView.addHeaderView(mPickCloudImageView);
       }
   }

    @Override
    protected void initTitleBarListener() {
        mTitleBar = ((BaseActivity) getActivity()).getTitleBar();
        mTitleBar.setSelectedModeListener(this);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        //添加底部的按钮
        ViewStub stub = (ViewStub) view.findViewById(R.id.stub_bottm_panel_right_button);
        stub.setLayoutResource(R.layout.file_category_bottom_bar_btn);
        stub.inflate();
        
        setupBottomBar();

        //添加路径布局
        ViewStub pathStub = (ViewStub) view.findViewById(R.id.stub_path);
        pathStub.setLayoutResource(R.layout.file_category_folder_path);

        pathStub.inflate();
        
        setupPathLayout();
        
        // setFromGudieView below uses whatever mShowGuide holds, which is false when there are no
        // arguments.
        mBundle = getArguments();
        if (mBundle != null) {
            mFromPage = mBundle.getInt("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_PAGE");
            mShowGuide = mBundle.getBoolean("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_SHOW_GUIDE");
        }
        mCursorAdapter.setFromGudieView(mShowGuide);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                // Only an OK result forwards the picked images. Back in the picker sets
                // RESULT_CANCELED, which leaves this screen as it is.
                if (resultCode == Activity.RESULT_OK) { // 已经不需要再选择文件了，跳转到下一步
                    // Result code 2 with the picker's data tells the caller the files are already
                    // chosen.
                    getActivity().setResult(2, data);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.file_category_pick_cloud_image_item:
                onPickCloudImageButtonClick();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onClickTipsRelativeView(int position) {
        shareFile();        
    }
    
	@Override
	public void onFolderItemClicked(final View v, final String netdiskPath) {
        // Empty paths and the folder already shown are ignored, so tapping the current path item
        // does not reload.
        if(TextUtils.isEmpty(netdiskPath) || netdiskPath.equals(mCurrentPath)){
            /* 当前目录不刷新 */
			return;
		}
		// Edit mode is left before switching folders, so selections from the old folder are not
		// carried over.
		cancelEditMode();
		openDir(netdiskPath);
	}

    @Override
    public void onSelectAllClick() {
        super.onSelectAllClick();
        updateSendButtonStatus();
    }

	@Override
	protected void selectItem(final int position) {
		super.selectItem(position);
		updateSendButtonStatus();
	}
	
	public void setupBottomBar() {
	    mBottomLayout = findViewById(R.id.bottom_layout);
	    mSendButton = (Button) findViewById(R.id.send_button);
        mSendButton.setText(R.string.share);
        mSendButton.setOnClickListener(new ShareButtonClickListener(this));
        // Share starts disabled and the bottom bar hidden until edit mode begins.
        mSendButton.setEnabled(false);
 
        mBottomEmptyView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
    }
    
    public void setupPathLayout() {
        /* 设置头部 */
        mNetdiskPathHeader = (FolderPathLayout) findViewById(R.id.netdisk_path);
        mNetdiskPathHeader.setFolderItemClickListener(this);
        mNetdiskPathHeader.setFirstItemText(R.string.cloud_disk);
        // The path header starts at the root path "/".
        mNetdiskPathHeader.refreshViews("/");
    }

	@Override
	protected void showDirFile(final String path) {	
		mNetdiskPathHeader.refreshViews(path);
		// The path header and the header row are updated before the parent class loads the
		// folder's files.
		if (Build.VERSION.SDK_INT >= 14) {
		    if (isRootDir()) {
		        mListView.addHeaderView(mPickCloudImageView);
		    } else {
		        mListView.removeHeaderView(mPickCloudImageView);
		    }
		}
		super.showDirFile(path);
	}

    @Override
    protected void viewItem(final ObjectCursor cursor, final int position) {
        // The cursor columns used here are 3 for the mime type, 9 for the full path and 11 for the
        // root path.
        int mimeType = cursor.getInt(3);
        boolean isDir = CloudFileContract.isDirectory(mimeType);

        String rootPath = cursor.getString(11);
        String path = cursor.getString(9);
        // openDir gets the path with its root prefix removed, together with the root itself.
        String relativePath = CloudFileUtils.stripPrefix(path, rootPath);
        if (isDir) {
            openDir(relativePath, rootPath);
        } else {
            // Tapping a file does not open it; it starts edit mode on that row, which is how files
            // get selected.
            showEditModeView(position);
        }
    }

}
