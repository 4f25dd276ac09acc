package com.pelmebex.base.bean

/** A position to upload: longitude and latitude in degrees. */
data class RqUploadLocation(val longitude: Double, val latitude: Double)
