/*
 * Turns an Apollo query answer into TopicDetailVm.libResource and returns whether a resource
 * arrived. TopicDetailSubscriber receives that Boolean from the Rx chain.
 */
package com.pelmebex.base.vm

import com.apollographql.apollo.api.Response
import com.pelmebex.base.config.DisplayStyle
import com.pelmebex.graphql.QueryRequest
import io.reactivex.functions.Function

/** Reads the resource of the answer into the view model; true once it is there. */
class TopicDetailMapFunc(private val vm: TopicDetailVm) : Function<Response<QueryRequest.Data>, Boolean> {
    override fun apply(response: Response<QueryRequest.Data>): Boolean {
        // If the answer has no data or no libResource, this returns false and leaves
        // vm.libResource as it was.
        val res = response.data?.libResource ?: return false
        // A displayStyle other than exactly "horizontal", null included, becomes VERTICAL, and
        // counter is reduced to its value or null.
        vm.libResource = TopicDetailVm.LibResource(
            res.id, res.name, res.previewImages, res.fileType, res.pageCount, res.pdfUrl, res.counter?.value,
            if (res.displayStyle == "horizontal") DisplayStyle.HORIZONTAL else DisplayStyle.VERTICAL,
            res.isCollection, res.schoolMemberAvailable, res.baseMemberAvailable,
        )
        return true
    }
}
