/*
 * Builds one square group avatar by loading up to columns×columns images and laying them out in a
 * centered grid on a light gray canvas. run does all of this synchronously, and loadImageSync
 * blocks for each image. The bitmap is stored in helper.shareBitmap before doneWhat is sent to
 * helper.resultHandler, so the handler finds it already set.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.baidu.netdisA.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 分享群聊头像合成类
 */
class GroupAvatarComposer implements Runnable {

    final ShareEmptyGroupLinkHelper helper;
    final ArrayList urls;
    final int columns;
    final int canvasSize;
    final int doneWhat;

    GroupAvatarComposer(ShareEmptyGroupLinkHelper helper, ArrayList urls, int columns, int canvasSize,
            int doneWhat) {
        this.helper = helper;
        this.urls = urls;
        this.columns = columns;
        this.canvasSize = canvasSize;
        this.doneWhat = doneWhat;
    }

    @Override
    public void run() {
        // Images are decoded as RGB_565 and cached on disk only; the loading picture is used while
        // loading, for an empty URI and on failure.
        DisplayImageOptions option = new DisplayImageOptions.Builder().showImageOnLoading(
                R.drawable.loading_picture).showImageForEmptyUri(R.drawable.loading_picture)
                .showImageOnFail(R.drawable.loading_picture).cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true).build();

        // 下载头像
        Bitmap[] imgs = new Bitmap[urls.size() < columns * columns ? urls.size() : columns
                * columns];
        // Only the first columns×columns URLs are used: 3 columns and 12 URLs load 9 images. Each
        // element is cast to String.
        for (int i = 0; i < urls.size() && i < columns * columns; i++) {
            imgs[i] = ImageLoader.getInstance().loadImageSync((String) urls.get(i), option);
        }

        // canvas间距
        float margin = canvasSize * 0.05f;
        // The margin is 5% of the canvas and tiles share the rest: canvasSize 100 and 3 columns
        // give margin 5 and width (100 - 20) / 3 ≈ 26.7.
        float width = (canvasSize - margin * (columns + 1)) / columns;
        int size = imgs.length;

        // 数组x*y表示第i行有y个头像
        int[] xy;
        if (size % columns > 0) {
            xy = new int[size / columns + 1];
        } else {
            xy = new int[size / columns];
        }

        // Rows are filled from the last one upward, so a partial row ends up on top: 5 images in 3
        // columns give xy = {2, 3}. With no images, xy is empty and only the gray background is
        // drawn.
        for (int i = xy.length - 1; i >= 0; i--) {
            if ((size / columns) > 0) {
                xy[i] = columns;
            } else {
                xy[i] = size % columns;
            }
            size -= columns;
        }

        // 准备画布
        Bitmap bitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int r = 230;
        int g = 230;
        int b = 230;
        canvas.drawColor(Color.rgb(r, g, b));

        // 绘制
        int index = 0;
        // Half a tile step per missing row or tile centers the grid vertically and short rows
        // horizontally; for xy = {2, 3}, the top and that row's left both shift by half a step.
        float top = margin + (columns - xy.length) / 2f * (margin + width);
        for (int i = 0; i < xy.length; i++) {
            float left = margin + (columns - xy[i]) / 2f * (margin + width);
            for (int j = 0; j < xy[i]; j++) {
                // A slot whose image did not load is filled with the loading picture, so every
                // tile is drawn.
                if (imgs[index] == null) {
                    imgs[index] = BitmapFactory.decodeResource(helper.context.getResources(), R.drawable.loading_picture);
                }
                Matrix matrix = new Matrix();
                // Each image is scaled to exactly width by width, so non-square images are
                // stretched.
                matrix.postScale(width / imgs[index].getWidth(),
                        width / imgs[index].getHeight());

                Bitmap roundBitmap = Bitmap.createBitmap(imgs[index], 0, 0,
                        imgs[index].getWidth(), imgs[index].getHeight(), matrix, true);
                canvas.drawBitmap(roundBitmap, left, top, paint);
                imgs[index].recycle();
                roundBitmap.recycle();
                left = left + margin + width;
                index++;
            }
            top = top + margin + width;
        }

        helper.shareBitmap = bitmap;
        helper.resultHandler.sendEmptyMessage(doneWhat);
    }

}
