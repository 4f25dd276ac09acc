/*
 * Implements Apollo 2's Operation without generated code: the subclass gives a name, a data class
 * and name-value variables. composeRequestBody writes the JSON request from the name and the
 * unwrapped variables. parse reads the answer, binding data to the class by field name and turning
 * each error into an Error with its extensions. Apollo's field-by-field paths are not used for
 * reading: the response mapper throws and the marshaller writes nothing.
 */
package com.pelmebex.network.graphql

import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.google.gson.Gson
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import org.json.JSONObject

/**
 * The one way the app's GraphQL operations are written: an operation is its name, its variables
 * and the class its data is read into. The request body and the response are plain JSON, mapped
 * by field name, so each operation class only declares the shapes its callers read.
 */
/** The data of an operation; it is read from JSON, not written back. */
interface GqlData : Operation.Data {
    /**
     * Writes no fields, whatever the data holds.
     */
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {}
    }
}

abstract class GqlOperation<D : Operation.Data>(
    private val operationName: String,
    private val dataClass: Class<D>,
    vararg variables: Pair<String, Any?>,
) : Operation<D, D, Operation.Variables> {
    /**
     * Undefined Inputs are dropped and defined ones unwrapped; plain values pass as they are. For
     * example, ("page" to Input.fromNullable(2)) is kept as "page" to 2, while ("page" to
     * Input.absent()) is left out.
     */
    private val values: Map<String, Any?> = variables.filter { (_, v) -> v !is Input<*> || v.defined }
        .associate { (k, v) -> k to if (v is Input<*>) v.value else v }

    override fun queryDocument(): String = "${if (this is Mutation<*, *, *>) "mutation" else "query"} $operationName"

    override fun variables(): Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> = values
    }

    /**
     * Reading goes only through parse below, so any call to this mapper fails.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<D> = object : ResponseFieldMapper<D> {
        override fun map(responseReader: ResponseReader): D = throw UnsupportedOperationException("read through parse()")
    }

    /**
     * Data and wrapped data are the same type here, so the data passes through unchanged.
     */
    override fun wrapData(data: D?): D? = data

    /** One name object per operation: Apollo's call tracker keys the running calls by it. */
    private val nameKey = object : OperationName {
        override fun name() = operationName
    }

    /**
     * Returns the same nameKey object each time, so the key stays stable for the whole call.
     */
    override fun name(): OperationName = nameKey

    override fun operationId(): String = operationName

    /**
     * Reads the whole body as text; a body that is not JSON throws JSONException. For
     * {"errors":[{"message":"x","extensions":{"code":401}}]} the response has no data and one
     * Error with message x, no locations and extensions {code=401}.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<D> {
        val json = JSONObject(source.readUtf8())
        val builder = Response.builder<D>(this)
        json.optJSONObject("data")?.let { builder.data(GSON.fromJson(it.toString(), dataClass)) }
        json.optJSONArray("errors")?.let { errors ->
            builder.errors((0 until errors.length()).map {
                val error = errors.getJSONObject(it)
                Error(error.optString("message"), emptyList(), jsonToMap(error.optJSONObject("extensions")))
            })
        }
        return builder.build()
    }

    /**
     * The ByteString and default-adapter overloads all end in the BufferedSource parse.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<D> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<D> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<D> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * The persisted-query and document flags are ignored, so every body has operationName, query
     * and variables. Gson drops null values, so a variable set to null does not appear in the
     * JSON.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters,
    ): ByteString = JSONObject()
        .put("operationName", operationName)
        .put("query", queryDocument())
        .put("variables", JSONObject(GSON.toJson(values)))
        .toString().encodeUtf8()

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        composeRequestBody(false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

    /**
     * A missing extensions object gives an empty map; nested values stay as org.json objects.
     */
    private fun jsonToMap(json: JSONObject?): Map<String, Any?> =
        json?.keys()?.asSequence()?.associateWith { json.opt(it) } ?: emptyMap()

    companion object {
        // JvmField exposes it to Java as a plain static field.
        @JvmField
        val GSON = Gson()
    }
}

/** A GraphQL query of the app. */
abstract class GqlQuery<D : Operation.Data>(name: String, dataClass: Class<D>, vararg variables: Pair<String, Any?>) :
    GqlOperation<D>(name, dataClass, *variables), Query<D, D, Operation.Variables>

/** A GraphQL mutation of the app. */
abstract class GqlMutation<D : Operation.Data>(name: String, dataClass: Class<D>, vararg variables: Pair<String, Any?>) :
    GqlOperation<D>(name, dataClass, *variables), Mutation<D, D, Operation.Variables>
