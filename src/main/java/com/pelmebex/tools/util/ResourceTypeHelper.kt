package com.pelmebex.tools.util

import com.pelmebex.base.config.ResourceType

/**
 * The ResourceType of a floor from the back end's resource type, sub-type and content type: the
 * type joined with its sub-type where that names a type (resource + activity = RESOURCE_ACTIVITY),
 * else the type alone (topic_menu = TOPIC_MENU); null when neither names one.
 */
object ResourceTypeHelper {
    @JvmStatic
    fun getResourceType(resourceType: String?, subType: String?, contentType: String?): ResourceType? {
        if (resourceType.isNullOrEmpty()) return null
        if (!subType.isNullOrEmpty()) {
            find(resourceType + "_" + subType)?.let { return it }
        }
        return find(resourceType)
    }

    private fun find(name: String): ResourceType? =
        ResourceType.values().firstOrNull { it.name.equals(name, ignoreCase = true) }
}
