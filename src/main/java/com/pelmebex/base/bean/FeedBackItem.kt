/*
 * A selectable feedback option that can hold nested child options.
 */
package com.pelmebex.base.bean

data class FeedBackItem(
    val title: String,
    val tip: String,
    var sceneType: String? = null,
    val children: List<FeedBackItem>? = null,
    var isSelected: Boolean = false
)
