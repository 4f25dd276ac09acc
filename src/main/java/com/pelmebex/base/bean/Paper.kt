package com.pelmebex.base.bean

/** A page of a paper: its name, the address of its picture and its place among the pages (from 1). */
data class Paper(var name: String? = null, var nameUrl: String? = null, var position: Int = 0)
