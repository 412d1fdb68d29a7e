// Stand-in for the OpenVPN engine's running tunnel: no tunnel is opened; it reports the
// states a tunnel to the profile's server would.
package vpn

import android.app.Service

class VpnSession(val service: Service, val profile: VpnProfile) {
    fun start() {
        VpnServiceRegistry.updateState("CONNECTED", this)
    }

    fun stop() {
        VpnServiceRegistry.updateState("NOPROCESS", this)
        service.stopSelf()
    }
}
