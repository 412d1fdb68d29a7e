// Stand-in for Google's measurement clock: the time in milliseconds.
package com.google.android.gms.internal.measurement

object n1_2 {
    @JvmStatic
    fun b(): Long = System.currentTimeMillis()
}
