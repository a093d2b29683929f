// Stand-in for the content SDK's mapper: copies a section's fields onto an object's fields by name.
package common.mapping

import cms.mapping.FieldMap
import cms.mapping.ImageConstants
import feed.client.core.api.model.content.Section

/**
 * Sets each mapped field of target (by reflection, field name = FieldMap key) from the section;
 * fields the section lacks are left as they are. Image fields get the first URL when
 * firstImageOnly, else the list of URLs.
 */
fun Section.buildFields(fieldMap: FieldMap, target: Any, firstImageOnly: Boolean) {
    fieldMap.map.forEach { (key, name) ->
        fields[name]?.let { setField(target, key, it.value) }
    }
    fieldMap.images.forEach { (key, source) ->
        val field = fields[source.first] ?: return@forEach
        val urls = if (source.second == ImageConstants.PATH) field.images else ArrayList()
        setField(target, key, if (firstImageOnly) urls.firstOrNull() else urls)
    }
}

private fun setField(target: Any, name: String, value: Any?) {
    val field = target.javaClass.getDeclaredField(name)
    field.isAccessible = true
    field.set(target, value)
}
