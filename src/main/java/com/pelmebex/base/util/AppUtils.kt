package com.pelmebex.base.util

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

object AppUtils {
    /** True for a string with text in it. */
    @JvmStatic
    fun isValid(value: String?): Boolean = !value.isNullOrBlank()

    @JvmStatic
    fun isNotEmpty(value: CharSequence?): Boolean = !value.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(value: Collection<*>?): Boolean = !value.isNullOrEmpty()

    /**
     * Commits the transaction while the activity can still take it: after its state is saved the
     * commit allows state loss, and a finishing or destroyed activity commits nothing.
     */
    @JvmStatic
    fun commitSafely(transaction: FragmentTransaction, activity: FragmentActivity) {
        if (activity.isFinishing || activity.isDestroyed) return
        if (activity.supportFragmentManager.isStateSaved) {
            transaction.commitAllowingStateLoss()
        } else {
            transaction.commit()
        }
    }

    private val printTypes = mapOf(
        "doc" to 1, "docx" to 1, "xls" to 2, "xlsx" to 2, "ppt" to 3, "pptx" to 3, "pdf" to 4
    )
    private val compressTypes = setOf("zip", "rar", "7z")

    private fun extension(name: String?): String = name?.substringAfterLast('.', "")?.lowercase() ?: ""

    /** A document the app prints: Word, Excel, PowerPoint or PDF. */
    @JvmStatic
    fun isPrintFile(name: String?): Boolean = printTypes.containsKey(extension(name))

    /** The main app, not its EC edition (the manifest's channel "ec"). */
    @JvmStatic
    fun isMainApp(context: android.content.Context): Boolean = !shared.app.common.util.ChannelHelper.isEc(context)

    /** A document by its name (Word, Excel, PowerPoint or PDF), not a picture. */
    @JvmStatic
    fun isDocument(name: String?): Boolean = isPrintFile(name)

    /** An archive the app can open: zip, rar or 7z. */
    @JvmStatic
    fun isCompressFile(name: String?): Boolean = extension(name) in compressTypes

    /** The document's media type: 1 Word, 2 Excel, 3 PowerPoint, 4 PDF, 0 any other. */
    @JvmStatic
    fun getFileType(name: String?): Int = printTypes[extension(name)] ?: 0

    /** Density-independent pixels to pixels. */
    @JvmStatic
    fun dpToPx(dp: Int): Float = com.pelmebex.common.utils.DensityUtils.dpToPx(dp.toFloat())

    @JvmStatic
    fun dp2px(dp: Int): Float = dpToPx(dp)

    /** Tells the study-plan lists that the user's plans changed ("studyplan_observer"). */
    @JvmStatic
    fun notifyStudyPlanChanged() {
        val bean = com.pelmebex.base.bean.PrintEventBean()
        com.pelmebex.base.bus.EventBus.getDefault().with("studyplan_observer", com.pelmebex.base.bean.PrintEventBean::class.java).postValue(bean)
    }

    /**
     * Tells every floor list showing the plan [itemId] that it is now subscribed or not
     * ("studyplan_adapter_observer", tag 383, the id as value).
     */
    @JvmStatic
    fun onStudyPlanSubscribeChanged(subscribed: Boolean, itemId: String) {
        val bean = com.pelmebex.base.bean.PrintEventBean()
        bean.eventTag = 383
        bean.value = itemId
        bean.isValueBoolean = subscribed
        com.pelmebex.base.bus.EventBus.getDefault().with("studyplan_adapter_observer", com.pelmebex.base.bean.PrintEventBean::class.java).postValue(bean)
    }

    /** Whether the text is null or empty. */
    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    /** Opens the camera for the capture type ("capture_wrong_question", "capture_paper" ...). */
    @JvmStatic
    fun startCapture(captureType: String) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/camera/CameraBridgeAct")
            .withString("key_camera_bridge", "camera_hulk")
            .withString("key_capture_type", captureType)
            .navigation()
    }

    /** A floor item of the view type, to fill in. */
    @JvmStatic
    fun createItemBean(itemViewType: Int): com.pelmebex.base.bean.EmptyItemBean =
        com.pelmebex.base.bean.EmptyItemBean().apply { this.itemViewType = itemViewType }

    /** Shows the picture at the address in the view. */
    @JvmStatic
    fun loadImage(view: android.widget.ImageView, url: String?) {
        com.pelmebex.base.glide.GlideImageLoader.get().loadImage(view.context, url, view)
    }

    /** Opens the route from the view's screen. */
    @JvmStatic
    fun route(view: android.view.View, path: String) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build(path).navigation(view.context)
    }

    /** The GraphQL responses as the client hands them on (a response with errors fails). */
    @JvmStatic
    fun <T> getObservable2(
        client: com.pelmebex.network.ApiClient,
        observable: io.reactivex.Observable<com.apollographql.apollo.api.Response<T>>,
    ): io.reactivex.Observable<com.apollographql.apollo.api.Response<T>> = support.rx.RxUtils.bindClient(client, observable)

    /** Runs the work off the main thread, its results on it. */
    @JvmStatic
    fun <T> applySchedulers(observable: io.reactivex.Observable<T>): io.reactivex.Observable<T> =
        support.rx.RxUtils.applySchedulers(observable)

    /** A question's html fragment as a page fitted to the screen's width (pictures no wider than it). */
    @JvmStatic
    fun formatHtml(html: String): String =
        "<html><head><meta name='viewport' content='width=device-width,initial-scale=1'/>" +
            "<style>img{max-width:100%;}</style></head><body>$html</body></html>"

    /** The web view's whole page drawn into a picture, its content height scaled by px per css pixel. */
    @JvmStatic
    fun webViewToBitmap(webView: com.tencent.smtt.sdk.WebView, px: Int): android.graphics.Bitmap {
        val width = webView.width.coerceAtLeast(1)
        val height = (webView.contentHeight * px).coerceAtLeast(webView.height).coerceAtLeast(1)
        val bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        canvas.drawColor(android.graphics.Color.WHITE)
        webView.draw(canvas)
        return bitmap
    }

    /** An adapter whose rows can be dragged to another place. */
    interface DragSortAdapter {
        fun move(from: Int, to: Int)
    }

    /**
     * Lets the list's rows be dragged up or down to another place (mode 1: after a long press): the
     * adapter (a DragSortAdapter) reorders them; a dragged row shows the drawable.
     */
    @JvmStatic
    fun bindDragSort(
        recyclerView: androidx.recyclerview.widget.RecyclerView,
        onMoved: (() -> Unit)?,
        dragDrawable: android.graphics.drawable.Drawable?,
        mode: Int,
    ) {
        val callback = object : androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback(
            androidx.recyclerview.widget.ItemTouchHelper.UP or androidx.recyclerview.widget.ItemTouchHelper.DOWN, 0
        ) {
            override fun onMove(
                rv: androidx.recyclerview.widget.RecyclerView,
                from: androidx.recyclerview.widget.RecyclerView.ViewHolder,
                to: androidx.recyclerview.widget.RecyclerView.ViewHolder,
            ): Boolean {
                val adapter = rv.adapter as? DragSortAdapter ?: return false
                adapter.move(from.bindingAdapterPosition, to.bindingAdapterPosition)
                onMoved?.invoke()
                return true
            }

            override fun isLongPressDragEnabled(): Boolean = mode == 1

            override fun onSwiped(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, direction: Int) {}

            override fun onSelectedChanged(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                viewHolder?.itemView?.foreground = dragDrawable
            }

            override fun clearView(rv: androidx.recyclerview.widget.RecyclerView, viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
                super.clearView(rv, viewHolder)
                viewHolder.itemView.foreground = null
            }
        }
        androidx.recyclerview.widget.ItemTouchHelper(callback).attachToRecyclerView(recyclerView)
    }
}
