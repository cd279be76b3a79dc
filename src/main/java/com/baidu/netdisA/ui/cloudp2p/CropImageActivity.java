/*
 * Lets the user crop an image and upload it as the account avatar. onCreate reads the image path
 * and source from the intent and decodes the bitmap. initView gives that bitmap to the
 * CropImageView, attaches the crop-area overlay and wires the save and cancel buttons. Saving
 * starts AvatarUploadTask and logs the source; without a bitmap it only shows a not-ready toast.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.files.BitmapUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.CropImageView;
import com.baidu.sapi2.callback.SetPortraitCallback;

public class CropImageActivity extends BaseActivity {
    private static final String TAG = "CropImageActivity";

    public static final String IMAGE_PATH = "image_path";
    public static final String EXTRA_SOURCE = "extra_source";
    /**
     * Size limit handed to BitmapUtils.decodeSampledBitmap when the picked image is loaded.
     */
    private static final int MAX_RESOLUTION = 512;
    public Bitmap mBitmap;
    CropImageView mImageView;
    Dialog mProgressDialog;
    private String mSource;

    private SetPortraitCallback mSetPortraitCallback = new AvatarCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.crop_image_act_layout;
    }

    @Override
    protected void initView() {
        mImageView = (CropImageView) findViewById(R.id.crop_image);
        mImageView.setImageBitmap(mBitmap);
        ImageView cropArea = (ImageView) findViewById(R.id.cropImageArea);
        mImageView.setCropView(cropArea);
        Button saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new SaveAvatarClickListener(this));
        Button cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new FinishClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mBitmap = null;
        String path = getIntent().getStringExtra(IMAGE_PATH);
        mSource = getIntent().getStringExtra(EXTRA_SOURCE);
        // Decoding runs before super.onCreate, so mBitmap is in place before the base class
        // starts.
        mBitmap = BitmapUtils.decodeSampledBitmap(path, MAX_RESOLUTION);
        super.onCreate(savedInstanceState);
    }

    final void saveAvatar() {
        // A null bitmap blocks the upload and shows a toast instead.
        if (mBitmap == null) {
            ToastHelper.showLongToast(R.string.cloudp2p_not_ready);
        } else {
            new AvatarUploadTask(this).execute();
            // The event carries the source extra, which is null if the intent did not include it.
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("update_avatar", mSource);
        }
    }

}
