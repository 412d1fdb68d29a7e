// Stand-in for the ad SDK's request builder.
package adrequest

class AdRequestBuilder(val kind: Int)
