/*
 * Handles the three entries of the popup menu shown for a photo in the share fragment: send only
 * the clicked photo, switch to multi-select, or open a full-screen preview. The listener reads and
 * writes the fragment's fields directly (mClickPosition and mSelectedPositions), so the fragment
 * must set mClickPosition before the menu fires.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.provider.MediaStore;

import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.widget.PopupMenu;

/**
 * 相册fragment菜单点击事件响应
 */
class PhotoMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * 相册fragment
     */
    final P2PShareFilePhotoFragment fragment;

    /**
     * 构造器
     *
     * @param fragment
     */
    PhotoMenuItemClickListener(P2PShareFilePhotoFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.baidu.netdisA.ui.widget.PopupMenu.OnMenuItemClickListener#onItemClick
     * (int)
     */
    @Override
    public void onItemClick(int id) {
        // Ids 0, 1 and 2 are the menu entry indexes; any other id is ignored.
        switch (id) {
        // 选择
            case 0:
                // 设置点击项选中
                fragment.mSelectedPositions.clear();
                // Clearing first means only the clicked photo is sent, whatever was selected
                // before; the position is used as both key and value.
                fragment.mSelectedPositions.put(fragment.mClickPosition, fragment.mClickPosition);
                // 直接执行发送操作
                fragment.transfer(fragment.getTransmitFiles());
                break;
            // 多选
            case 1:
                // 多选
                fragment.enterSelectModeAndSelectItem();
                break;
            // 预览
            case 2:
                // 打开图片预览
                previewPhoto(fragment.mClickPosition);
                break;
            default:
                break;
        }
    }

    /**
     * 预览图片
     *
     * @param positon 图片位置
     */
    private void previewPhoto(int positon) {
        NetdiskStatisticsLog.updateCount("MTJ_6_2_0_050");

        // The preview runs its own MediaStore query: images whose DATA path matches the fragment's
        // SELECTION_ARGS pattern with LIKE, ordered by _ID descending. The positon argument is the
        // start index into those results, and the final 3 is passed through unchanged.
        PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA
                        + " like ?", P2PShareFilePhotoFragment.SELECTION_ARGS, MediaStore.Images.Media._ID + " desc ",
                positon, 3);
        new ImagePreviewLauncher().openImagePreview(fragment.getActivity(), params);
    }
}
