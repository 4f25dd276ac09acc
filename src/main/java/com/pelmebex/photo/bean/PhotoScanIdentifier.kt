/*
 * Mutable data class pairing two nullable strings, channel and client_token, compared by value.
 */
package com.pelmebex.photo.bean

data class PhotoScanIdentifier(
    var channel: String?,
    var client_token: String?,
)
