/*
 * Header for the shared-file detail screen showing the sharer's avatar, name and share time.
 * onCreateView inflates the layout, finds the three views and then fills them from the
 * FileDetailBean stored as "extra_bean" in the arguments.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.util.imageloader.AvatarCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MboxDetailHeadFragment extends BaseFragment {
    private static final String TAG = "MboxDetailHeadFragment";

    /**
     * 时间格式
     */
    private static final String sDateFormat = "yyyy-MM-dd  HH:mm";
    /**
     * 文件分享者的头像
     */
    private ImageView mAvatarView;

    /**
     * 文件分享者的用户名
     */
    private TextView mNameTextView;

    /**
     * 用户分享的时间
     */
    private TextView mTimeTextView;

    public static MboxDetailHeadFragment newInstance(Bundle savedInstanceState) {
        MboxDetailHeadFragment fragment = new MboxDetailHeadFragment();
        fragment.setArguments(savedInstanceState);
        return fragment;
    }

    private void initParamData() {
        // 当前暂时什么都不需要做
    }

    private void initTextView() {
        FileDetailBean fileDetailBean = (FileDetailBean) getArguments().getParcelable("extra_bean");
        // An empty avatar url shows the default photo directly. Otherwise AvatarCache loads the
        // url with the same drawable as fallback.
        if (TextUtils.isEmpty(fileDetailBean.mAvatarUrl)) {
            mAvatarView.setImageResource(R.drawable.info_icon_photo);
        } else {
            AvatarCache.getInstance().displayImage(fileDetailBean.mAvatarUrl, R.drawable.info_icon_photo, mAvatarView);
        }
        String name = fileDetailBean.mUname; //获取相应的用户名字
        mNameTextView.setText(getString(R.string.share_file_msg, name));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sDateFormat, Locale.getDefault());
        // mTime is treated as epoch milliseconds and formatted in the device's default locale.
        String timeString = simpleDateFormat.format(new Date(fileDetailBean.mTime));    //获取用户分享的时间
        mTimeTextView.setText(timeString);
    }

    /**
     * View初始化
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {

        // Inflated against the container without attaching, so the container's layout params
        // apply.
        mLayoutView = inflater.inflate(R.layout.multi_file_detail_fragment_header, container, false);
        mAvatarView = (ImageView) mLayoutView.findViewById(R.id.me_modify_uinfo_img);
        mNameTextView = (TextView) mLayoutView.findViewById(R.id.nickname_content_txt);
        mTimeTextView = (TextView) mLayoutView.findViewById(R.id.msg_time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initParamData();
        // Views must be found before initTextView writes into them.
        initView(inflater, container);
        initTextView();
        return mLayoutView;
    }
}
