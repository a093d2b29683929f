// Stand-in for the content SDK's section: one CMS item (recipe, tip, ...) with its named fields.
package feed.client.core.api.model.content

/** time is the section's date in seconds; fields are keyed by the CMS field name. */
class Section(val time: Long, val fields: HashMap<String, SectionField>)

/** A text field has a value; an image field has the URLs of its images. */
class SectionField(val value: String?, val images: ArrayList<String>)
