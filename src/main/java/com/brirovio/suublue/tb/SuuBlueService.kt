/*
 * A VpnService that opens a VpnSession for VpnConfigHolder's last saved profile on each start
 * command, and is reachable through a static instance while created.
 */
package com.brirovio.suublue.tb

import android.content.Intent
import android.net.VpnService
import config.VpnConfigHolder
import vpn.VpnSession

// Runs the last profile the app saved.
class SuuBlueService : VpnService() {

    companion object {
        var instance: SuuBlueService? = null
    }

    var vpnManager: VpnSession? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With no saved profile, the command returns without a session.
        val profile = VpnConfigHolder.lastProfile ?: return START_NOT_STICKY
        vpnManager = VpnSession(this, profile).also { it.start() }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }
}
