/*
 * Wraps a drawable resource id and a Context as an ItemView whose view is a full-size ImageView
 * that crops the image to fill its bounds.
 */
package com.baidu.netdisA.ui.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public  class ImageResourceItemView implements ItemView {
    private int imageResId = 0;
    private Context context = null;

    public ImageResourceItemView(int resid, Context context) {
        super();
        this.imageResId = resid;
        this.context = context;
    }

    @Override
    public View getItemView() {
        // A new ImageView is built on every call, so repeated calls return different view objects;
        // since nothing is cached, clear has nothing to reset.
        View imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ImageView) imageView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((ImageView) imageView).setImageResource(imageResId);

        return imageView;
    }

    @Override
    public void clear() {

    }

}
