package com.prilatec.utils.others

/**
 * An image-picking screen ([ImagePickerUtility2]) that also declares the location callbacks its
 * screens implement.
 */
abstract class ImagePickerUtility : ImagePickerUtility2() {
    abstract fun onLocationGet(latitude: String?, longitude: String?)

    abstract fun onPermissionGranted()
}
