// Stand-in for the belritra data-capture SDK's Camera (a device camera, not served here). The real
// camera is the device's: a run plays the device's part by calling readCode(data), as if the lens
// saw a code; the code reaches the capture mode attached to the camera only while the camera is ON.
package com.belritra.datacapture.core.source;

import com.belritra.datacapture.core.common.async.Callback;

public final class Camera {
    /** What a capture mode registers to receive the codes the camera reads. */
    public interface CodeListener {
        void onCodeRead(String data);
    }

    private static Camera defaultCamera;
    private FrameSourceState currentState = FrameSourceState.OFF;
    private CodeListener codeListener;

    private Camera() {
    }

    /** The device's back camera; there is one per device, so every call returns the same one. */
    public static synchronized Camera getDefaultCamera() {
        if (defaultCamera == null) defaultCamera = new Camera();
        return defaultCamera;
    }

    public FrameSourceState getCurrentState() {
        return currentState;
    }

    public void switchToDesiredState(FrameSourceState state, Callback<? super Boolean> whenDone) {
        currentState = state;
        if (whenDone != null) whenDone.run(true);
    }

    /** A capture mode attaches here; a newer one replaces the older. */
    public void setCodeListener(CodeListener listener) {
        codeListener = listener;
    }

    /** The device's part: the lens sees a code. Returns whether a capture mode received it. */
    public boolean readCode(String data) {
        CodeListener listener = codeListener;
        if (currentState != FrameSourceState.ON || listener == null) return false;
        listener.onCodeRead(data);
        return true;
    }
}
