// Stand-in for the OpenVPN engine's config parser: reads the options of a client profile
// ("proto", "remote host [port]") and makes the profile of its first remote.
package parser

import java.io.IOException
import java.io.Reader
import vpn.VpnProfile

class ConfigParser(val kind: Int) {
    private val options = HashMap<String, List<String>>()

    fun parseConfig(reader: Reader) {
        reader.forEachLine { line ->
            val words = line.trim().split(Regex("\\s+"))
            val name = words[0]
            if (name.isNotEmpty() && name[0] != '#' && name[0] != ';' && name !in options) {
                options[name] = words.drop(1)
            }
        }
    }

    fun convertProfile(): VpnProfile {
        val remote = options["remote"]
        val host = remote?.getOrNull(0) ?: throw IOException("No remote in the profile")
        val port = (remote.getOrNull(1) ?: "1194").toIntOrNull()
        if (port == null || port !in 1..65535) throw IOException("Bad port in remote: $remote")
        val proto = options["proto"]?.getOrNull(0) ?: "udp"
        return VpnProfile(host, port, !proto.startsWith("tcp"))
    }
}
