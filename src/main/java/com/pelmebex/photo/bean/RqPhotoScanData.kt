/*
 * Two nullable strings, with type defaulting to "card_crop" and action to "receive" when omitted.
 */
package com.pelmebex.photo.bean

data class RqPhotoScanData(
    var feature_key: String?,
    var img_url: String?,
    var type: String = "card_crop",
    var action: String = "receive"
)
