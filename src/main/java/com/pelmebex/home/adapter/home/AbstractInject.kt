/*
 * Generic form of the item binder: subclasses bind a T into the binding, and the click callback
 * also receives the id.
 */
package com.pelmebex.home.adapter.home

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding

abstract class AbstractInject<T>(var databind: ViewDataBinding) {
    abstract fun bindItem(position: Int, item: T, id: Int)
    /**
     * Defaults to the binding's root view unless a subclass overrides it.
     */
    open var itemActionView: View? = databind.root

    //单选回调
    var onItemClickListener: ((position: Int, entity: T, id: Int) -> Unit)? = null

    /**
     * Resolved once, on first access. A context that fails both casts throws ClassCastException.
     */
    private val activityLazy: AppCompatActivity by lazy {
        var c = databind.root.context
        //被包装的 context 需取其 baseContext
        if (c is b1.b.a.b.c.g) {
            c = c.baseContext as AppCompatActivity
        } else {
            c = c as AppCompatActivity
        }
        return@lazy c
    }
    val activity: AppCompatActivity
        get() = activityLazy
}
