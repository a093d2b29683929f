package com.soltelio.dospinos.Data

import app.data.TypedValue
import java.io.Serializable

/**
 * A recipe from the CMS; the field names are the keys of its FieldMap (ModelMapperKt), and
 * characteristics are added by the mapper.
 */
class Recepie : Serializable {
    var title: String? = null
    var image: String? = null
    var ingredients_preparation: String? = null
    /**
     * Starts as an empty list, never null, so callers can iterate it without a check.
     */
    var characteristics: ArrayList<TypedValue> = arrayListOf()
}
