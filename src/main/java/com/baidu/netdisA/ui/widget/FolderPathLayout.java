package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.ui.localfile.baseui.FolderItemClickListener;
import com.baidu.netdisA.ui.safebox.SafeBoxPresenter;

import java.io.File;
import java.util.ArrayList;

public class FolderPathLayout extends RelativeLayout
        implements CustomHorizontalScrollView.OverScrolledListenner,
        CustomLinearLayout.Fling2RightListenner {
    private static final String TAG = "FolderPathLayout";
    private final Context mContext;
    private final LayoutInflater inflater;
    private final ArrayList<String> pathNames = new ArrayList<String>();
    private final ArrayList<View> childViews = new ArrayList<View>();
    private final ArrayList<String> paths = new ArrayList<String>();
    private CustomLinearLayout mLinearFolder;
    private CustomHorizontalScrollView mHorizontalScrollView;
    FolderItemClickListener mFolderItemClickListener;
    String rootDir = "/";
    private boolean mIsInSafeBox = false;
    private int mFirstItemTextResId = R.string.folder_path_root;
    private ImageButton pathOverBtn;
    private DeviceFileCache mDeviceStorageManager;
    private SafeBoxPresenter mSafeBoxPresenter;

    public FolderPathLayout(Context context) {
        super(context);
        mDeviceStorageManager = DeviceFileCache.getInstance(BaseApplication
                .getAppContext());
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mSafeBoxPresenter = new SafeBoxPresenter(mContext);
    }

    public FolderPathLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDeviceStorageManager = DeviceFileCache.getInstance(BaseApplication
                .getAppContext());
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mSafeBoxPresenter = new SafeBoxPresenter(mContext);
    }

    private void addItemView() {
        final int count = childViews.size();
        for (int i = 0; i < count; i++) {
            View view = childViews.get(i);
            if (i == count - 1) {
                view.setBackgroundDrawable(null);
            } else if (i == count - 2) {
                view.setBackgroundResource(2130838501);
            } else {
                view.setBackgroundResource(2130838500);
            }

            if (i == 0) {
                view.setPadding(DisplayHelper.dipToPx(12), 0,
                        DisplayHelper.dipToPx(12), 0);
            } else {
                view.setPadding(0, 0, DisplayHelper.dipToPx(12), 0);
            }
            mLinearFolder.addView(view);
        }
    }

    private View inflateFolderItemView(String name, String path) {
        LinearLayout pathItemContainView = null;
        try {
            pathItemContainView = (LinearLayout) inflater.inflate(R.layout.folder_path_layout, null);
        } catch (Exception e) {
            // 失败时再尝试一次
            pathItemContainView = (LinearLayout) inflater.inflate(R.layout.folder_path_layout, null);

        }
        if (pathItemContainView == null) {
            return null;
        }

        TextView textView = (TextView) pathItemContainView.findViewById(R.id.path_name_view);
        textView.setText(name);
        textView.setOnClickListener(new PathItemClickListener(this, path));

        return pathItemContainView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLinearFolder = (CustomLinearLayout) findViewById(R.id.linearlayout_folder);
        mHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.scrollview_folder);
        mHorizontalScrollView.setOnOverScrolledListenner(this);
        mLinearFolder.setFling2RightListenner(this);
        pathOverBtn = (ImageButton) findViewById(R.id.path_over_btn);
        pathOverBtn.setOnClickListener(new PathOverClickListener(this));
    }

    @Override
    public void onFling2Right(int dx) {
        Rect childRect = new Rect();
        mLinearFolder.getHitRect(childRect);
        childRect = new Rect(childRect.right - 1, childRect.top, childRect.right, childRect.bottom);
        mHorizontalScrollView.requestChildRectangleOnScreen(mLinearFolder, childRect, false);
    }

    @Override
    public void onLeftEdgeHide(boolean isShow) {
    }

    public void refreshViews(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        refreshViews(file.getAbsolutePath());
    }

    public void refreshViews(String path) {

        if (TextUtils.isEmpty(path) || !path.startsWith(FileUtils.SEPARATOR)) {
            return;
        }
        pathNames.clear();
        paths.clear();
        childViews.clear();
        mLinearFolder.removeAllViews();
        if (mIsInSafeBox) {
            rootDir = mSafeBoxPresenter.getSafeBoxToken();
        } else {
            rootDir = "/";
        }
        int startIndex = -1;
        String firstName = getResources().getString(mFirstItemTextResId);
        boolean is2Storage = false;
        if (mDeviceStorageManager.hasSecondaryStorage()) {
            is2Storage = true;
        } else {
            String root = mDeviceStorageManager.getPrimaryPath();
            if (root != null && path.startsWith(root)) {
                startIndex = root.length();
                rootDir = root;
            }
        }

        if (!path.endsWith(FileUtils.SEPARATOR)) {
            path += FileUtils.SEPARATOR;
        }
        View firstView = inflateFolderItemView(firstName, rootDir);
        childViews.add(firstView);
        if (is2Storage) {//配置了双存储
            String root = mDeviceStorageManager.getPrimaryPath();
            String dualStoragePath = mDeviceStorageManager.getSecondaryPath();
            if (null != root && path.startsWith(root + FileUtils.SEPARATOR)) {
                startIndex = root.length();
                String fileName = FileUtils.getFileName(root);
                View rootFile = inflateFolderItemView(fileName, root);
                childViews.add(rootFile);
            } else if (null != dualStoragePath
                    && path.startsWith(dualStoragePath + FileUtils.SEPARATOR)) {
                startIndex = dualStoragePath.length();
                String fileName = FileUtils.getFileName(dualStoragePath);
                View rootFile = inflateFolderItemView(fileName, dualStoragePath);
                childViews.add(rootFile);
            }
        }

        while (true) {
            int fromIndex = path.indexOf(FileUtils.SEPARATOR, startIndex);
            if (fromIndex == -1 || fromIndex + 1 >= path.length()) {
                break;
            }
            startIndex = path.indexOf(FileUtils.SEPARATOR, fromIndex + 1);
            if (startIndex == -1) {
                break;
            }
            String pth = path.substring(0, startIndex);
            String name = path.substring(fromIndex + 1, startIndex);

            // 处理path
            if (!mIsInSafeBox) {
                // /apps 与 /apps/album 目录显示特定名称
                if ("/apps".equals(pth) || pth.equalsIgnoreCase("/apps" + FileUtils.SEPARATOR)) {
                    name = mContext.getResources().getString(R.string.my_app_data);
                } else if ("/apps/album".equals(pth)
                        || pth.equalsIgnoreCase("/apps/album" + FileUtils.SEPARATOR)) {
                    name = mContext.getResources().getString(R.string.baidu_album);
                }
            } else if (pth.equals(mSafeBoxPresenter.getSafeBoxToken())
                    || pth.equalsIgnoreCase(mSafeBoxPresenter.getSafeBoxToken() + FileUtils.SEPARATOR)) {
                // 跳过保险箱根目录
                continue;
            }

            pathNames.add(name);
            paths.add(pth);

            View view = inflateFolderItemView(name, pth);
            childViews.add(view);
        }
        addItemView();
    }

    public void setFirstItemText(int resId) {
        mFirstItemTextResId = resId;
    }

    public void setFolderItemClickListener(FolderItemClickListener listener) {
        mFolderItemClickListener = listener;
    }

    public void setmIsInSafeBox(boolean mIsInSafeBox) {
        this.mIsInSafeBox = mIsInSafeBox;
    }
}
