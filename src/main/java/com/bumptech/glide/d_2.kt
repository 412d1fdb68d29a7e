package com.bumptech.glide

import android.app.Activity

// Holds the main screen while it is open.
object d_2 {
    @JvmField
    var g: Activity? = null
}
