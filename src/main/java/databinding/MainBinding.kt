/*
 * Looks up each main-screen view by id once, from the root it is given. Any absent id throws a
 * NullPointerException at construction, so the layout must have all of them.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.brirovio.suublue.R
import com.google.android.gms.ads.nativead.NativeAdView

// The views of res/layout/activity_main.xml.
class MainBinding(root: View) {
    val btnConnect: View = root.findViewById(R.id.btnConnect)!!
    val btnConnecting: View = root.findViewById(R.id.btnConnecting)!!
    val btnConnected: View = root.findViewById(R.id.btnConnected)!!
    val tvTimer: TextView = root.findViewById(R.id.tvTimer)!!
    val ivRing: ImageView = root.findViewById(R.id.ivRing)!!
    val ivState: ImageView = root.findViewById(R.id.ivState)!!
    val serverPager: ViewPager2 = root.findViewById(R.id.serverPager)!!
    val btnMenu: View = root.findViewById(R.id.btnMenu)!!
    val btnServers: View = root.findViewById(R.id.btnServers)!!
    val btnRefresh: View = root.findViewById(R.id.btnRefresh)!!
    val btnLocation: View = root.findViewById(R.id.btnLocation)!!
    /**
     * The view whose first child the tests expect to be the loaded ad's headline TextView.
     */
    val nativeView: NativeAdView = root.findViewById(R.id.nativeView)!!
    /**
     * The ad container, which the tests expect to be GONE after a native ad fails to load.
     */
    val nativeAd: RelativeLayout = root.findViewById(R.id.nativeAd)!!
}
