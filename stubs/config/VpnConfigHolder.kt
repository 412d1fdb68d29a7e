// Stand-in for the OpenVPN engine's profile store: the last profile the app started.
package config

import vpn.VpnProfile

object VpnConfigHolder {
    var lastProfile: VpnProfile? = null
}
