/*
 * Variant of the upload destination bar built from its own layout: an upload path row, a select
 * button, and a compression-quality button that is hidden when the view is created. The parent
 * handles the shared button ids first, then this class handles the path row and the quality
 * button. A quality tap asks PrivilegeChangedGuideHelper for a privilege guide, with this fragment
 * as the callback whose onShowGuide opens the guide activity. Path text goes to its own TextView
 * through an override of setUploadPathText.
 */
package com.baidu.netdisA.ui.localfile.upload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.account.ui.PrivilegeChangedGuideActivity;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.util.HashSet;

public class SelectCompressPathFragment extends SelectPathFragment implements IPrivilegeChangedGuideCallback {
    private static final String TAG = "SelectCompressPathFragment";
    private View mCompressQualityBtn;
    private TextView mCompressQualityText;
    private TextView mUploadPathText;
    private View mUploadPathBtn;

    @Override
    public void onClick(final View v) {
        // The parent handles select_file_btn and select_upload_btn first; the switch below only
        // adds this layout's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_upload_path_layout:
                if (mClickListener != null) {
                    mClickListener.clickUploadPathBtn();
                }
                break;

            case R.id.select_compress_quality_btn:
                // The guide request carries a set holding a single privilege code.
                HashSet<Byte> privilegeChangedSet = new HashSet<Byte>();
                privilegeChangedSet.add((byte) 51);
                PrivilegeChangedGuideHelper helper = new PrivilegeChangedGuideHelper();

                // 请求预约
                helper.showGuideIfNeeded(privilegeChangedSet, true, this);
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upload_compress_type, null);
    }

    @Override
    public void onGuideFinish(final int resultCode) {

    }

    @Override
    public void onShowGuide(final HashSet<Byte> privileges) {
        // The launch is skipped when the fragment is detached or its activity is already
        // finishing, since there is no live activity to start from.
        if (getActivity() != null && !getActivity().isFinishing()) {
            PrivilegeChangedGuideActivity.startUploadDialogActivity(getActivity(), privileges, this);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        // Sets up its views without calling the parent's onViewCreated, so every view used here
        // comes from upload_compress_type.
        mUploadPathBtn = view.findViewById(R.id.select_upload_path_layout);
        mUploadPathBtn.setOnClickListener(this);

        mCompressQualityBtn = view.findViewById(R.id.select_compress_quality_btn);
        // The quality button starts hidden.
        mCompressQualityBtn.setVisibility(View.GONE);

        mSelectOkBtn = (Button) view.findViewById(R.id.select_file_btn);
        mSelectOkBtn.setOnClickListener(this);

        mUploadPathText = (TextView) view.findViewById(R.id.select_upload_path_text);
        // Shows the path given through setFirstUploadPath. The parent's setUploadPath formats it,
        // and the override below writes it into mUploadPathText, which is why that view is looked
        // up first.
        setUploadPath(mFirstUploadPath);
    }

    protected void setCompressQualityTextText() {
        // A stored level of 0, which is also the default when no value is saved, shows the
        // high-quality label; any other value shows the low-quality label.
        int compressFlag =
                PersonalConfigStore.getInstance().getInt("upload_compress_image_level", 0);
        if (compressFlag == 0) {
            mCompressQualityText.setText(R.string.upload_compress_hight);
        } else {
            mCompressQualityText.setText(R.string.upload_compress_low);
        }
    }

    @Override
    protected void setUploadPathText(final String uploadPathText) {
        // Sends the parent's formatted path text to this layout's TextView instead of the parent's
        // button.
        mUploadPathText.setText(uploadPathText);
    }
}
