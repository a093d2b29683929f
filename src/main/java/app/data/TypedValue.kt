/*
 * Serializable, mutable key, value and type triple; key and value may be null.
 */
package app.data

import java.io.Serializable

class TypedValue(key: String?, value: String?, type: String) :
    Serializable {
    var key: String?
    var value: String?
    var type: String

    init {
        this.key = key
        this.value = value
        this.type = type
    }
}
