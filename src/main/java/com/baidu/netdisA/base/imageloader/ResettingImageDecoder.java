/*
 * Decodes an image for Universal Image Loader in two passes over one stream: the first pass reads
 * size and EXIF rotation, then the stream is rewound or reopened, and the second pass decodes with
 * options sized from the first. Requests whose downloader extra is "CACHE_ONLY" open no stream and
 * get null. Any stream opened is closed in the finally block, whatever happens.
 */
package com.baidu.netdisA.base.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.IOException;
import java.io.InputStream;

public class ResettingImageDecoder extends BaseImageDecoder {

    public ResettingImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    @Override
    public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
        Bitmap decodedBitmap = null;
        Object extraForDownloader = imageDecodingInfo.getExtraForDownloader();
        // With the CACHE_ONLY extra the else branch is skipped, so decodedBitmap stays null and is
        // returned as is.
        if (extraForDownloader != null && "CACHE_ONLY".equals(extraForDownloader)) {
            //cache only
        } else {
            InputStream ins = getImageStream(imageDecodingInfo);
            try {
                ImageFileInfo imageInfo = defineImageSizeAndRotation(ins, imageDecodingInfo);
                BitmapFactory.Options decodingOptions = prepareDecodingOptions(imageInfo.imageSize, imageDecodingInfo);
                // The size probe has consumed the stream, so it must be rewound before the real
                // decode. resetStream may hand back a different stream, which is why ins is
                // reassigned; the finally then closes the new stream.
                ins = resetStream(ins, imageDecodingInfo);
                decodedBitmap = BitmapFactory.decodeStream(ins, null, decodingOptions);
                if (decodedBitmap == null) {
                    String.format("Image can't be decoded [%s]", imageDecodingInfo.getImageKey());
                } else {
                    // Applies exact scaling, plus the EXIF rotation and horizontal flip found by
                    // the probe. A null bitmap skips this step and is returned as null.
                    decodedBitmap = considerExactScaleAndOrientaiton(decodedBitmap, imageDecodingInfo, imageInfo.exif.rotation,
                            imageInfo.exif.flipHorizontal);
                }
            } finally {
                IoUtils.closeSilently(ins);
            }
        }
        return decodedBitmap;
    }

    @Override
    protected InputStream resetStream(InputStream imageStream, ImageDecodingInfo decodingInfo) throws IOException {
        // Tries reset on the given stream first. If reset throws, for example because the stream
        // has no valid mark, the old stream is closed and a fresh one is opened from the same
        // decoding info.
        InputStream ins = imageStream;
        try {
            ins.reset();
        } catch (IOException e) {
            IoUtils.closeSilently(ins);
            ins = getImageStream(decodingInfo);
        }
        return ins;
    }

}
