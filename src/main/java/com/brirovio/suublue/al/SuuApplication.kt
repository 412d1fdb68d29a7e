package com.brirovio.suublue.al

import android.app.Application
import model.AdInfo
import model.AppState
import model.Country
import model.Server
import org.json.JSONObject

class SuuApplication : Application() {

    companion object {
        // Seconds of the connect progress run; 0 = unset
        var progressSeconds = 0
        // 0 not connected, 2 connected
        var vpnStatus = 0
        // Seconds from CONNECTED to the connected screen; 0 = unset
        var connectDelaySeconds = 0
    }

    /**
     * Any missing key or malformed JSON in config.json throws here, so the app fails at start.
     */
    override fun onCreate() {
        super.onCreate()
        // The server list and ad units come from the bundled config.
        val json = JSONObject(assets.open("config.json").reader().readText())
        val state = AppState.get()
        // Cleared first so a second onCreate of the application does not append duplicates to the
        // shared AppState.
        state.countryList.clear()
        val countries = json.getJSONArray("countryList")
        for (i in 0 until countries.length()) {
            val country = countries.getJSONObject(i)
            val servers = country.getJSONArray("servers")
            val list = ArrayList<Server>()
            for (j in 0 until servers.length()) {
                val s = servers.getJSONObject(j)
                // All three values stay strings as the config gives them; the port is parsed only
                // when a profile is read.
                list.add(Server(s.getString("host"), s.getString("port"), s.getString("protocol")))
            }
            state.countryList.add(Country(country.getString("name"), list))
        }
        state.adConfigs.clear()
        val ads = json.getJSONArray("adConfigs")
        for (i in 0 until ads.length()) state.adConfigs.add(AdInfo(ads.getJSONObject(i).getString("unitId")))
    }
}
