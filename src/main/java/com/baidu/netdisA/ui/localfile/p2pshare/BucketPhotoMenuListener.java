/*
 * Acts on the popup menu item chosen for the photo recorded in the fragment's mClickPhotoPath,
 * mClickPhotoPosition and mClickBucketPosition, which must be set before the menu shows. Item 0
 * sends only that photo, item 1 enters select mode for its bucket, and item 2 opens an image
 * preview at that photo.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.provider.MediaStore;
import android.view.View;

import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.widget.PopupMenu;

class BucketPhotoMenuListener implements PopupMenu.OnMenuItemClickListener {
    final P2PShareFileBucketFragment fragment;

    final View view;

    BucketPhotoMenuListener(P2PShareFileBucketFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(int position) {
        String bid = fragment.mBucketAdater.getBucketId(fragment.mClickBucketPosition);
        BucketInfo bucket = fragment.mBucketMap.get(bid);

        switch (position) {
            case 0: {
                // transmit current item.
                for (BucketInfo sent : fragment.mBucketMap.values()) {
                    sent.selectedPaths.clear();
                }
                bucket.selectedPaths.add(fragment.mClickPhotoPath);
                fragment.transfer(fragment.getTransmitFiles());
                break;
            }
            case 1: {
                // check transmit item.
                fragment.enterSelectModeAndSelectItem(view, bucket);
                break;
            }
            case 2: {
                NetdiskStatisticsLog.updateCount("MTJ_6_2_0_050");
                // Converts (bucket, child) into a position in the flattened list, used as the
                // preview's start index.
                int absPos = fragment.mBucketAdater.getChildAbsPosition(
                        fragment.mClickBucketPosition, fragment.mClickPhotoPosition);
                // The preview queries all external images sorted by bucket_id ascending then _id
                // descending, so absPos must count in that same order.
                PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "bucket_id asc ,_id desc ", absPos,
                        3);
                new ImagePreviewLauncher().openImagePreview(fragment.getActivity(),
                        params);
                break;
            }
            default:
                break;
        }
    }
}
