package com.baidu.netdisA.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 *  Bitmap holder helper class to indicate degress of rotation
 *
 */
public class RotatedBitmap {
    private int rotation;
    private Bitmap bitmap;

    public RotatedBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getRotateMatrix() {
        // 图片旋转时的坐标位置变换，根据原点位置，旋转时从左上角为原点，旋转后为左下角为原点，所以需把原点
        // 设置为图片的中心点，然后做旋转变换，最后再把之前的图片中心点的位置变换回来，即减掉旋转后图片中心的
        // x位置和y位置的坐标
        // F' = P' + R * (F - P)
        // 先把旋转点的坐标设置为坐标原点
        Matrix matrix = new Matrix();
        // With no rotation or no bitmap, the identity matrix is returned.
        if (rotation != 0 && bitmap != null) {
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight()/ 2));
            // 在坐标原点进行旋转的变换
            matrix.postRotate(rotation);
            // 再把图片在Y轴方向移动自己图片的高度距离的一半，在X轴方向移动自己图片的宽度距离的一半
            matrix.postTranslate(getDisplayWidth() / 2f, getDisplayHeight() / 2f);
        }
        return matrix;
    }

    /**
     * True for odd multiples of 90, such as 90, 270 and -90, but 180 is false. Integer division
     * truncates, so 135 also counts as sideways.
     */
    public boolean isSideways() {
        return ((rotation / 90) % 2) != 0;
    }

    /**
     * A bitmap is required, otherwise this throws. With rotation 90, a 400x300 bitmap gives 300.
     */
    public int getDisplayWidth() {
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public int getDisplayHeight() {
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }
}
