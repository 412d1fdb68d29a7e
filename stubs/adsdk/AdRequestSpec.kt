// Stand-in for the ad SDK's ad request.
package adsdk

import adrequest.AdRequestBuilder

class AdRequestSpec(val builder: AdRequestBuilder)
