/*
 * Holds a data binding and binds IItemBean items into it through bindItem, giving subclasses click
 * callbacks and the hosting activity.
 */
package com.pelmebex.home.adapter.home

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import com.pelmebex.base.bean.IItemBean

abstract class AbsDataBindInject(var databind: ViewDataBinding) {
    abstract fun bindItem(position: Int, item: IItemBean, id: Int)
    open var itemActionView:View? = null
    //单选回调
    var onItemClickListener:((position: Int, entity: IItemBean)->Unit)? = null
    //多选或者其它操作回调
    var onItemActionClickListener:((position: Int, entity: IItemBean)->Unit)? = null

    /**
     * Resolved once, on first access. If the context is neither the checked wrapper nor an
     * AppCompatActivity, the cast throws ClassCastException.
     */
    private val activityLazy: AppCompatActivity by lazy {
        var c = databind.root.context
        //被包装的 context 需取其 baseContext
        if(c is b1.b.a.b.c.g) {
            c = c.baseContext as AppCompatActivity
        } else {
            c = c as AppCompatActivity
        }
        return@lazy c
    }
    val activity: AppCompatActivity
        get() = activityLazy
}
