// Stand-in for the Android Image Cropper library's CropImageView (not served here): only the two
// option enums the crop request takes; the stand-in has no crop view on screen.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {}

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }
}
