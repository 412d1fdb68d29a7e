/*
 * Sets the subclass's layout, wraps the content root in a MainBinding, then calls onServiceReady.
 */
package ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import databinding.MainBinding

abstract class BaseActivity : ComponentActivity() {
    var binding: Any? = null

    abstract fun getLayoutResId(): Int

    // Called once the layout and its binding are set.
    abstract fun onServiceReady()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        // This is always a MainBinding, whatever layout the subclass names, so that layout needs
        // every id MainBinding looks up.
        binding = MainBinding(findViewById(android.R.id.content)!!)
        onServiceReady()
    }
}
