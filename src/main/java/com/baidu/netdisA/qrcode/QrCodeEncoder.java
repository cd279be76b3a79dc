/*
 * Renders a string as a square QR code bitmap, sized to five eighths of the screen's shorter side,
 * using the ZXing MultiFormatWriter. createQrBitmap takes the target size from getQrSize and an
 * optional charset hint from detectCharset, then encodes the text into a BitMatrix. It copies each
 * module into an ARGB pixel array, black for set modules and light grey for unset ones.
 */
package com.baidu.netdisA.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeEncoder {
    
    private static int getQrSize() {
        int screenWidth = DisplayHelper.getScreenWidth();
        int screenHeight = DisplayHelper.getScreenHeight();
        // Multiplying before dividing keeps precision: on a 1080x1920 screen, 1080 * 5 / 8 = 675
        // pixels per side.
        return ((screenWidth >= screenHeight ? screenHeight : screenWidth) * 5) / 8;
    }

    public static Bitmap createQrBitmap(String content) throws WriterException {
        int qrSize = getQrSize();
        Bitmap qrBitmap = null;
        if (content == null) {
            return null;
        }

        // Prepare hints map
        String encoding = detectCharset(content);
        Map<EncodeHintType, Object> hints = null;
        // The hint map stays null unless some character is above 0xFF, which leaves ZXing on its
        // default charset.
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
         }

        // Create QR Code content
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE,
                    qrSize, qrSize, hints);
        } catch (IllegalArgumentException iae) {
            return qrBitmap;
        }

        // The size is read back from the matrix instead of reusing qrSize.
        int width = result.getWidth();
        int height = result.getHeight();
        
        // Generate Pixels array from QR Code
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, so the index offset + x matches the stride of
                // width passed to setPixels.
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : 0xFFF7F7F7;
            }
        }

        qrBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return qrBitmap;
    }

    private static String detectCharset(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8"; //$NON-NLS-1$
            }
        }
        return null;
    }
}
