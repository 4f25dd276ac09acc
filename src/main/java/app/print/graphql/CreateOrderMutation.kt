package app.print.graphql

import app.print.graphql.type.PrintOrderInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Creates a print order of the documents; the answer names the orders made and whether they wait for review. */
class CreateOrderMutation(input: PrintOrderInput?) :
    GqlMutation<CreateOrderMutation.Data>("CreateOrderMutation", Data::class.java, "input" to input) {
    class Data : GqlData {
        @JvmField
        var createOrder: CreateOrder? = null
    }

    class CreateOrder {
        @JvmField
        var orderSnList: List<String> = emptyList()

        @JvmField
        var review: Boolean? = null
    }

    class Builder {
        @JvmField
        var input: PrintOrderInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
