package com.soltelio.dospinos.Data

import java.io.Serializable

/**
 * A tip from the CMS; the field names are the keys of its FieldMap (ModelMapperKt).
 */
class Tip : Serializable {
    /**
     * Each field stays null unless the mapper fills it.
     */
    var question: String? = null
    var answer: String? = null
    var image: String? = null
    var link: String? = null
}
