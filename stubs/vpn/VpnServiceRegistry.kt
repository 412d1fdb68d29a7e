// Stand-in for the OpenVPN engine's state registry: sends each tunnel state to its listeners.
package vpn

object VpnServiceRegistry {
    val listeners = ArrayList<VpnEventListener>()

    fun addListener(listener: VpnEventListener) {
        synchronized(VpnServiceRegistry::class.java) { listeners.add(listener) }
    }

    fun updateState(state: String, session: VpnSession?) {
        val current = synchronized(VpnServiceRegistry::class.java) { ArrayList(listeners) }
        for (listener in current) listener.onVpnStateChanged(state, session, null)
    }
}
