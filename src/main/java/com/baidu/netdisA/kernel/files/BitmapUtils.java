/*
 * Decodes, rotates, scales, crops, composes and encodes Android bitmaps, and writes byte arrays to
 * files. Decoding first reads only the image bounds so calculateInSampleSize can pick a
 * downsampling factor, then decodes in RGB_565 and turns the result by the EXIF orientation
 * through rotateBitmap, which delegates to cropBitmap. Several allocating helpers catch
 * OutOfMemoryError and return null or a fallback bitmap instead of throwing, so callers must check
 * results. No instance state is kept; the only shared value is the thumbnail folder path that
 * ensureThumbnailDir creates.
 */
package com.baidu.netdisA.kernel.files;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片处理工具类
 * 
 */
public class BitmapUtils {

    /**
     * Absolute path built once at class load from the external storage root; ensureThumbnailDir
     * creates the folder on demand.
     */
    public final static String thumbnailDir = Environment.getExternalStorageDirectory().getPath() + "/BaiduNetdisk/.thumbnails/";
    /**
     * 计算需要显示的bitmap的采样率
     * 
     * @param options BitmapFactory.Options指定了图片的参数。
     * @param reqWidth 显示图片的目标宽度
     * @param reqHeight 显示图片的目标高度
     * @return 采样率
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The factor stays 1 when the image already fits both bounds, so small images are decoded
        // as they are.
        if (height > reqHeight || width > reqWidth) {

            // Height is used when the image is landscape but less than twice as wide, or portrait
            // and more than twice as tall; otherwise width. With a 1000x1000 target: 3000x2000
            // takes height, round(2000/1000)=2; 1000x3000 takes height, 3; 4000x1000 takes width,
            // 4; 1500x2000 takes width, round(1.5)=2.
            if (width > height && width < height * 2 || height > width * 2) {
                // Rounding to nearest means a ratio of 1.4 gives 1, so the decoded image can stay
                // larger than the target.
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

        }
        return inSampleSize;
    }

    /**
     * 读取图片exif中的方向信息，如果图片修改过，这些值可能还不是图片正确的显示方向
     * 
     * @param imagePath 文件路径
     * @return 旋转角度
     */
    private static int readExifRotation(String imagePath) {
        int result = 0;
        ExifInterface exif = null;
        // A failed read leaves exif null, and the method then reports 0 degrees.
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {

        }
        if (exif != null) {
            // -1 marks a missing tag; only the three rotation codes map to angles, and every other
            // orientation value falls to default and yields 0.
            int tmp = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (tmp != -1) {
                switch (tmp) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        result = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        result = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        result = 270;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                    default:
                        break;
                }
            }
        }

        return result;
    }

    /**
     * 创建Bitmap
     * 
     * @param width 宽度
     * @param height 高度
     * @param config 图片格式
     * @return 创建的图片
     */
    public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;
        try {
            // Running out of memory yields null instead of an error; invalid sizes are not caught
            // here.
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError ex) {
        }
        return bitmap;
    }

    /**
     * 旋转图片，调用者有义务释放传入的Bitmap。
     * 
     * @param source 要旋转的图片源数据
     * @param degrees 旋转的角度
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmap(Bitmap source, float degrees) {
        // Null or a zero angle returns the very same instance, so a caller comparing result and
        // input must not recycle both.
        if (source == null || degrees == 0) {
            return source;
        }

        Bitmap dest = null;
        try {
            int origWidth = source.getWidth(); 
            int origHeight = source.getHeight(); 
            Matrix matrix = new Matrix(); 
            matrix.postRotate(degrees); 
            // The full source rectangle is passed with filtering on, so the output takes the
            // rotated bounding box, e.g. 400x300 turned 90 degrees gives 300x400; a null result
            // means the allocation failed.
            dest = cropBitmap(source, 0, 0, origWidth, origHeight, matrix, true);
        } catch (OutOfMemoryError ex) {
            ex.toString(); 

        }
        return dest;
    }

    /**
     * 缩放图片
     * 
     * @param source 要缩放的图片源数据
     * @param width 缩放的宽度
     * @param height 缩放的高度
     * @return 缩放后的图片
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        if (source == null) {
            return null;
        } else {
            // Filtering is off, so pixels are sampled without smoothing; allocation failures are
            // not caught here.
            return Bitmap.createScaledBitmap(source, width, height, false);
        }
    }

    /**
     * Wraps Bitmap.createBitmap with a transform and turns out-of-memory into a null return; the
     * x, y, width, height region must lie inside source.
     */
    public static Bitmap cropBitmap (Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(source, x, y, width, height, m, filter);
        } catch (OutOfMemoryError e) {

        }
        return bitmap;
    }

    /**
     * 图片居中的方式将最新的图盖在原图上，调用者有义务释放传入的Bitmap。
     * 
     * @param coverImage 最新的图
     * @param coverWidth 最新的图在新图上的宽度
     * @param coverHeight 最新的图在新图上的高度
     * @param bottomImage 原图
     * @param bottomWidth 原图在新图上的宽度
     * @param bottomHeight 原图在新图上的高度
     * @return 新图
     */
    public static Bitmap drawCenteredOnBackground(Bitmap coverImage, int coverWidth, int coverHeight, Bitmap bottomImage, int bottomWidth,
            int bottomHeight) {

        Bitmap newImage = null;
        try {
            // Both inputs are rescaled to their target sizes first, so the source rectangles below
            // can use those target sizes directly.
            coverImage = BitmapUtils.scaleBitmap(coverImage, coverWidth, coverHeight);
            bottomImage = BitmapUtils.scaleBitmap(bottomImage, bottomWidth, bottomHeight);

            // The result takes the bottom image's size; if it cannot be allocated, the scaled
            // bottom image is returned without the cover.
            newImage = createBitmapSafe(bottomWidth, bottomHeight, Bitmap.Config.ARGB_8888);
            if (newImage == null) {
                return bottomImage;
            }

            Canvas canvas = new Canvas(newImage);

            // Fully transparent fill, so any area the bottom image leaves uncovered stays clear.
            canvas.drawColor(0x00ffffff);

            RectF dstTmp = new RectF(0, 0, bottomWidth, bottomHeight);
            canvas.drawBitmap(bottomImage, new Rect(0, 0, bottomWidth, bottomHeight), dstTmp, new Paint());
            // Released as soon as it is drawn so its memory is free before the cover is drawn.
            bottomImage.recycle();

            // Centering offsets, e.g. bottom 200x200 and cover 100x60 give x=50, y=70; a cover
            // larger than the bottom gives negative offsets and is clipped by the canvas.
            int x = (bottomWidth - coverWidth) / 2;
            int y = (bottomHeight - coverHeight) / 2;
            RectF dst = new RectF(x, y, x + coverWidth, y + coverHeight);
            canvas.drawBitmap(coverImage, new Rect(0, 0, coverWidth, coverHeight), dst, new Paint());
            coverImage.recycle();

        } catch (OutOfMemoryError ex) {
            newImage = bottomImage;
        }

        return newImage;

    }

    /**
     * 从srcRect中截取位图
     * 
     * @param source 源数据
     * @param region 截取位置
     * @return 新图片
     */
    public static Bitmap copyRegion(Bitmap source, Rect region) {
        // Output size equals the region, e.g. Rect(10,20,110,70) gives a 100x50 bitmap; RGB_565
        // has no alpha channel.
        int width = region.right - region.left;
        int height = region.bottom - region.top;
        Bitmap dstImage = createBitmapSafe(width, height, Bitmap.Config.RGB_565);
        if (dstImage == null) {
            return null;
        }

        Canvas canvas = new Canvas(dstImage);
        RectF dstTmp = new RectF(0, 0, width, height);
        // Source region and destination have the same size, so the pixels are copied without
        // scaling.
        canvas.drawBitmap(source, region, dstTmp, new Paint());

        return dstImage;
    }

    /**
     * 解码文件中的图片返回一个图片-->支持图片缩放和图片旋转等功能
     * 
     * @param imagePath 图片路径
     * @param maxSide 最大的边
     * @return bitmap
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int maxSide) {
        Bitmap oriBitmap = null;
        Bitmap corpImage = null;
        try {
            if (imagePath != null) {

                BitmapFactory.Options options = new BitmapFactory.Options();

                // A zero maxSide skips the bounds pass and decodes at full resolution.
                if (maxSide != 0) {
                    // The bounds-only pass fills outWidth and outHeight without allocating pixels;
                    // the same options object then carries inSampleSize into the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    options.inSampleSize = calculateInSampleSize(options, maxSide, maxSide);
                }

                // Must be reset, otherwise the second decode would again return no pixels.
                options.inJustDecodeBounds = false;
                // RGB_565 uses half the memory per pixel of ARGB_8888 but drops transparency.
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                // An unreadable file gives null here, which rotateBitmap passes straight through.
                oriBitmap = BitmapFactory.decodeFile(imagePath, options);

                // Rotation runs after sampling, so it works on the smaller bitmap.
                oriBitmap = BitmapUtils.rotateBitmap(oriBitmap, readExifRotation(imagePath));

                corpImage = oriBitmap;

            }
        } catch (OutOfMemoryError ex) {
            oriBitmap = null;
            corpImage = null;
        }
        return corpImage;
    }

    /**
     * 利用发送过来的图片数据保存图片 
     * 
     * @param file 数据保存的路径-->文件的绝对路径
     * @param data 图片数据
     */
    public static String writeBytesToFile(File file, byte[] data) {
        // 删除已存在的文件
        if (file.exists()) {
            // Any existing file is removed first, even when data is null, so a null payload leaves
            // no file behind.
            file.delete();
        }
        if ( data == null ) {
            return "" ;
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            fout.write(data);
            fout.flush();
        } catch (FileNotFoundException e) {
            e.getMessage();
            return "" ;
        } catch (IOException e) {
            e.getMessage();
            return "" ;
        } finally {
            // Closing in finally releases the file handle on success and on either failure path.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.getMessage();
                }

            }
        }
        // The path is returned only when the write succeeded; failures return "".
        return file.getAbsolutePath() ;
    }

    /**
     * 利用发送过来的图片数据保存图片 
     * 
     * @param fName 保存文件名字 
     * @param data 图片数据
     */
    public static String writeBytesToDirectory(String fName, byte[] data, File dir) {
    	// 判断file所在的目录是否存在
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // stream fails and the method returns an empty string.
            dir.mkdirs();
        }

        File file = new File(dir, fName);
        if (file.exists()) {
            // The old file is deleted before the null check, matching writeBytesToFile: null data
            // leaves no file and returns "".
            file.delete();
        }
        if ( data == null ) {
            return "" ;
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            fout.write(data);
            fout.flush();
        } catch (FileNotFoundException e) {
            e.getMessage();
            return "" ;
        } catch (IOException e) {
            e.getMessage();
            return "" ;
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.getMessage();
                }

            }
        }
        // Reached only after a successful write and flush.
        return file.getAbsolutePath() ;
    }
    /**
     * 确认图片缩放缓存目录存在<br/>
     * /sdcard/BaiduNetdisk/.thumbnails/
     */
    public static void ensureThumbnailDir() {
        File fDir = new File(BitmapUtils.thumbnailDir);
        if (!fDir.exists()) {
            fDir.mkdirs();
        }
    }
    /**
     * 图片以png格式存为bytes
     * 
     * @param bitmap 要转成bytes的图片
     * @return
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {


        if ( bitmap == null ){
            return null ;
        }
        // 将bitmap保存成byte
        ByteArrayOutputStream oStream = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value of 75.
        bitmap.compress(Bitmap.CompressFormat.PNG, 75, oStream);
        return oStream.toByteArray();
    }

    /**
     * 图片压缩为jpeg格式
     * 
     * @param bitmap
     * @param compress
     * @param isRecycle
     * @return bytes
     */
    public static byte[] compressToJpeg(Bitmap bitmap, int compress, boolean isRecycle) {
        ByteArrayOutputStream oStream = new ByteArrayOutputStream();
        // compress expects a quality from 0 to 100, higher meaning larger output with less loss.
        bitmap.compress(Bitmap.CompressFormat.JPEG, compress, oStream);

        // Recycling comes after compress, so the encoded bytes are already in the stream.
        if (isRecycle) {
            bitmap.recycle();
        }
        byte[] result = oStream.toByteArray();
        try {
            oStream.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return result;
    }

    /**
     * 图片压缩为jpeg格式
     * 
     * @param bitmap
     * @param isRecycle
     * @return
     */
    public static byte[] compressToJpeg(Bitmap bitmap, boolean isRecycle) {
        // Uses a default JPEG quality of 75.
        return compressToJpeg(bitmap, 75, isRecycle);
    }

    /**
     * Drawable 转 byte[]
     * 
     * @param drawable Drawable
     * @return byte[]
     */
    public static byte[] drawableToPngBytes(Drawable drawable) {
        return bitmapToPngBytes(drawableToBitmap(drawable));
    }

    /**
     * 读取Stream流
     * 
     * @param sInputStream
     * @return byte[]
     */
    public static byte[] readStreamFully(InputStream sInputStream) {
        ByteArrayOutputStream oStream = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len;
        try {
            // Reads 1 KB chunks until read returns -1 at end of stream, writing only the len bytes
            // actually filled.
            while ((len = sInputStream.read(b, 0, b.length)) != -1) {
                oStream.write(b, 0, len);
            }

            return oStream.toByteArray();
        } catch (Exception e) {
            // Any failure, including a null stream, ends here and makes the method return null
            // instead of partial data.
            e.getMessage();
        } finally {
            if (sInputStream != null) {
                try {
                    // The stream is always closed, so callers cannot keep reading from it
                    // afterwards.
                    sInputStream.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
        return null;
    }

    /**
     * Drawable 转 bitmap
     * 
     * @param drawable drawable
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Non-opaque drawables get ARGB_8888 to keep alpha, opaque ones the smaller RGB_565; a
        // drawable without an intrinsic size reports -1, and createBitmap then throws, uncaught
        // here.
        Bitmap tmpBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(tmpBitmap);
        // Bounds must be set before drawing, since a drawable paints only inside its bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return tmpBitmap;
    }

    /**
     * 生成拍照后的文件名字
     */
    public static String createImageFileName() {
        // 设置保存图片的名字格式
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        // The quoted literal gives names like IMG_ followed by year, month and day, an underscore,
        // then hour, minute and second, in the default time zone; two calls in the same second
        // give the same name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return simpleDateFormat.format(date);
    }

    /**
     * 释放Bitmap占用的内存
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // Skipping null and already recycled bitmaps makes repeated calls harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}
