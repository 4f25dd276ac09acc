package core.home.ui.observer

import com.velbedex.home.fragment.PhotoPrintListFrag
import com.velbedex.home.viewmodel.PhotoListVm

/** The photos taken with the camera are ready; they join the list as picked ones do. */
class CapturedPhotoObserver(vm: PhotoListVm, fragment: PhotoPrintListFrag?) : PickedPhotoObserver(vm, fragment)
