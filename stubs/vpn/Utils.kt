// Stand-in for the OpenVPN engine's starter: starts the app's VPN service, which runs the saved profile.
package vpn

import android.content.Context
import android.content.Intent
import com.brirovio.suublue.tb.SuuBlueService

object Utils {
    fun startVpn(profile: VpnProfile, context: Context) {
        context.startService(Intent(context, SuuBlueService::class.java))
    }
}
