/*
 * Lets an Apollo 3 client run GraphQL operations without generated code: a subclass passes a name,
 * a data class and name-value variables, and Gson does all the mapping. Variables are turned into
 * plain JSON values before Apollo writes them. The answer's data object is read as plain values
 * and mapped onto the data class by field name. The shared GSON instance holds the only special
 * cases: Optional wrappers and one enum.
 */
package com.pelmebex.network.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.json.readAny
import com.apollographql.apollo3.api.json.writeAny
import com.google.gson.GsonBuilder
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken

/**
 * The Apollo 3 form of GqlOperation, for the screens on the Apollo 3 client: an operation is its
 * name, its variables (input objects whose Optional fields are sent when present) and the class
 * its data is read into, both as plain JSON mapped by field name.
 */
abstract class Gql3Operation<D : Operation.Data>(
    private val operationName: String,
    private val dataClass: Class<D>,
    vararg variables: Pair<String, Any?>,
) : Operation<D> {
    /**
     * Built once per operation; a later pair with the same name replaces an earlier one.
     */
    private val values: Map<String, Any?> = variables.toMap()

    override fun id(): String = operationName

    override fun name(): String = operationName

    /**
     * Only the keyword and the name are sent as the document, such as "mutation SubmitOrder" for a
     * Gql3Mutation named SubmitOrder; the keyword comes from whether the subclass is a Mutation.
     */
    override fun document(): String = "${if (this is Mutation<*>) "mutation" else "query"} $operationName"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // Round-trips through Gson so that input objects become maps, lists and primitives that
        // writeAny can write. An absent Optional becomes JsonNull, which Gson leaves out because
        // serializeNulls is not set, so that field is not sent.
        val map: Map<String, Any?> = GSON.fromJson(GSON.toJson(values), object : TypeToken<Map<String, Any?>>() {}.type)
        map.forEach { (name, value) ->
            writer.name(name)
            writer.writeAny(value)
        }
    }

    override fun adapter(): Adapter<D> = object : Adapter<D> {
        // readAny gives the data object as maps and lists; Gson turns that into a tree and binds
        // it to dataClass by field name, ignoring JSON fields the class lacks.
        @OptIn(com.apollographql.apollo3.annotations.ApolloInternal::class)
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): D =
            GSON.fromJson(GSON.toJsonTree(reader.readAny()), dataClass)

        // The reverse path: the data object becomes a Gson map, which is then written as plain
        // JSON.
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: D) {
            writer.writeAny(GSON.fromJson(GSON.toJson(value), Map::class.java))
        }
    }

    /**
     * A bare data field of the root type, Mutation or Query, with no selections declared.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder("data", ObjectType.Builder(if (this is Mutation<*>) "Mutation" else "Query").build()).build()

    companion object {
        // Optional is matched by type hierarchy so that both the Present and Absent subclasses
        // reach the serializer. The enum is written as its value instead of Gson's default, the
        // constant name.
        private val GSON = GsonBuilder()
            .registerTypeHierarchyAdapter(Optional::class.java, JsonSerializer<Optional<*>> { src, _, context ->
                if (src is Optional.Present<*>) context.serialize(src.value) else JsonNull.INSTANCE
            })
            .registerTypeAdapter(com.velbedex.ec.type.PrintStateEnum::class.java, JsonSerializer<com.velbedex.ec.type.PrintStateEnum> { src, _, _ ->
                JsonPrimitive(src.value)
            })
            .create()
    }
}

abstract class Gql3Query<D : Query.Data>(name: String, dataClass: Class<D>, vararg variables: Pair<String, Any?>) :
    Gql3Operation<D>(name, dataClass, *variables), Query<D>

abstract class Gql3Mutation<D : Mutation.Data>(name: String, dataClass: Class<D>, vararg variables: Pair<String, Any?>) :
    Gql3Operation<D>(name, dataClass, *variables), Mutation<D>
