/*
 * Shows the name, size and an icon or thumbnail for one CloudFile passed in through the fragment
 * arguments. newInstance stores the file as a parcelable argument, onCreate reads it back, and
 * onCreateView binds the three views before calling initData. initData therefore depends on that
 * order. For image and video files the image loader draws a thumbnail into the icon and reports
 * back to this fragment, which switches the icon to CENTER_CROP when loading completes. Other
 * types keep the static type icon.
 */
package com.baidu.netdisA.wap.launch.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 自己的文件信息
 */
public class FileInfoFragment extends Fragment implements ImageLoadingListener {
    public static final String TAG = "FileInfoFragment";
    private static final String ARG_FILE_INFO = "file_info";

    /**
     * This stays null when the fragment has no arguments, and initData then leaves the views
     * unfilled.
     */
    private CloudFile mCloudFile;
    private TextView mFileName;
    private TextView mFileSize;
    private ImageView mFileIcon;

    public FileInfoFragment() {
    }

    /**
     * This must run after the three view fields are bound, otherwise the setText calls would hit
     * null views.
     */
    private void initData() {
        if (mCloudFile != null) {
            mFileName.setText(mCloudFile.filename);
            // The formatted size is inserted into the R.string.wap_file_size template.
            mFileSize.setText(getResources().getString(R.string.wap_file_size,
                    FileSizeFormatter.formatFileSize(mCloudFile.size)));

            // The type comes from the file name plus the directory flag, so a folder is classified
            // by that flag rather than by its name.
            FileType fileType = FileType.fromFile(mCloudFile.filename, 
                    CloudFileContract.isDirectory(mCloudFile.isDir));
            // Background and CENTER scale show the small type icon unscaled. onLoadingComplete
            // switches to CENTER_CROP once a thumbnail replaces it.
            mFileIcon.setBackgroundResource(fileType.bgResId);
            mFileIcon.setScaleType(ImageView.ScaleType.CENTER);
            switch (fileType) {
                case IMAGE:
                    // The type icon is shown right away as a placeholder. This fragment is passed
                    // as the listener so the scale type can change when the thumbnail arrives.
                    mFileIcon.setImageResource(fileType.iconResId);
                    ImageLoaderManager.getInstance().displayThumbnail(
                        mCloudFile.getFilePath(), 
                        fileType.iconResId, 
                        0, 
                        0, 
                        true, 
                        ThumbnailSizeType.CONVERSATION_THUMBNAIL_SIZE, mFileIcon, this);
                    break;
                case VIDEO:
                    mFileIcon.setImageResource(fileType.iconResId);
                    // Video also sets the parent's background, but only when the parent is a View.
                    ViewParent parent = mFileIcon.getParent();
                    if(parent instanceof View) {
                    	((View)parent).setBackgroundResource(R.drawable.bg_file_list_image);
                    }
                    ImageLoaderManager.getInstance().displayThumbnail(
                        mCloudFile.getFilePath(), 
                        fileType.iconResId, 
                        0, 
                        0, 
                        true, 
                        ThumbnailSizeType.CONVERSATION_THUMBNAIL_SIZE, mFileIcon, this);
                    break;
                // Other types get no loader call, so no callback arrives and the scale stays
                // CENTER.
                default:
                    mFileIcon.setImageResource(fileType.iconResId);
                    break;
            }
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param cloudFile CloudFile
     * @return A new instance of FileInfoFragment.
     */
    public static FileInfoFragment newInstance(CloudFile cloudFile) {
        // Passing the file through arguments, not a field, keeps it available when the framework
        // recreates the fragment with the no-arg constructor.
        FileInfoFragment fragment = new FileInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_FILE_INFO, cloudFile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mCloudFile = getArguments().getParcelable(ARG_FILE_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_info, container, false);

        mFileIcon = (ImageView) view.findViewById(R.id.file_icon);
        mFileName = (TextView) view.findViewById(R.id.file_name);
        mFileSize = (TextView) view.findViewById(R.id.file_size);

        // initData runs only after all three findViewById calls have bound the views.
        initData();
        return view;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * On a failed load the placeholder icon stays, with CENTER scale.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // This fires for both image and video loads and crops the thumbnail to fill the icon.
        mFileIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
