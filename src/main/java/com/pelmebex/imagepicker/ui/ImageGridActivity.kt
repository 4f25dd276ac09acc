/*
 * Scans the storage folders once in onCreate into images and shows them in a three-column grid.
 * The ticked pictures are kept in picked, in the order they were ticked. Each tap on a cell goes
 * through toggle, which enforces the limit and refreshes the done button. done returns a copy of
 * picked with RESULT_CODE_ITEMS, while the back button finishes without setting a result.
 */
package com.pelmebex.imagepicker.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.imagepicker.ImagePicker
import com.pelmebex.imagepicker.R
import com.pelmebex.imagepicker.bean.ImageItem
import lib.shared.utils.image.BitmapLoader
import java.io.File

/**
 * The gallery picker: the pictures in the phone's Pictures and DCIM folders, newest first. The
 * user ticks up to ImagePicker's limit (one in single mode) and taps done; the picked pictures
 * come back in the extra "extra_result_items".
 */
class ImageGridActivity : AppCompatActivity() {
    /**
     * Filled only in onCreate, so pictures added while the screen is open do not appear.
     */
    private val images = ArrayList<ImageItem>()
    /**
     * contains and remove use ImageItem.equals, which compares paths, so any item with the same
     * path counts as picked.
     */
    private val picked = ArrayList<ImageItem>()
    private lateinit var doneView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ip_act_image_grid)
        images.addAll(findImages())
        findViewById<android.view.View>(R.id.ip_grid_back)!!.setOnClickListener { finish() }
        doneView = findViewById<TextView>(R.id.ip_grid_done)!!
        doneView.setOnClickListener { done() }
        findViewById<TextView>(R.id.ip_grid_empty)!!.visibility = if (images.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        val grid = findViewById<RecyclerView>(R.id.ip_grid_list)!!
        grid.layoutManager = GridLayoutManager(this, 3)
        grid.adapter = Adapter()
        // Run at start so the button reads 0 of the limit and is disabled.
        updateDone()
    }

    /**
     * With multiMode on and selectLimit 9 this is 9; with multiMode off it is 1.
     */
    private fun limit(): Int = if (ImagePicker.getInstance().multiMode) ImagePicker.getInstance().selectLimit else 1

    private fun updateDone() {
        doneView.text = getString(R.string.ip_complete_count, picked.size, limit())
        doneView.isEnabled = picked.isNotEmpty()
    }

    private fun done() {
        // A copy is put, so the result does not share the live picked list.
        val data = Intent().putExtra(EXTRA_RESULT_ITEMS, ArrayList(picked))
        setResult(RESULT_CODE_ITEMS, data)
        finish()
    }

    private fun toggle(item: ImageItem): Boolean {
        if (picked.contains(item)) {
            picked.remove(item)
        } else {
            // The limit only blocks adding; removing still works, so a full selection can be
            // changed.
            if (picked.size >= limit()) {
                Toast.makeText(this, getString(R.string.ip_select_limit, limit()), Toast.LENGTH_SHORT).show()
                // False tells the cell not to refresh its check box.
                return false
            }
            // Adding the current count keeps times rising within one millisecond: two picks at
            // time T, made with 0 and then 1 already picked, get T and T+1.
            item.selectTime = System.currentTimeMillis() + picked.size
            picked.add(item)
        }
        updateDone()
        return true
    }

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // A third of the screen width, so three square cells fill a row.
            val size = parent.resources.displayMetrics.widthPixels / 3
            val cell = FrameLayout(parent.context)
            cell.layoutParams = RecyclerView.LayoutParams(size, size)
            val image = ImageView(parent.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.setPadding(2, 2, 2, 2)
            cell.addView(image, FrameLayout.LayoutParams(size, size))
            val check = CheckBox(parent.context)
            // The check box ignores taps, so they reach the cell's listener, which keeps picked
            // and the box in step.
            check.isClickable = false
            cell.addView(check, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.END or android.view.Gravity.TOP))
            return Holder(cell, image, check)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = images[position]
            // A sample size of 8 asks for a bitmap an eighth as wide and high, enough for a small
            // cell.
            holder.image.setImageBitmap(BitmapLoader.getDefault().decode(item.path, BitmapFactory.Options().apply { inSampleSize = 8 }))
            holder.check.isChecked = picked.contains(item)
            holder.itemView.setOnClickListener {
                // The box is set from picked after toggle rather than flipped, so it always
                // matches the real state.
                if (toggle(item)) holder.check.isChecked = picked.contains(item)
            }
        }

        override fun getItemCount(): Int = images.size
    }

    private class Holder(view: android.view.View, val image: ImageView, val check: CheckBox) : RecyclerView.ViewHolder(view)

    companion object {
        const val EXTRA_RESULT_ITEMS = "extra_result_items"

        /** The result code of a pick, which the photo lists read. */
        const val RESULT_CODE_ITEMS = 1004

        /**
         * Extensions are compared after lowercasing, so names ending in JPG or Png match too.
         */
        private val EXTENSIONS = setOf("jpg", "jpeg", "png", "webp")

        /** The pictures in the phone's Pictures and DCIM folders, newest first. */
        @JvmStatic
        fun findImages(): List<ImageItem> {
            val files = ArrayList<File>()
            for (type in arrayOf(Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM)) {
                // walkTopDown also descends into every subfolder.
                Environment.getExternalStoragePublicDirectory(type).walkTopDown()
                    .filter { it.isFile && it.extension.lowercase() in EXTENSIONS }
                    .forEach { files.add(it) }
            }
            // Sorting after both folders are scanned mixes them into one list, newest first
            // whatever the folder.
            files.sortByDescending { it.lastModified() }
            return files.map { file ->
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapLoader.getDefault().decode(file.path, bounds)
                ImageItem().apply {
                    name = file.name
                    path = file.absolutePath
                    size = file.length()
                    width = bounds.outWidth
                    height = bounds.outHeight
                    mimeType = bounds.outMimeType
                    addTime = file.lastModified()
                    uri = Uri.fromFile(file)
                }
            }
        }
    }
}
