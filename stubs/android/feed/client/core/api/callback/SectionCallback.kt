// Stand-in for the content SDK's callback of a one-section load (ContentLoader.loadSection); called
// on the main thread.
package feed.client.core.api.callback

import feed.client.core.api.model.content.Section

interface SectionCallback {
    fun onSuccess(section: Section, loadId: Long)
    fun onFailure(errorMessage: String?)
}
