/*
 * Holds a non-null list of integer lists, plus nullable message, failed flag and converted_url.
 */
package com.pelmebex.photo.bean

data class RpPhotoScanMessage(
    var rect: List<List<Int>>,
    var message: String?,
    var failed: Boolean?,
    var converted_url: String?
)
