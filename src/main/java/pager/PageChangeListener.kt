/*
 * Copies the selected pager page's server into AppState's shared pick fields and into the
 * activity's selected country.
 */
package pager

import androidx.viewpager2.widget.ViewPager2
import com.brirovio.suublue.rt.MvngActivity
import model.AppState

// The shown page is the picked server; page 0 is the default pick.
class PageChangeListener(val activity: MvngActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        if (position == 0) {
            // Page 0 hands the pick to the activity and leaves these fields as they are.
            activity.selectCountry()
            return
        }
        val item = activity.serverList[position]
        val state = AppState.get()
        // Stored in lowercase, so the country Japan gives the code japan.
        state.countryCode = item.country.lowercase()
        state.serverHost = item.host
        state.serverPort = item.port
        state.serverProtocol = item.protocol
        activity.selectedCountry = item.country
    }
}
