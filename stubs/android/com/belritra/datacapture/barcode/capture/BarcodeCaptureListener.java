// Stand-in for the belritra data-capture SDK (not served here): told of each barcode a capture reads.
package com.belritra.datacapture.barcode.capture;

public interface BarcodeCaptureListener {
    void onBarcodeScanned(BarcodeCapture barcodeCapture, String data);
}
