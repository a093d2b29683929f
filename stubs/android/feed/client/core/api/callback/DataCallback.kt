// Stand-in for the content SDK's callback of a block load (ContentLoader.load); called on the main
// thread.
package feed.client.core.api.callback

import feed.client.core.api.model.RequestInfo
import feed.client.core.api.model.content.Section

interface DataCallback {
    fun onSuccess(data: ArrayList<Section>?, loadId: Long, requestInfo: RequestInfo?)
    fun onFailure(errorMessage: String?)
}
