/*
 * Handles a tap on a local media bucket by writing category 0 and the bucket's id and name into
 * the activity's mBundle, then opening another LocalFileActivity for a result with request code 1.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import com.baidu.netdisA.ui.localfile.cloudp2p.BucketFragment;

class BucketClickListener implements BucketFragment.IOnBucketClickListener {
    final LocalFileActivity activity;

    BucketClickListener(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(String bucketId, String bucketName) {
        // These keys are written into the activity's own mBundle rather than a new one, so they
        // stay on it for any later use of that bundle.
        activity.mBundle.putInt("com.baidu.netdisA.ui.cloudp2p.pickfile.LocalFileActivity.EXTRA_FILE_CATEGORY", 0);
        activity.mBundle.putString("com.baidu.netdisA.ui.cloudp2p.pickfile.LocalFileActivity.EXTRA_BUCKET_ID", bucketId);
        activity.mBundle.putString("com.baidu.netdisA.ui.cloudp2p.pickfile.LocalFileActivity.EXTRA_BUCKET_NAME", bucketName);
        activity.startActivityForResult(LocalFileActivity.getIntent(activity, activity.mBundle),
                1);
    }
}
