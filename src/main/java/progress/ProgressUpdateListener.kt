package progress

import android.animation.ValueAnimator
import androidx.fragment.app.p0_2
import com.brirovio.suublue.rt.MvngActivity

// Kind 1: a connect still in state 1 when the progress reaches 100 has timed out.
class ProgressUpdateListener(val kind: Int, val activity: MvngActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (kind == 1 && animation.animatedValue == 100 && p0_2.t().connectState == 1) {
            MvngActivity.resetConnection(activity)
        }
    }
}
