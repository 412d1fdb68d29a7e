package progress

import android.animation.ValueAnimator
import com.brirovio.suublue.rt.MvngActivity
import model.AppState

// Kind 1: a connect still in state 1 when the progress reaches 100 has timed out.
class ProgressUpdateListener(val kind: Int, val activity: MvngActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Only an Int value equal to 100 matches, since equals on a Float 100.0 fails; state 1
        // keeps a finished connect from being reset.
        if (kind == 1 && animation.animatedValue == 100 && AppState.get().connectState == 1) {
            MvngActivity.resetConnection(activity)
        }
    }
}
