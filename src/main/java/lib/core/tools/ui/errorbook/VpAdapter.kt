/*
 * Each pager page is a three-column RecyclerView grid built from one inner list of data.
 * instantiateItem inflates the grid, attaches a SubjectAdapter over that list, adds the grid to
 * the container and returns it as the page key; destroyItem removes it again. setData swaps all
 * the lists, and because getItemPosition answers POSITION_NONE, the pager then rebuilds every page
 * instead of keeping old grids.
 */
package lib.core.tools.ui.errorbook

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.tools.R
import com.pelmebex.tools.model.SubjectBean

/**
 * The error book's subject pages: each page shows its subjects three to a row with their mistake
 * counts; a subject opens its mistake list (/tools/ErrorBookListAct with subject_id and subject_sn).
 */
class VpAdapter : PagerAdapter() {
    /**
     * One inner list per page. Only setData writes it, and a null from the caller becomes an empty
     * list, so getCount is then 0.
     */
    var data: List<List<SubjectBean?>> = emptyList()
        private set

    fun setData(data: List<List<SubjectBean?>>?) {
        this.data = data ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getCount(): Int = data.size

    /**
     * Each page is its own key: instantiateItem returns the RecyclerView it added, so an identity
     * check matches a key to its view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(container.context)
            .inflate(R.layout.tool_page_error_subjects, container, false) as RecyclerView
        page.layoutManager = GridLayoutManager(container.context, 3)
        // Null entries are dropped before binding. A page list [a, null, b] shows two cells, a
        // then b, and cell positions follow the filtered list.
        page.adapter = SubjectAdapter(data[position].filterNotNull())
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so no page keeps
     * the subjects of an earlier data set.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    private class SubjectAdapter(val subjects: List<SubjectBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.tool_item_error_subject, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val subject = subjects[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.tool_subject_name)!!.text = subject.subjectName
            view.findViewById<TextView>(R.id.tool_subject_count)!!.text =
                view.context.getString(R.string.tool_ebhact_mistake_count, subject.mistakeNum)
            // An empty iconUrl clears the icon instead of loading one, so a recycled cell never
            // keeps the picture of its previous subject.
            if (subject.iconUrl.isNotEmpty()) {
                GlideImageLoader.get().loadImage(view.context, subject.iconUrl, view.findViewById<ImageView>(R.id.tool_subject_icon)!!)
            } else {
                val icon = view.findViewById<ImageView>(R.id.tool_subject_icon)!!
                // a load still pending from the cell's previous subject would land over this one
                Glide.with(icon).clear(icon)
                icon.setImageDrawable(null)
            }
            // The listener captures the subject of this bind, so a recycled cell opens whichever
            // subject was bound to it last.
            view.setOnClickListener {
                ARouter.getInstance().build("/tools/ErrorBookListAct")
                    .withString("subject_id", subject.id)
                    .withString("subject_sn", subject.sn)
                    .navigation(it.context)
            }
        }

        override fun getItemCount(): Int = subjects.size
    }
}
