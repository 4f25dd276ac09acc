/*
 * Describes a GraphQL query that answers two things at once: the textbook and version the user
 * last kept, and the tree of subjects, versions, stages and textbooks to choose from. The Builder
 * collects subject name, level and application, and build() hands them to the constructor, which
 * names them as variables, the application by its raw string. IdName serves both for the kept
 * choice and for each stage's textbooks.
 */
package com.velbedex.print

import com.apollographql.apollo.api.Input
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import com.velbedex.print.type.ApplicationEnum

/**
 * The textbooks of a study application (subject and level optional): each subject's versions,
 * their stages with the stage's textbooks, and the textbook setting the user keeps for it.
 */
class GetLibStagesFilterQuery(subjectName: Input<String>, level: Input<String>, application: ApplicationEnum?) :
    GqlQuery<GetLibStagesFilterQuery.Data>(
        "GetLibStagesFilterQuery", Data::class.java,
        "subjectName" to subjectName, "level" to level, "application" to application?.rawValue,
    ) {
    class Data(@JvmField val userFilterCache: UserFilterCache?, @JvmField val libStagesFilter: LibStagesFilter?) : GqlData

    class UserFilterCache(@JvmField val textbook: IdName?, @JvmField val textbookVersion: IdName?)

    class IdName(@JvmField val id: String?, @JvmField val name: String?)

    class LibStagesFilter(@JvmField val subjects: List<Subject>?)

    class Subject(@JvmField val name: String?, @JvmField val versions: List<Version>?)

    class Version(@JvmField val name: String?, @JvmField val stages: List<Stage>?)

    class Stage(@JvmField val id: String?, @JvmField val name: String?, @JvmField val textbooks: List<IdName>?)

    class Builder {
        /**
         * Subject name and level start absent, so each stays undefined unless its setter is called
         * with an Input.
         */
        private var subjectName: Input<String> = Input.absent()
        private var level: Input<String> = Input.absent()
        /**
         * Null unless application() is called, and the constructor then passes null because
         * ?.rawValue is skipped.
         */
        private var application: ApplicationEnum? = null

        fun subjectName(subjectName: Input<String>) = apply { this.subjectName = subjectName }

        fun level(level: Input<String>) = apply { this.level = level }

        fun application(application: ApplicationEnum) = apply { this.application = application }

        fun build() = GetLibStagesFilterQuery(subjectName, level, application)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
