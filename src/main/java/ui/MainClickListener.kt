package ui

import android.view.View
import com.brirovio.suublue.rt.MvngActivity
import databinding.MainBinding

// 0 shows the menu, 1 moves the pager to the next server (wrapping), 2 back to the default pick.
class MainClickListener(val activity: MvngActivity, val binding: MainBinding, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.menuPopup?.showAsDropDown(binding.btnMenu)
            // Example: with 5 pages, page 4 goes to 0. serverList must not be empty, or % throws
            // ArithmeticException.
            1 -> binding.serverPager.currentItem = (binding.serverPager.currentItem + 1) % activity.serverList.size
            2 -> binding.serverPager.currentItem = 0
        }
    }
}
