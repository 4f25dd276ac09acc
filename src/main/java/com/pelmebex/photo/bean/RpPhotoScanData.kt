/*
 * Pairs a nullable identifier string with an optional nested RpPhotoScanMessage, both mutable.
 */
package com.pelmebex.photo.bean

data class RpPhotoScanData(
    var identifier: String?,
    var message: RpPhotoScanMessage?
)
