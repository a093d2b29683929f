// Stand-in for the content SDK's image attributes that FieldMap.putImage takes.
package cms.mapping

object ImageConstants {
    /** The image's path: the URL the CMS serves it under. */
    const val PATH = "path"
}
