// Stand-in for Google's ad SDK: the native ad options, kept as given.
package com.google.android.gms.internal.ads

class kg(vararg val options: Any?)
