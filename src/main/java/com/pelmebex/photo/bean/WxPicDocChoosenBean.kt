/*
 * Holds a single non-null, mutable url string, so equality and hashCode depend only on it.
 */
package com.pelmebex.photo.bean

data class WxPicDocChoosenBean(

    var url: String

)
