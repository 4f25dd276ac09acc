package com.pelmebex.photo.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.ApolloClient
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.photo.bean.Template
import com.velbedex.home.bean.PhotoTemplate
import javax.inject.Inject

/**
 * The border panel of the photo edit: the template groups of the paper size, the group and
 * template last tapped (last*), the ones confirmed (final*, with the border's picture), and the
 * border the photo had before (used*). Results go out on liveData as 5, error set on failure.
 */
class PhotoBorderVm @Inject constructor(application: Application, val apolloClient: ApolloClient) :
    BaseViewModel(application) {
    var liveData = MutableLiveData<Any>()
    var error: String? = null
    val photoTemplates = ArrayList<PhotoTemplate>()

    var lastPosition = -1
    var lastPhotoTemplate: PhotoTemplate? = null
    var lastTemplatePosition = -1
    var lastTemplate: Template? = null

    var finalPosition = -1
    var finalPhotoType: PhotoTemplate? = null
    var finalTemplatePosition = -1
    var finalTemplate: Template? = null
    var finalBitmap: Bitmap? = null

    var usedTypeId: String? = null
    var usedTemplateId: String? = null

    /** The border the photo was saved with, chosen again when the templates arrive. */
    fun setUsedTemplateUrl(printBean: PicPrintBean?) {
        usedTypeId = printBean?.typeId
        usedTemplateId = printBean?.templateId
    }
}
