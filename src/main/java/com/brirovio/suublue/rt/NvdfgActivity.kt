/*
 * Fills the connected screen's country label from the intent that started it.
 */
package com.brirovio.suublue.rt

import android.os.Bundle
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.brirovio.suublue.R

// Shown once connected: the country of the server.
class NvdfgActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nvdfg)
        // With no country extra, getStringExtra gives null and the label shows no text.
        findViewById<TextView>(R.id.tvCountry)?.text = intent.getStringExtra("country")
    }
}
