// Stand-in for Google's ad SDK: the wrapper that hands an ad listener to the loader.
package com.google.android.gms.internal.ads

import adsdk.AdListener

class ci(val kind: Int, val listener: AdListener)
