package com.net.call.ext

import com.apollographql.apollo.api.Response
import com.pelmebex.network.ApiClient
import io.reactivex.Observable

/** A GraphQL request of the client: its answer, or a failure with the answer's first error. */
fun <T> ApiClient.request(observable: Observable<Response<T>>): Observable<Response<T>> = handleResponse(observable)

/** Runs the request off the main thread and delivers its result on it. */
fun <T> Observable<T>.prepare(): Observable<T> = ApiClient.schedule(this)
