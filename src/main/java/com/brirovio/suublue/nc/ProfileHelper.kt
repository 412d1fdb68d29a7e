package com.brirovio.suublue.nc

object ProfileHelper {
    // OpenVPN client profile for one server; protocol "1" is TCP, any other value UDP.
    fun buildProfile(protocol: String, host: String, port: String): String {
        val proto = if (protocol == "1") "tcp" else "udp"
        return "client\ndev tun\nproto $proto\nremote $host $port\n"
    }
}
