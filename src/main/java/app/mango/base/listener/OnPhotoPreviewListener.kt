package app.mango.base.listener

/** Shows a photo large: category 0 loads the photo at map, 1 opens the preview over a view of the given size. */
interface OnPhotoPreviewListener {
    fun onPhotoPreview(map: String?, category: Int, widthPixels: Float, heightPixels: Float)
}
