/*
 * Runs the screen that edits one print photo: it loads the bitmap into a crop view, lets the user
 * pick a border template and tune brightness, contrast and saturation, rotates the image and saves
 * the result. loadData reads the intent, then queues view setup with post. Both view models share
 * one LiveData, and onChanged handles its integer codes. Bottom panels open and close by animating
 * their height in dp, and work starts when the animation reaches its end value. Border picks go
 * from "last" (previewed) to "final" (confirmed) fields; colour values go current → temp → saved.
 */
package com.pelmebex.photo.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.apollographql.apollo.rx2.Rx2Apollo
import com.bumptech.glide.Glide
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.beauty.seekbar.BubbleSeekBar
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.photo.R
import com.velbedex.home.bean.PhotoTemplate
import com.pelmebex.photo.bean.Template
import com.pelmebex.photo.viewmodel.PhotoBorderVm
import com.pelmebex.photo.viewmodel.PhotoEditVm
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import modules.app.base.util.DeviceUtils
import modules.app.base.util.SizeUtils
import modules.app.beauty.widget.RotateListener
import com.pelmebex.common.log.Logger2
import com.pelmebex.network.ApiClient
import app.base.rx.RxSchedulers
import modules.app.photo.adapter.TemplateAdapter
import modules.app.photo.adapter.TitleAdapter
import modules.app.photo.databinding.PhotoEditBinding
import modules.app.photo.task.BitmapMapper
import modules.app.photo.task.BorderImageTarget
import modules.app.photo.task.EditSubscriber
import modules.app.photo.task.FeatureMapper
import modules.app.photo.task.FeatureSubscriber
import modules.app.photo.task.SaveSubscriber
import modules.app.photo.task.TemplateMapper
import modules.app.photo.task.TemplateSubscriber
import com.pelmebex.common.utils.DensityUtils
import modules.graphql.feature.FeatureRequest
import modules.graphql.media.MediaRequest
import support.rx.RxUtils
import javax.inject.Inject

@Route(path = "/ph/PhotoEditAct")
@AndroidEntryPoint
class PhotoEditAct : Hilt_PhotoEditAct<PhotoEditBinding>(), Observer<Any>, RotateListener,
    BubbleSeekBar.OnProgressChangedListener {

    /**
     * Scoped to this activity, so it keeps the bitmap, sizes and colour values across
     * configuration changes.
     */
    val photoEditVm by viewModels<PhotoEditVm>()

    /**
     * Holds the template lists and both the pending ("last*") and confirmed ("final*") border
     * choices; it receives the same LiveData as photoEditVm in loadData.
     */
    val photoBorderVm by viewModels<PhotoBorderVm>()

    @Inject
    lateinit var titleAdapter: TitleAdapter

    @Inject
    lateinit var templateAdapter: TemplateAdapter

    override fun setLayoutId(): Int {
        return R.layout.ph_act_photo_edit
    }

    override fun initResource(): Byte {
        return 0
    }

    /**
     * Intent parsing must finish before the observers and posted tasks below, since they all read
     * ratio, sizeType and printBean from photoEditVm.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        photoEditVm.position = intent.getIntExtra("position", -1)
        photoEditVm.sizeType = intent.getStringExtra("key_size_type")
        // parseSize returns width at index 0 and height at index 1; the ratio derived from them is
        // applied to the crop view, the border view and the edit view, so all three share one
        // aspect.
        val size = SizeUtils.parseSize(photoEditVm.sizeType)
        photoEditVm.sizeWidth = size[0]
        photoEditVm.sizeHeight = size[1]
        photoEditVm.ratio = photoEditVm.sizeWidth / photoEditVm.sizeHeight
        val printBean = intent.getParcelableExtra<PicPrintBean>("item")
        photoEditVm.printBean = printBean
        // The saved and current colour values both start from the stored print item. Saved values
        // are restored on cancel; current values drive the seek bar.
        if (printBean != null) {
            photoEditVm.savedBright = printBean.bright
            photoEditVm.mCurrentBright = photoEditVm.savedBright
            photoEditVm.savedContrast = printBean.contrast
            photoEditVm.mCurrentContrast = photoEditVm.savedContrast
            photoEditVm.savedSaturation = printBean.saturation
            photoEditVm.mCurrentSaturation = photoEditVm.savedSaturation
        }
        photoEditVm.editMode = 1
        Logger2.log(
            "PhotoEditVm position ${photoEditVm.position},printBean=${photoEditVm.printBean},ratio=${photoEditVm.ratio}"
        )
        // A missing position (default -1) or print item means there is nothing to edit. The screen
        // cancels and returns before any observer or layout task is set up.
        if (photoEditVm.position == -1 || photoEditVm.printBean == null) {
            onBackPressed()
            return
        }
        mDataBind.isJd = DeviceUtils.isJd(this)
        // Observing with this activity as both owner and observer ties delivery to its lifecycle;
        // every code goes to onChanged.
        photoEditVm.liveData.observe(this, this)
        photoBorderVm.setUsedTemplateUrl(photoEditVm.printBean)
        // Sharing one LiveData lets border loading results (code 5) arrive in the same onChanged
        // as the edit and save codes.
        photoBorderVm.liveData = photoEditVm.liveData
        mDataBind.colorBottomLayout.editAct = this
        mDataBind.editVm = photoEditVm
        // These run later on the main thread, after loadData returns, so the views are attached
        // when the ratio is applied and loading starts.
        mDataBind.cropView.post { setupCropRatio() }
        mDataBind.homePhotoEditActBorder.post { setupBorderRatio() }
        mDataBind.homePhotoEditActCrop.post { initPhotoEditView() }
        mDataBind.colorSetHeaderParent.colorProgress.setOnScaleValueUpdateListener(this)
        mDataBind.colorBottomLayout.colorSeekBar.setOnProgressChangedListener(this)
        // The colour panel opens with brightness selected and the seek bar showing its current
        // value.
        setColorType(1)
    }

    override fun setTopView(): View {
        return mDataBind.homePhotoEditActTop
    }

    /**
     * Every exit through back, onBack or a failed start reports RESULT_CANCELED.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun setupCropRatio() {
        mDataBind.cropView.ratio = photoEditVm.ratio
        mDataBind.cropView.setEnableRectMask(true)
    }

    private fun setupBorderRatio() {
        mDataBind.homePhotoEditActBorder.setRatio(photoEditVm.ratio)
    }

    /**
     * Shows the loading overlay, which stays until onChanged receives a code. The bitmap is loaded
     * on the io scheduler, then BitmapMapper runs on the main thread with the crop view. The
     * disposable is kept in observerLog.
     */
    private fun initPhotoEditView() {
        showLoading()
        setLoadingText(R.string.base_common_init_photo)
        mDataBind.homePhotoEditActCrop.setSizeRatio(photoEditVm.ratio)
        val crop = mDataBind.homePhotoEditActCrop
        photoEditVm.sourceBitmap = null
        photoEditVm.observerLog = Observable.create<Bitmap> { emitter -> photoEditVm.loadBitmap(emitter) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(BitmapMapper(crop, photoEditVm))
            .subscribeWith(EditSubscriber(photoEditVm))
    }

    /**
     * The value must be a Number, or the cast throws. Code 1 only hides loading; 3 also shows the
     * loading error or overlays the print item's template; 2 reports a failed save; 5 builds the
     * border lists. Any other code is ignored.
     */
    override fun onChanged(value: Any) {
        val what = (value as Number).toInt()
        when (what) {
            1 -> {
                hideLoading()
            }
            3 -> {
                hideLoading()
                if (!photoEditVm.errorMsg.isNullOrEmpty()) {
                    tip(photoEditVm.errorMsg)
                    onBackPressed()
                } else {
                    GlideImageLoader.get().loadImage(
                        this,
                        photoEditVm.printBean?.templatePath,
                        mDataBind.homePhotoEditActBorder
                    )
                }
            }
            2 -> {
                hideLoading()
                val error = getString(R.string.ph_piceditact_save_error)
                tipSad(error, false)
            }
            5 -> {
                hideLoading()
                if (!photoBorderVm.error.isNullOrEmpty()) {
                    tip(photoBorderVm.error)
                } else {
                    mDataBind.borderLayout.homeIncludeEditBorderType.layoutManager =
                        LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                    // Tapping the selected type only reassigns lastPhotoTemplate. Tapping another
                    // type clears the old type's flag, refreshes both rows and swaps the template
                    // list to the new type's templates.
                    titleAdapter.setOnTemplateTypeClickListener { photoTemplate: PhotoTemplate, position: Int ->
                        val changed: Boolean
                        if (position == photoBorderVm.lastPosition) {
                            photoBorderVm.lastPhotoTemplate = photoTemplate
                            changed = false
                        } else {
                            val lastPhotoTemplate = photoBorderVm.lastPhotoTemplate
                            if (lastPhotoTemplate != null) {
                                lastPhotoTemplate.select = false
                                titleAdapter.updateItem(photoBorderVm.lastPosition)
                            }
                            photoTemplate.select = true
                            titleAdapter.updateItem(position)
                            photoBorderVm.lastPosition = position
                            photoBorderVm.lastPhotoTemplate = photoTemplate
                            changed = true
                        }
                        if (changed) {
                            templateAdapter.setData(photoTemplate.templates)
                        }
                    }
                    // setHasStableIds must come before setAdapter, because RecyclerView.Adapter
                    // refuses the change once it has registered observers.
                    titleAdapter.setData(photoBorderVm.photoTemplates)
                    titleAdapter.setHasStableIds(true)
                    mDataBind.borderLayout.homeIncludeEditBorderType.setAdapter(titleAdapter)

                    mDataBind.borderLayout.homeIncludeEditBorder.layoutManager =
                        LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                    // The previous template's flag is cleared first. If it belongs to the same
                    // type, its row is in this list and is refreshed too. Re-tapping the same
                    // position sets the flag back and skips reloading the preview. For example,
                    // typeId A at position 2, then A at 4, refreshes rows 2 and 4.
                    templateAdapter.setOnTemplateClickListener { template: Template, position: Int ->
                        var changed = true
                        val lastTemplate = photoBorderVm.lastTemplate
                        lastTemplate?.select = false
                        if (lastTemplate != null && TextUtils.equals(lastTemplate.typeId, template.typeId)) {
                            // same type list: the previous item is in this adapter too
                            if (photoBorderVm.lastTemplatePosition == position) {
                                lastTemplate.select = true
                                changed = false
                            } else {
                                template.select = true
                                templateAdapter.updateItem(photoBorderVm.lastTemplatePosition)
                                templateAdapter.updateItem(position)
                                photoBorderVm.lastTemplatePosition = position
                                photoBorderVm.lastTemplate = template
                            }
                        } else {
                            template.select = true
                            templateAdapter.updateItem(position)
                            photoBorderVm.lastTemplatePosition = position
                            photoBorderVm.lastTemplate = template
                        }
                        if (changed) {
                            GlideImageLoader.get().loadImage(
                                this@PhotoEditAct,
                                template.url, mDataBind.homePhotoEditActBorder
                            )
                        }
                    }

                    // Shows the templates of the preselected type and previews the current pending
                    // template, which may be null.
                    templateAdapter.setData(photoBorderVm.lastPhotoTemplate?.templates)
                    mDataBind.borderLayout.homeIncludeEditBorder.setAdapter(templateAdapter)
                    //加载当前已执行的样子
                    GlideImageLoader.get()
                        .loadImage(
                            this,
                            photoBorderVm.lastTemplate?.url,
                            mDataBind.homePhotoEditActBorder
                        )
                }
            }
        }
    }

    fun text(view: View?) {
    }

    /**
     * Hides the crop mask and sets option to 0 while the border panel grows from 1 to 190 dp.
     */
    fun border(view: View?) {
        mDataBind.hideRectMask = true
        photoEditVm.option.set(0)
        DensityUtils.startValueAnimator(1, 190, 300) { animation: ValueAnimator ->
            val value = animation.animatedValue as Int
            val params = mDataBind.borderLayout.borderBottomBody.layoutParams
            params.height = DensityUtils.dpToPx(value).toInt()
            mDataBind.borderLayout.borderBottomBody.layoutParams = params

            // 当显示容器完全展开了
            if (value == 190) {
                // Templates are fetched only while the list is empty, so reopening the panel
                // reuses the first result. The response ends in onChanged with code 5.
                if (photoBorderVm.photoTemplates.isEmpty()) {
                    showLoading()
                    setLoadingText(R.string.ph_piceditact_load_border)
                    val sizeType = photoEditVm.sizeType
                    // The device check picks the media-type query or the feature query. Both use a
                    // key built from sizeType, clear the previous error first and store the
                    // disposable in observerLog.
                    if (DeviceUtils.useMediaType(photoBorderVm.application())) {
                        photoBorderVm.error = null
                        val query = MediaRequest.builder().mediaType(SizeUtils.toTypeKey(sizeType)).build()
                        val call = Rx2Apollo.from(photoBorderVm.apolloClient.query(query))
                        val client = ApiClient.getClient()
                        photoBorderVm.observerLog = RxUtils.applySchedulers(
                            RxUtils.bindClient(client, call).map(TemplateMapper(photoBorderVm))
                        ).subscribeWith(TemplateSubscriber(photoBorderVm))
                    } else {
                        photoBorderVm.error = null
                        val query = FeatureRequest.builder().featureKey(SizeUtils.toTypeKey(sizeType)).build()
                        val call = Rx2Apollo.from(photoBorderVm.apolloClient.query(query))
                        val client = ApiClient.getClient()
                        photoBorderVm.observerLog = RxUtils.applySchedulers(
                            RxUtils.bindClient(client, call).map(FeatureMapper(photoBorderVm))
                        ).subscribeWith(FeatureSubscriber(photoBorderVm))
                    }
                }
                // Reopening the panel restores the preview of the pending template.
                if (photoBorderVm.lastTemplate != null) {
                    GlideImageLoader.get()
                        .loadImage(this, photoBorderVm.lastTemplate?.url, mDataBind.homePhotoEditActBorder)
                }
                animation.removeAllListeners()
            }
        }
    }

    /**
     * Before the colour panel grows from 1 to 155 dp, the seek bar is set to the current value of
     * the selected type: 1 brightness, 2 contrast, otherwise saturation.
     */
    fun color(view: View?) {
        photoEditVm.option.set(0)
        when (photoEditVm.mCurrentType) {
            2 -> mDataBind.colorBottomLayout.colorSeekBar.setProgress(
                photoEditVm.mCurrentContrast
            )
            1 -> mDataBind.colorBottomLayout.colorSeekBar.setProgress(
                photoEditVm.mCurrentBright
            )
            else -> mDataBind.colorBottomLayout.colorSeekBar.setProgress(
                photoEditVm.mCurrentSaturation
            )
        }
        DensityUtils.startValueAnimator(1, 155, 350) { animation: ValueAnimator ->
            val value = animation.animatedValue as Int
            val params = mDataBind.colorBottomLayout.colorBar.layoutParams
            params.height = DensityUtils.dpToPx(value).toInt()
            mDataBind.colorBottomLayout.colorBar.layoutParams = params
            if (value == 155) {
                animation.removeAllListeners()
            }
        }
    }

    /**
     * Cancels the border panel. The preview goes back to the confirmed template, or is cleared if
     * none has been confirmed. saveBorder(null) then collapses the panel without copying the
     * pending choice.
     */
    fun hideBorder(view: View?) {
        val resizeImageView = mDataBind.homePhotoEditActBorder
        if (TextUtils.isEmpty(photoBorderVm.finalTemplate?.url)) {
            resizeImageView.setImageBitmap(null)
        } else {
            GlideImageLoader.get().loadImage(this, photoBorderVm.finalTemplate?.url, resizeImageView)
        }
        saveBorder(null)
    }

    /**
     * A non-null view means the confirm button. It copies the pending type, template and both
     * positions into the final fields and loads the template bitmap through BorderImageTarget. If
     * nothing is pending, a hint is shown and the panel stays open.
     */
    fun saveBorder(view: View?) {//view=null为与确定键区分
        if (view != null) {
            val lastTemplate = photoBorderVm.lastTemplate
            val lastPhotoTemplate = photoBorderVm.lastPhotoTemplate
            val saved: Boolean
            if (lastTemplate != null && lastPhotoTemplate != null) {
                photoBorderVm.finalPhotoType = lastPhotoTemplate
                photoBorderVm.finalTemplate = lastTemplate
                photoBorderVm.finalPosition = photoBorderVm.lastPosition
                photoBorderVm.finalTemplatePosition = photoBorderVm.lastTemplatePosition
                Glide.with(this as Activity).asBitmap()
                    .load(photoBorderVm.finalTemplate?.url)
                    .into(BorderImageTarget(photoBorderVm))
                saved = true
            } else {
                saved = false
            }
            if (!saved) {
                tip(R.string.ph_piceditact_choose_border_tip)
                return
            }
        }
        // Both confirm and cancel reach this collapse from 190 to 1 dp. At the end, option is set
        // back to 1 and the crop mask is shown again.
        mDataBind.hideRectMask = false
        DensityUtils.startValueAnimator(190, 1, 300) { animation: ValueAnimator ->
            val value = animation.animatedValue as Int
            val params = mDataBind.borderLayout.borderBottomBody.layoutParams
            params.height = DensityUtils.dpToPx(value).toInt()
            mDataBind.borderLayout.borderBottomBody.layoutParams = params
            if (value == 1) {
                photoEditVm.option.set(1)
                animation.removeAllListeners()
            }
        }
    }

    /**
     * Collapses the colour panel. At the end, the temp values are reset to the saved ones and the
     * filter is rebuilt from them. Unsaved slider changes are dropped, while values just stored by
     * saveColorSet survive.
     */
    fun hideColorSet(view: View?) {
        DensityUtils.startValueAnimator(155, 1, 300) { animation: ValueAnimator ->
            val value = animation.animatedValue as Int
            val params = mDataBind.colorBottomLayout.colorBar.layoutParams
            params.height = DensityUtils.dpToPx(value).toInt()
            mDataBind.colorBottomLayout.colorBar.layoutParams = params
            if (value == 1) {
                // drop unsaved color changes and restore the saved filter
                val editView = mDataBind.homePhotoEditActCrop
                photoEditVm.tempBright = photoEditVm.savedBright
                photoEditVm.tempContrast = photoEditVm.savedContrast
                photoEditVm.tempSaturation = photoEditVm.savedSaturation
                editView.setColorFilter(
                    photoEditVm.createColorFilter(
                        photoEditVm.tempSaturation,
                        photoEditVm.tempBright,
                        photoEditVm.tempContrast
                    )
                )
                photoEditVm.option.set(1)
                animation.removeAllListeners()
            }
        }
    }

    /**
     * Copying temp into saved before the shared collapse is what makes this a confirm rather than
     * a cancel.
     */
    fun saveColorSet(view: View?) {
        photoEditVm.savedBright = photoEditVm.tempBright
        photoEditVm.savedContrast = photoEditVm.tempContrast
        photoEditVm.savedSaturation = photoEditVm.tempSaturation
        hideColorSet(view)
    }

    fun onBack(view: View?) {
        onBackPressed()
    }

    /**
     * Captures the confirmed border type, template and bitmap at tap time. saveEditedPhoto runs on
     * the scheduler that RxSchedulers supplies and emits the saved PicPrintBean to SaveSubscriber;
     * a failure is reported with code 2.
     */
    fun editSave(view: View?) {
        showLoading()
        setLoadingText(R.string.ph_piceditact_save_loading)
        val editView = mDataBind.homePhotoEditActCrop
        val finalPhotoType = photoBorderVm.finalPhotoType
        val finalTemplate = photoBorderVm.finalTemplate
        val finalBitmap = photoBorderVm.finalBitmap
        photoEditVm.observerLog = Observable.create<PicPrintBean> { emitter ->
            photoEditVm.saveEditedPhoto(editView, finalBitmap, finalPhotoType, finalTemplate, emitter)
        }
            .compose(RxSchedulers.applySchedulers())
            .subscribeWith(SaveSubscriber(photoEditVm, this))
    }

    /**
     * Only user drags change the image. Calls to setProgress from color or setColorType come in
     * with fromUser false and are ignored, so they do not re-apply a value.
     */
    override fun onProgressChanged(
        bubbleSeekBar: BubbleSeekBar?,
        progress: Int,
        progressFloat: Float,
        fromUser: Boolean
    ) {
        if (!fromUser) {
            return
        }
        photoEditVm.applyProgress(mDataBind.homePhotoEditActCrop, progress)
    }

    override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float) {

    }

    override fun getProgressOnFinally(
        bubbleSeekBar: BubbleSeekBar?,
        progress: Int,
        progressFloat: Float,
        fromUser: Boolean
    ) {

    }

    /**
     * Stores the type in the view model, moves the seek bar to that type's current value and marks
     * exactly one of the three buttons selected: 1 brightness, 2 contrast, 3 the third colour
     * control.
     */
    fun setColorType(type: Int) {
        photoEditVm.setColorType(type)
        when (type) {
            2 -> mDataBind.colorBottomLayout.colorSeekBar.setProgress(
                photoEditVm.mCurrentContrast
            )
            1 -> mDataBind.colorBottomLayout.colorSeekBar.setProgress(
                photoEditVm.mCurrentBright
            )
            else -> mDataBind.colorBottomLayout.colorSeekBar.setProgress(
                photoEditVm.mCurrentSaturation
            )
        }
        mDataBind.colorBottomLayout.colorSetBright.isSelected = type == 1
        mDataBind.colorBottomLayout.colorSetContrast.isSelected = type == 2
        mDataBind.colorBottomLayout.colorSetColorAnZi.isSelected = type == 3
    }

    fun colorSetBright(view: View?) {
        setColorType(1)
    }

    fun colorSetContrast(view: View?) {
        setColorType(2)
    }

    fun colorSetBW(view: View?) {
        setColorType(3)
    }

    /**
     * The transform matrix keeps earlier rotations, so only the difference from the last applied
     * angle is added, about the scale centre. For example, from 30 to 45 rotates by 15. An
     * unchanged angle does nothing.
     */
    override fun onRotate(degree: Float) {
        val editView = mDataBind.homePhotoEditActCrop
        if (photoEditVm.rotateDegree != degree) {
            // rotate only by the difference to the last applied angle
            val delta = degree - photoEditVm.rotateDegree
            editView.mTransformMatrix.postRotate(delta, editView.mScaleCenterX, editView.mScaleCenterY)
            editView.imageMatrix = editView.mTransformMatrix
            photoEditVm.rotateDegree = degree
        }
    }

    /**
     * The boolean picks the direction; rotateReverse passes false for the opposite turn.
     */
    fun rotate(view: View?) {
        mDataBind.homePhotoEditActCrop.rotate(true)
    }

    fun rotateReverse(view: View?) {
        mDataBind.homePhotoEditActCrop.rotate(false)
    }
}
