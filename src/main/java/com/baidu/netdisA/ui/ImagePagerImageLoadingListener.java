/*
 * Reflects one page's image load in the pager UI. It holds the adapter, zoom view and progress bar
 * only through weak references, so each callback first checks that its target still exists and
 * skips it otherwise. Start shows the progress bar, and cancel, completion and failure hide it.
 * Completion tags the zoom view with the page position, failure disables zoom and shows an error
 * background, and both report the position back to the adapter.
 */
package com.baidu.netdisA.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.netdisA.R;
import com.baidu.netdisA.widget.ZoomImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.lang.ref.WeakReference;

class ImagePagerImageLoadingListener implements ImageLoadingListener {
    /**
     * Weak references let the views and adapter be collected while a load is still pending.
     */
    private WeakReference<ImagePagerAdapter> adapterRef;
    private WeakReference<ZoomImageView> imageViewRef;
    /**
     * Page index given at construction; it is used as the view tag and passed to the adapter.
     */
    private int position;
    private WeakReference<ProgressBar> progressBarRef;

    public ImagePagerImageLoadingListener(ImagePagerAdapter imagePagerAdapter, ZoomImageView zoomImageView, ProgressBar progressBar, int position) {
        this.adapterRef = new WeakReference<>(imagePagerAdapter);
        this.imageViewRef = new WeakReference<>(zoomImageView);
        this.progressBarRef = new WeakReference<>(progressBar);
        this.position = position;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        ProgressBar progressBar = this.progressBarRef.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        ProgressBar progressBar = this.progressBarRef.get();
        if (progressBar != null) {
            // Cancel hides the bar but does not notify the adapter, unlike completion and failure.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        ProgressBar progressBar = this.progressBarRef.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        ZoomImageView zoomImageView = this.imageViewRef.get();
        if (zoomImageView != null) {
            zoomImageView.setTag(Integer.valueOf(this.position));
        }
        ImagePagerAdapter imagePagerAdapter = this.adapterRef.get();
        if (imagePagerAdapter != null) {
            imagePagerAdapter.onImageLoadComplete(this.position);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ProgressBar progressBar = this.progressBarRef.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        ZoomImageView zoomImageView = this.imageViewRef.get();
        if (zoomImageView != null) {
            zoomImageView.setZoomable(false);
            zoomImageView.setBackgroundResource(R.drawable.image_loading_error);
        }
        ImagePagerAdapter imagePagerAdapter = this.adapterRef.get();
        if (imagePagerAdapter != null) {
            // Failure still counts as a finished load for the adapter, which receives the same
            // position as on success.
            imagePagerAdapter.onImageLoadComplete(this.position);
        }
    }
}
