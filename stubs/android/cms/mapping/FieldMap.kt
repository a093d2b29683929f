// Stand-in for the content SDK's field mapping used by common.mapping.buildFields.
package cms.mapping

class FieldMap {
    /** Object field name -> section field name, for text fields. */
    val map = HashMap<String, String>()
    /** Object field name -> (section image field name, image attribute from ImageConstants). */
    val images = HashMap<String, Pair<String, String>>()

    fun putImage(key: String, field: String, attribute: String) {
        images[key] = Pair(field, attribute)
    }
}
