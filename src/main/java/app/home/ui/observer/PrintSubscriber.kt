package app.home.ui.observer

import app.common.net.observer.ApiObserver
import com.pelmebex.datasql.bean.PicPrintBean
import com.velbedex.home.viewmodel.PhotoAppendVm

/**
 * The picked photos are copied for the collage: the collage screen (the kept route) opens with
 * them, its title and size type; the loading ends (-1) either way.
 */
class PrintSubscriber(private val vm: PhotoAppendVm) : ApiObserver<Any>() {
    override fun onSuccess(t: Any) {
        @Suppress("UNCHECKED_CAST")
        val photos = ArrayList(t as List<PicPrintBean>)
        vm.resultLiveData.value = -1
        if (photos.isEmpty()) return
        vm.printPhotos = photos
        vm.templateKey = photos.size
        vm.appendPostcard?.withString("key_title", vm.extra)
            ?.withString("key_size_type", vm.sizeType)
            ?.withParcelableArrayList("photo_list", photos)
            ?.navigation()
    }

    override fun onError(ex: Throwable?, message: String?) {
        vm.resultLiveData.value = -1
    }
}
