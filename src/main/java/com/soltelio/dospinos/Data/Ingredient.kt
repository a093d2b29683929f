package com.soltelio.dospinos.Data

import java.io.Serializable

/**
 * An ingredient from the CMS; the field names are the keys of its FieldMap (ModelMapperKt).
 */
class Ingredient : Serializable {
    /**
     * Each field stays null unless the mapper fills it.
     */
    var title: String? = null
    var content: String? = null
    var image: String? = null
    var link: String? = null
}
