/*
 * Specializes the image pager for recycle bin items. The bean loader comes from the recycle bin
 * cursor factory, or is null when no params are given, and the adapter is built from that loader's
 * beans and the inherited type. initFooterFragment adds a footer whose bottom bar listener is
 * RecycleBinImagePagerEditListener, and updateCurrentFile passes mCurrentBean to that footer, so
 * the footer must exist before the current file is updated.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.netdisA.preview.image.CursorPreviewBeanLoader;
import com.baidu.netdisA.preview.image.PagedPreviewBeanLoader;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.ui.ImagePagerActivity;
import com.baidu.netdisA.ui.ImagePagerAdapter;

public class RecycleBinImagePagerActivity extends ImagePagerActivity {
    @SuppressWarnings("unused")
    private static final String TAG = RecycleBinImagePagerActivity.class.getSimpleName();

    private RecycleBinImagePagerFooterFragment mFooterFragment;

    @Override
    protected PagedPreviewBeanLoader createPreviewBeanLoader(
            PreviewBeanLoaderParams params) {
        return params != null ? CursorPreviewBeanLoader.createRecycleBinLoader(params) : null;
    }

    @Override
    protected ImagePagerAdapter initAdapter() {
        // mImagePreviewBeanLoader must already be created when the adapter is built.
        return new RecycleBinImagePagerAdapter(this,
                mImagePreviewBeanLoader.getBeans(), type);
    }

    @Override
    protected void initFooterFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mFooterFragment = RecycleBinImagePagerFooterFragment.newInstance();
        mFooterFragment
                .setImagePagerBottomBarListener(new RecycleBinImagePagerEditListener(
                        this));
        transaction.add(2131558617, mFooterFragment);
        transaction.commit();
    }

    @Override
    protected void updateCurrentFile() {
        mFooterFragment.setCurrentBean(mCurrentBean);
    }
}
