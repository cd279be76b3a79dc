package com.baidu.netdisA.ui.cloudp2p;

import android.content.Intent;

import com.baidu.netdisA.cloudp2p.preview.ShareImageList;
import com.baidu.netdisA.preview.image.PagedPreviewBeanLoader;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.ui.ImagePagerActivity;

/**
 * 分享文件（会话、文件库）的图片预览. The images come from the share file rows of the intent's
 * loader params; a tap on the page toggles the title bar.
 */
public class ShareImagePagerActivity extends ImagePagerActivity {

    /**
     * Share images (type 5) page through ShareImageList. When the launcher asks for it, the start
     * position becomes the row count of the second params plus the offset.
     */
    @Override
    protected PagedPreviewBeanLoader createPreviewBeanLoader(PreviewBeanLoaderParams params) {
        if (params == null || params.type != SHARE_IMAGE) {
            return super.createPreviewBeanLoader(params);
        }
        Intent intent = getIntent();
        return ShareImageList.fromParams(params,
                intent.getBooleanExtra("com.baidu.netdisA.EXTRA_NEED_RECALCULATE_CURRENT_POSITION", false),
                (PreviewBeanLoaderParams) intent
                        .getParcelableExtra("com.baidu.netdisA.EXTRA_LOADER_PARAMS_FOR_RECALCULATE"),
                intent.getIntExtra("com.baidu.netdisA.EXTRA_RECALCULATE_POSITION_OFFSET", 0));
    }

    @Override
    protected void initView() {
        super.initView();
        mLoadingView.setOnClickListener(new ShareImageTitleToggleListener(this));
    }
}
