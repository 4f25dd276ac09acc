/*
 * Wraps a non-null, reassignable list of WxPicDocChoosenBean entries under the photoList property.
 */
package com.pelmebex.photo.bean

data class WxPicDocChooseResponse(

    var photoList: List<WxPicDocChoosenBean>

)
