// Stand-in for the ad SDK's manager.
package adsdk

class AdManager
