package com.soltelio.dospinos.Data

import java.io.Serializable

/**
 * A workout from the CMS; the field names are the keys of its FieldMap (ModelMapperKt), and date
 * is the section's time in milliseconds.
 */
class Workout : Serializable {
    var title: String? = null
    var description: String? = null
    var type: String? = null
    var image: String? = null
    var link: String? = null
    /**
     * Stays 0, the epoch, when the mapper sets no date.
     */
    var date: Long = 0
}
