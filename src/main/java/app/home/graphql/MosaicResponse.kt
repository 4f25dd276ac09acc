package app.home.graphql

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.pelmebex.network.graphql.GqlData
import java.lang.reflect.Type

/** The answer of MosaicTemplateQuery: a page of bodies, of which the template groups hold the collage templates. */
class MosaicResponse {
    class Payload(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val bodies: List<Body> = emptyList())

    /** A body of the page; its __typename picks the kind. */
    @JsonAdapter(BodyAdapter::class)
    open class Body

    class TemplateGroup(@JvmField val templates: List<Template> = emptyList()) : Body()

    /** A template: its size and slots (doms) in its own units, given as text. */
    class Template(
        @JvmField val sn: String?,
        @JvmField val name: String?,
        @JvmField val imageUrl: String?,
        @JvmField val width: String?,
        @JvmField val height: String?,
        @JvmField val domsCount: Int,
        @JvmField val doms: List<Dom>?,
    )

    class Dom(@JvmField val width: String?, @JvmField val height: String?, @JvmField val left: String?, @JvmField val top: String?)

    class BodyAdapter : JsonDeserializer<Body> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Body =
            if (json.asJsonObject.get("__typename")?.asString == "TemplateGroup") {
                context.deserialize(json, TemplateGroup::class.java)
            } else {
                Body()
            }
    }
}
