// Stand-in for the belritra data-capture SDK's BarcodeCapture (not served here): the capture mode
// that turns what a camera reads into barcodes for its listener.
package com.belritra.datacapture.barcode.capture;

import com.belritra.datacapture.core.source.Camera;

public final class BarcodeCapture {
    private BarcodeCaptureListener listener;

    private BarcodeCapture() {
    }

    public static BarcodeCapture forCamera(Camera camera) {
        BarcodeCapture capture = new BarcodeCapture();
        camera.setCodeListener(data -> {
            BarcodeCaptureListener l = capture.listener;
            if (l != null) l.onBarcodeScanned(capture, data);
        });
        return capture;
    }

    public void setListener(BarcodeCaptureListener listener) {
        this.listener = listener;
    }
}
