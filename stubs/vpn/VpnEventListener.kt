// Stand-in for the OpenVPN engine's state listener.
package vpn

import android.content.Intent

interface VpnEventListener {
    fun onVpnStateChanged(state: String, session: VpnSession?, intent: Intent?)
}
