// Stand-in for the content SDK's exception for a call made before its settings (CmsClient.apiKey)
// are set; the package is the one its callers import.
package mumble.mburger.sdk.Common.MBExceptions

class MBSDKInitializeException(message: String) : RuntimeException(message)
