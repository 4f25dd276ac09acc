package com.pelmebex.imagepicker.view

/** The crop frame of the picker. */
class CropImageView {
    enum class Style { RECTANGLE, CIRCLE }
}
