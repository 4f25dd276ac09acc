/*
 * Sends "MaintenanceMutation" with its input; ResultAdapter parses the answer's result into either
 * a Success carrying the message or a plain Result, so callers check for Success to read a
 * message.
 */
package core.print.graphql

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation
import core.print.graphql.input.MaintenanceInput
import java.lang.reflect.Type

/** Sends a maintenance command (nozzle check, cleaning, ink flush, firmware update) to a printer; a Success answers with its message. */
class MaintenanceMutation(input: MaintenanceInput?) :
    GqlMutation<MaintenanceMutation.Data>("MaintenanceMutation", Data::class.java, "input" to input) {
    class Data(@JvmField val data: Payload?) : GqlData

    class Payload(@JvmField val result: Result?)

    @JsonAdapter(ResultAdapter::class)
    open class Result

    class Success(@JvmField val message: String?) : Result()

    class ResultAdapter : JsonDeserializer<Result> {
        /**
         * Only __typename "Success" is parsed into fields; any other typename, or none, yields an
         * empty Result and the other fields are dropped. A JSON element that is not an object
         * makes asJsonObject throw.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Result =
            if (json.asJsonObject.get("__typename")?.asString == "Success") context.deserialize(json, Success::class.java) else Result()
    }

    class Builder {
        @JvmField
        var input: MaintenanceInput? = null

        fun build() = MaintenanceMutation(input)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
