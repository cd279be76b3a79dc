/*
 * Full-screen preview of one local image that the user can send back to the screen that started
 * it. onCreate reads the FileItem from the intent extras, titles the screen with its name and
 * loads the image. Tapping the image toggles the title and bottom bars, and Send returns the file
 * as a one-element list in the result and closes. A compress-quality entry hands a guide type to
 * the privilege guide helper, with this activity as the callback for onShowGuide and
 * onGuideFinish.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.account.ui.PrivilegeChangedGuideActivity;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.ArrayList;
import java.util.HashSet;

public class ImageQuicklySendActivity extends BaseActivity implements View.OnClickListener,
        IPrivilegeChangedGuideCallback {

    private static final String TAG = ImageQuicklySendActivity.class.getSimpleName();

    public static final String EXTRA_IMAGE_TO_SEND = "extra_image_to_send";

    private ImageView mImageShower;

    private RelativeLayout mTitleLayout;

    private ImageView mBackBtn;

    private TextView mTitle;

    private LinearLayout mBottomOperationBar;

    private Button mShareBtn;

    private View mCompressQualityLayout;

    private TextView mCompressQualityText;

    private FileItem mFileInfo;

    private void initImage() {
        // Does nothing when the view or the extra is missing, so neither the image nor the tap
        // listener is set up in that case.
        if (null != mImageShower && null != mFileInfo) {
            ImageLoaderManager.getInstance().displayExifImage(mFileInfo.getFilePath(), mImageShower,
                    R.drawable.albums_loading_button, null);
            mImageShower.setOnClickListener(new FloatViewClickListener(this));

        }
    }

    protected void changeFloatView() {
        // Both bars follow the title bar's visibility, so they always toggle together; isShown
        // also treats a view with a hidden ancestor as not shown.
        if (mTitleLayout.isShown()) {
            mBottomOperationBar.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mBottomOperationBar.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quickly_send_image_preview;
    }

    @Override
    protected void initView() {
        mImageShower = (ImageView) findViewById(R.id.image_to_send);

        mTitleLayout = (RelativeLayout) findViewById(R.id.relative_layout_title);
        mBackBtn = (ImageView) findViewById(R.id.back);
        mBackBtn.setOnClickListener(new BackClickListener(this));


        mTitle = (TextView) findViewById(R.id.title);

        mBottomOperationBar = (LinearLayout) findViewById(R.id.bottom_operation_bar);

        mShareBtn = (Button) findViewById(R.id.send);
        mShareBtn.setOnClickListener(this);

        mCompressQualityLayout = findViewById(R.id.quickly_send_image_compress_quality_setting);
        mCompressQualityLayout.setVisibility(View.GONE);
    }

    public void onBackClicked() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackClicked();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quickly_send_image_compress_quality_setting: {
                HashSet<Byte> types = new HashSet<Byte>();
                // The guide types to check are passed as a set of byte codes, and the second
                // argument is true.
                types.add((byte) 51);
                PrivilegeChangedGuideHelper helper = new PrivilegeChangedGuideHelper();
                helper.showGuideIfNeeded(types, true, this);
                break;
            }

            case R.id.send: {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "send_in_quick_send_image_preview");
                // The caller receives the image under this extras key as a single-item list;
                // result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK.
                ArrayList<FileItem> fileList = new ArrayList<FileItem>(1);
                fileList.add(mFileInfo);
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(
                        "com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_LOCAL_FILES", fileList);
                setResult(1, intent);
                finish();
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call runs ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // mFileInfo stays null when there are no extras or the key is absent, and the title
            // and image are then left unset.
            mFileInfo = bundle.getParcelable(EXTRA_IMAGE_TO_SEND);
        }

        if (mFileInfo != null) {
            mTitle.setText(mFileInfo.getFileName());
        }

        initImage();
    }

    @Override
    public void onGuideFinish(int ret) {

    }

    @Override
    public void onShowGuide(HashSet<Byte> guides) {
        // Skips launching the guide once the activity is finishing.
        if (!isFinishing()) {
            PrivilegeChangedGuideActivity.startUploadDialogActivity(this, guides, this);
        }
    }

    protected void setCompressQualityTextText() {
        PersonalConfigStore store = PersonalConfigStore.getInstance();
        // A stored level of 0, or no stored value, selects the small-size label; any other level
        // selects the original-image label.
        int compress_quality = store.getInt("upload_compress_image_level", 0);
        if (0 == compress_quality) {
            mCompressQualityText.setText(R.string.small_size_image);
        } else {
            mCompressQualityText.setText(R.string.original_image);
        }
    }

}
