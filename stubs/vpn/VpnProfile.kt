// Stand-in for the OpenVPN engine's profile: the server a tunnel goes to.
package vpn

class VpnProfile(val host: String, val port: Int, val udp: Boolean) {
    var fromApp = false
}
