/*
 * The library id is always sent, while conditions is wrapped in an Input so it may be left absent.
 * The answer nests electronicBook, content and books, and each book has tags made of a key and
 * several values.
 */
package com.schema.query

import com.apollographql.apollo.api.Input
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The e-textbooks of a library (id) that match the filter conditions (stage, subject, version ids). */
class ElectronicBookQuery(id: String, conditions: Input<List<String>>) :
    GqlQuery<ElectronicBookQuery.Data>("ElectronicBookQuery", Data::class.java, "id" to id, "conditions" to conditions) {
    class Data(@JvmField val electronicBook: ElectronicBook?) : GqlData

    class ElectronicBook(@JvmField val content: Content?)

    class Content(@JvmField val books: List<Book>?)

    class Book(@JvmField val id: String?, @JvmField val title: String?, @JvmField val cover: String?, @JvmField val tags: List<Tag>?)

    class Tag(@JvmField val key: String?, @JvmField val values: List<String>?)

    /**
     * Holds the two variables but has no build method, so the query is made with its constructor.
     */
    class Builder {
        var id: String = ""
        var conditions: Input<List<String>> = Input.absent()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
