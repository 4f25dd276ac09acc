package com.pelmebex.personal.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Opens or closes the permission of the printer's admin to read the files the user prints. */
class FilePermissionMutation(open: Boolean) :
    GqlMutation<FilePermissionMutation.Data>("FilePermissionMutation", Data::class.java, "open" to open) {
    data class Data(val result: Result?) : GqlData

    data class Result(val success: Boolean)
}
