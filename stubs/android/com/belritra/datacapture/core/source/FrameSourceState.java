// Stand-in for the belritra data-capture SDK (a device camera SDK, not served here): the states a
// frame source (the camera) can be asked to switch to.
package com.belritra.datacapture.core.source;

public enum FrameSourceState { OFF, ON }
