package com.velbedex.print

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The arithmetic exercise categories of a textbook (id), each with its kinds and the user's record in them. */
class CategoriesQuery(id: String) : GqlQuery<CategoriesQuery.Data>("CategoriesQuery", Data::class.java, "id" to id) {
    class Data(@JvmField val categories: List<Category>?) : GqlData

    class Category(@JvmField val id: String?, @JvmField val name: String?, @JvmField val icon: String?, @JvmField val children: List<Child>?)

    class Child(
        @JvmField val id: String?, @JvmField val name: String?, @JvmField val childrenLen: Int?,
        @JvmField val successNum: Int?, @JvmField val allNum: Int?, @JvmField val failNum: Int?,
    )

    class Builder {
        var id: String = ""
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
