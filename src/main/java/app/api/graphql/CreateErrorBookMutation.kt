/*
 * Mutation that stores a new mistake. Its input is flattened by toMap into the "input" variable,
 * and a null input sends null. The answer returns the ids and sns of the created mistake and its
 * question.
 */
package app.api.graphql

import app.api.graphql.input.CreateErrorBookInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Keeps a new mistake in the user's error book; answers it and its question. */
class CreateErrorBookMutation(input: CreateErrorBookInput?) :
    GqlMutation<CreateErrorBookMutation.Data>("CreateErrorBookMutation", Data::class.java, "input" to input?.toMap()) {
    class Data(@JvmField val createErrorBook: CreateErrorBook?) : GqlData

    class CreateErrorBook(
        @JvmField val finished: Boolean?,
        @JvmField val errorBook: ErrorBook?,
        @JvmField val question: Question?,
    )

    class ErrorBook(@JvmField val id: String?, @JvmField val sn: String?)

    class Question(@JvmField val id: String?, @JvmField val sn: String?)

    /**
     * Holds an input but has no build(); a caller passes the input to the constructor itself.
     */
    class Builder {
        var input: CreateErrorBookInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
