// Stand-in for Tencent's QBar QR code engine (com.tencent.qbar.QbarNative), over ZXing core.
package com.tencent.qbar;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class QbarNative {
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public QbarNative() {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /** Sets up the decoder: format "ANY" reads every symbology ZXing knows; 1 when ready, -1 for an unknown charset. */
    public int a(int mode, int searchMode, int scanMode, String format, String charset) {
        if (!Charset.isSupported(charset)) {
            return -1;
        }
        hints.put(DecodeHintType.CHARACTER_SET, charset);
        if (!"ANY".equals(format)) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.valueOf(format)));
        }
        return 1;
    }

    /** Chooses the readers; id 2 is the QR code reader, which then is the only one used. Returns the readers kept. */
    public int a(int[] readers, int count) {
        for (int i = 0; i < count; i++) {
            if (readers[i] == 2) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
                return 1;
            }
        }
        return 0;
    }

    /** Engine version. */
    public static String a() {
        return "ZXing core";
    }

    /**
     * QR code of content, black on white: format 0 is QR code, ecLevel 0-3 is L, M, Q, H, version 1-40 or
     * less than 1 for the smallest that fits. Null when the content does not fit.
     */
    public static Bitmap a(String content, int width, int height, int format, int ecLevel, String charset, int version) {
        Map<EncodeHintType, Object> encodeHints = new EnumMap<>(EncodeHintType.class);
        encodeHints.put(EncodeHintType.CHARACTER_SET, charset);
        encodeHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.values()[ecLevel]);
        if (version > 0) {
            encodeHints.put(EncodeHintType.QR_VERSION, version);
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, encodeHints);
        } catch (WriterException e) {
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Text of the code in a camera preview frame (NV21: its first width*height bytes are the luminance), or null. */
    public String decode(byte[] yuv, int width, int height) {
        return decode(new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false));
    }

    /** Text of the code in the bitmap, or null. */
    public String decode(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return decode(new RGBLuminanceSource(w, h, pixels));
    }

    private String decode(LuminanceSource source) {
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
