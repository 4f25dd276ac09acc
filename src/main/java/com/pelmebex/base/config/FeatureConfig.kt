package com.pelmebex.base.config

/** The back end's feature keys of the print features. */
object FeatureConfig {
    /** A4 document printing (the conversion's feature_key). */
    @JvmStatic
    val featureKey4DocA4 = "doc_a4"

    /** Invoice printing. */
    @JvmStatic
    val featureKey4Invoice = "invoice"

    /** Handwriting erase of paper photos (the socket job's feature_key). */
    @JvmStatic
    val featureKey4PaperErase = "paper-erase"

    /** Question-frame detection on erased paper photos (the socket job's feature_key). */
    @JvmStatic
    val featureKey4AutoFrame = "auto-frame"
}
