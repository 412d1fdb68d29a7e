/*
 * Starts the activity's frame animation when the ring's view animation begins; end and repeat do
 * nothing.
 */
package ui

import android.view.animation.Animation
import com.brirovio.suublue.rt.MvngActivity

// The frame animation runs while the ring turns.
class AnimationEndListener(val activity: MvngActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        // When no frame animation is set, nothing starts.
        activity.connectAnimation?.start()
    }

    override fun onAnimationEnd(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}
}
