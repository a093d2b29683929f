// Stand-in for the content SDK's paging info: the page asked for (skip/take) or, in a result, the
// page received and the block's total number of sections.
package feed.client.core.api.model

class RequestInfo(val skip: Int, val take: Int, val total: Int)
