/*
 * Serializable article that keeps only title and url; the other constructor arguments are dropped.
 */
package app.data

import java.io.Serializable

class Article(id: Long, var title: String, description: String, var url: String, position: Int) :
    Serializable
