package com.pelmebex.base.bean

/**
 * A page of a paper: its name, the address of its picture and its place among the pages (from 1);
 * a kept page has its id, and destroy marks one to remove when the paper is saved.
 */
data class Paper(var name: String? = null, var nameUrl: String? = null, var position: Int = 0,
                 var id: String? = null, var destroy: Boolean? = null)
