/*
 * Stand-in for the phone's camera (a device) filming a code held before its lens: a preview frame
 * is the code drawn as a QR symbol in the middle of a white picture, in the NV21 format and at the
 * preview size of Android's camera, and it is handed to the preview callback the scanner gave the
 * camera, as the camera hands on each frame.
 */
package com.syvolin.standin.phonecamera;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

public final class PhoneCameraStandIn {
    private PhoneCameraStandIn() {
    }

    /** Its preview size (QVGA, landscape as the sensor sees it). */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;

    /** One frame of the code, from the phone's (only) camera, to the scanner. */
    public static void film(String code, Camera.PreviewCallback scanner) throws WriterException {
        Camera camera = Camera.open();
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(WIDTH, HEIGHT);
            camera.setParameters(parameters);
            // The frame reaches the callback once, synchronously on the calling thread and without
            // startPreview; Android's camera instead keeps delivering frames to a callback
            // registered with setPreviewCallback once startPreview has run.
            scanner.onPreviewFrame(frame(code, WIDTH, HEIGHT), camera);
        } finally {
            camera.release();
        }
    }

    /** NV21: a luminance byte per pixel (black modules on white), then neutral colour. */
    static byte[] frame(String code, int width, int height) throws WriterException {
        int side = Math.min(width, height) / 2;
        BitMatrix symbol = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, width * height, (byte) 255);
        int left = (width - symbol.getWidth()) / 2;
        int top = (height - symbol.getHeight()) / 2;
        for (int y = 0; y < symbol.getHeight(); y++) {
            for (int x = 0; x < symbol.getWidth(); x++) {
                if (symbol.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
