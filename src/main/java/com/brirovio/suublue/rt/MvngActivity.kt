/*
 * Runs the main VPN screen. It turns AppState's country list into a server list, picks a default
 * "US" server, asks for VPN permission, builds and parses a profile for the chosen server and
 * starts the VPN. It then swaps the connect, connecting and connected buttons as the state
 * changes. onServiceReady must run first, because it fills the list, creates the adapter, wires
 * the click handlers and registers this activity in the shared holders. VPN events arrive through
 * onVpnStateChanged. beginConnect, resetConnection and disconnect all change the global AppState
 * connectState (1 while connecting, 2 in beginConnect, 0 on reset) and restart or clear the shared
 * one-second TimerHolder timer.
 */
package com.brirovio.suublue.rt

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.VpnService
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts

import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.internal.ads.ci
import com.google.android.gms.internal.ads.kg
import com.brirovio.suublue.R
import com.brirovio.suublue.al.SuuApplication
import com.brirovio.suublue.nc.ProfileHelper
import com.brirovio.suublue.tb.SuuBlueService

import adapter.ConnectionCallback
import adapter.ServerListAdapter
import adcallback.NativeAdCallback
import adlog.Logger
import adrequest.AdRequestBuilder
import ads.AdShower
import ads.StatsReporter
import adsdk.AdManager
import adsdk.AdRequestSpec
import adsdk.NativeAdBuilder
import config.VpnConfigHolder
import databinding.MainBinding
import model.AppState
import model.ServerItem
import nativead.NativeAdHolder
import pager.PageChangeListener
import parser.ConfigParser
import progress.ProgressUpdateListener
import stats.StatsHolder
import timer.CountryPicker
import timer.ServerPicker
import timer.TimerHolder
import timer.TimerUpdateTask
import ui.AnimationEndListener
import ui.BaseActivity
import ui.ConnectAction
import ui.MainClickListener
import ui.NativeAdLoadListener
import ui.ScreenHolder
import ui.UiAction
import ui.ViewClickListener
import vpn.Utils
import vpn.VpnEventListener
import vpn.VpnServiceRegistry
import vpn.VpnSession

import java.io.IOException
import java.io.StringReader
import java.util.ArrayList
import java.util.Date
import java.util.Timer

/**
 * Implements the VPN, picker and adapter callback interfaces. onServiceReady registers it with
 * VpnServiceRegistry, TimerHolder and ScreenHolder, and onDestroy removes it again.
 */
class MvngActivity : BaseActivity(), VpnEventListener, CountryPicker,
    ServerPicker, ConnectionCallback {
    
    /**
     * Destroyed in onDestroy so a loaded native ad does not outlive the screen.
     */
    var nativeAdHolder: NativeAdHolder? = null
    /**
     * Set when a connect attempt starts. beginConnect measures both of its reported durations from
     * this moment.
     */
    var connectRequestTime: Long = 0
    /**
     * Set only on the first CONNECTED event after an idle period. disconnect reports the session
     * length from this value.
     */
    var connectedAt: Long = 0
    /**
     * Registered while the activity is being built, as the Activity Result API requires before the
     * activity starts. Any result other than RESULT_OK leaves the screen idle.
     */
    val vpnPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) requestVpnAndConnect()
    }
    val serverList = ArrayList<ServerItem>()
    var serverAdapter: ServerListAdapter? = null
    /**
     * Holds the last raw state string from onVpnStateChanged.
     */
    var vpnState: String = ""
    var selectedCountry: String = ""
    var menuPopup: PopupWindow? = null
    var rotateAnimation: Animation? = null
    var connectAnimation: AnimationDrawable? = null
    /**
     * A local copy of the connect state. Nothing in this class sets it to anything other than 0.
     */
    var connectionState: Int = 0
    var preConnectAd: AdShower? = null
    var postDisconnectAd: AdShower? = null
    /**
     * Once set, later loadNativeAd calls return at once. Nothing in this class sets it back to
     * false, so the ad is requested at most once per activity.
     */
    var adRequested: Boolean = false
    /**
     * Makes sure repeated CONNECTED events start the connect flow only once. A NOPROCESS event
     * clears it.
     */
    var connectTimerStarted: Boolean = false
    var vpnReady: Boolean = false
    var adManager: AdManager? = null
    var retryCount: Int = 0
    var timerBase: Long = 0
    var lastNetworkTime: Long = 0
    var lastUpdateTime: Long = 0
    var adRequestTime: Long = 0
    var autoConnectDelay: Int = 0
    var adCountdown: CountDownTimer? = null
    var disconnectCountdown: CountDownTimer? = null
    /**
     * Stays 0 until the first beginConnect, which makes the timing report and the pre-connect ad
     * happen once per activity.
     */
    var connectStage: Int = 0
    var progressAnimator: ValueAnimator? = null

    companion object {
        /**
         * Set in onServiceReady. onDestroy clears it only if it still points at the activity being
         * destroyed.
         */
        var instance: MvngActivity? = null

        @JvmStatic
        fun beginConnect(activity: MvngActivity) {
            activity.adCountdown?.cancel()
            AppState.get().connectState = 2
            activity.updateButtonIcon()

            // Only the first connection reports its timing and shows the ad
            if (activity.connectStage == 0) {
                // Set before the ad is shown, so a second call skips this block even if the ad
                // callback re-enters.
                activity.connectStage = 1
                // Example: with connectRequestTime 10000 and connectedAt 12500, (12500 - 10000) /
                // 1000.0 = 2.5, which rounds up to 3 seconds.
                val totalSecs = Math.ceil((activity.connectedAt - activity.connectRequestTime) / 1000.0).toInt()
                // Measured up to now rather than to connectedAt. If now is 15200, 5.2 rounds up to
                // 6 seconds.
                val adSecs = Math.ceil((System.currentTimeMillis() - activity.connectRequestTime) / 1000.0).toInt()
                StatsReporter.report(
                    AppState.connectEvent(AppState.get().countryCode, AppState.get().serverHost, totalSecs, adSecs, 25, 0, 3)
                )

                val ad = activity.preConnectAd
                if (ad != null) {
                    ad.show(activity, ConnectAction(activity, 1))
                } else {
                    // With no ad ready, it moves straight on to the next screen.
                    activity.openNextActivity()
                }
            }

            val binding = activity.binding as MainBinding?
            binding?.btnConnect?.setVisibility(View.INVISIBLE)
            binding?.btnConnecting?.setVisibility(View.INVISIBLE)
            binding?.btnConnected?.setVisibility(View.VISIBLE)

            TimerHolder.timer?.cancel()
            TimerHolder.task?.cancel()
            TimerHolder.task = null
            TimerHolder.stats = null
            TimerHolder.timer = null
            TimerHolder.elapsedText = "00:00:00"
            TimerHolder.stats = StatsHolder()
            TimerHolder.task = TimerUpdateTask()
            TimerHolder.timer = Timer()
            // A delay of 0 makes the first tick run at once, and later ticks follow every 1000 ms.
            TimerHolder.timer?.schedule(TimerHolder.task, 0, 1000)
        }

        @JvmStatic
        fun resetConnection(activity: MvngActivity) {
            try {
                activity.adCountdown?.cancel()
                activity.disconnectCountdown?.cancel()

                TimerHolder.timer?.cancel()
                TimerHolder.task?.cancel()
                TimerHolder.task = null
                TimerHolder.stats = null
                TimerHolder.timer = null
                TimerHolder.elapsedText = "00:00:00"
                activity.progressAnimator?.cancel()

                val binding = activity.binding as MainBinding?
                binding?.let {
                    it.tvTimer.setText("00:00:00")
                    it.btnConnect.setVisibility(View.VISIBLE)
                    it.btnConnecting.setVisibility(View.INVISIBLE)
                    it.btnConnected.setVisibility(View.INVISIBLE)
                    it.ivRing.clearAnimation()
                    activity.connectAnimation?.stop()
                }

                AppState.get().connectState = 0
                activity.connectionState = 0
                activity.updateButtonIcon()

                // Does nothing if the service or its manager is not running yet.
                SuuBlueService.instance?.vpnManager?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun startProgressAnimation(activity: MvngActivity) {
            try {
                activity.progressAnimator?.cancel()
                activity.progressAnimator = ValueAnimator.ofInt(0, 100)
                val durationMs = if (SuuApplication.progressSeconds == 0) 30000L else SuuApplication.progressSeconds * 1000L
                activity.progressAnimator?.apply {
                    duration = durationMs
                    addUpdateListener(ProgressUpdateListener(1, activity))
                    start()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun isNetworkAvailable(activity: MvngActivity): Boolean {
            try {
                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val caps = cm.getNetworkCapabilities(cm.activeNetwork)
                return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }

    /**
     * Builds a native ad loader with two listeners and the ad options, then starts one load.
     */
    fun loadNativeAd(activity: Activity, nativeAdView: NativeAdView, adContainer: RelativeLayout) {
        if (adRequested) return
        val adUnitId = getAdUnitId()
        // A missing or empty unit id returns before adRequested is set, so a later call can try
        // again.
        if (adUnitId == null || adUnitId.length == 0) return
        adRequestTime = System.currentTimeMillis()
        adRequested = true
        val builder = NativeAdBuilder(activity, adUnitId)
        val loaderBuilder = builder.loaderBuilder
        val adCallback = NativeAdCallback(activity, this, nativeAdView, adContainer, 1)
        try {
            // A failure here is only logged, and the load still goes ahead without this listener.
            loaderBuilder.addAdListener(ci(1, adCallback))
        } catch (e: RemoteException) {
            Logger.error("Failed to add google native ad listener", e)
        }
        builder.setNativeAdListener(NativeAdLoadListener(this, adUnitId, activity, nativeAdView, adContainer, 0))
        try {
            loaderBuilder.setNativeAdOptions(kg(4, false, -1, false, 1, null, false, 0, 0, false))
        } catch (e: RemoteException) {
            Logger.error("Failed to specify native ad options", e)
        }
        builder.build().load(AdRequestSpec(AdRequestBuilder(14)))
    }

    /**
     * Tears down the connection from the UI. The connectState check must come before the reset to
     * 0 below, otherwise the post-disconnect ad would never show.
     */
    fun disconnect() {
        try {
            adCountdown?.cancel()
            disconnectCountdown?.cancel()
            progressAnimator?.cancel()

            TimerHolder.timer?.cancel()
            TimerHolder.task?.cancel()
            TimerHolder.task = null
            TimerHolder.stats = null
            TimerHolder.timer = null
            TimerHolder.elapsedText = "00:00:00"

            val binding = this.binding as MainBinding?
            binding?.let {
                it.tvTimer.setText("00:00:00")
                it.btnConnect.setVisibility(View.VISIBLE)
                it.btnConnecting.setVisibility(View.INVISIBLE)
                it.btnConnected.setVisibility(View.INVISIBLE)
                it.ivRing.clearAnimation()
                connectAnimation?.stop()
            }

            if (AppState.get().connectState == 2) {
                // Shown only when a connection had been fully made (state 2), not while it was
                // still connecting.
                postDisconnectAd?.show(this, null)
            }

            AppState.get().connectState = 0
            connectionState = 0
            updateButtonIcon()

            SuuBlueService.instance?.vpnManager?.stop()
            // When connectedAt is still 0, the value is the whole epoch in seconds.
            AppState.reportDisconnect(Math.ceil((Date().time - connectedAt) / 1000.0).toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the list and tells the adapter. A missing country name, host, port or protocol
     * throws and is caught, which leaves the list only partly filled and the adapter not notified.
     */
    fun buildServerList() {
        try {
            serverList.clear()
            // The list always starts with ServerItem(0), ahead of the real servers.
            serverList.add(ServerItem(0))
            for (region in AppState.get().countryList) {
                for (node in region.servers) {
                    val item = ServerItem().apply {
                        // Protocol "0" uses the bare country name, "1" adds "-TCP" and any other
                        // value adds "-UDP". For example, a region "Japan" with protocol "2"
                        // becomes "Japan-UDP".
                        title = if (node.protocol == "0") region.name.toString()
                        else if (node.protocol == "1") "${region.name}-TCP"
                        else "${region.name}-UDP"
                        country = region.name!!
                        host = node.host!!
                        port = node.port!!
                        protocol = node.protocol!!
                    }
                    serverList.add(item)
                }
            }
            serverAdapter?.notifyDataSetChanged()
            selectCountry()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts a connection to the server currently held in AppState.
     */
    fun requestVpnAndConnect() {
        // A non-null intent means the user must still allow the VPN. The launcher callback calls
        // this method again only when the user allowed it, and prepare then returns null.
        val prepare = VpnService.prepare(this)
        if (prepare != null) {
            vpnPermissionLauncher.launch(prepare)
        } else {
            val binding = binding as MainBinding?
            binding?.btnConnect?.setVisibility(View.INVISIBLE)
            binding?.btnConnecting?.setVisibility(View.VISIBLE)
            binding?.btnConnected?.setVisibility(View.INVISIBLE)

            // Recorded before the animation and profile work, so the durations in beginConnect
            // include that setup time.
            connectRequestTime = System.currentTimeMillis()
            try {
                // A failure to load or start the animation is only logged; the connection attempt
                // still goes ahead.
                rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
                binding?.let {
                    rotateAnimation?.setInterpolator(LinearInterpolator())
                    it.ivRing.setAnimation(rotateAnimation)
                    it.ivState.setImageResource(R.drawable.animlist)
                    connectAnimation = it.ivState.drawable as AnimationDrawable
                    rotateAnimation?.setAnimationListener(AnimationEndListener(this@MvngActivity))
                    it.ivRing.startAnimation(rotateAnimation)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Marks the attempt as connecting before the VPN starts, so state events that arrive
            // early see state 1.
            AppState.get().connectState = 1
            runOnUiThread(UiAction(this, 0))

            try {
                // Uses the protocol, host and port last set by selectCountry or by a picker, so
                // one of them must have run first.
                val profileContent = ProfileHelper.buildProfile(
                    AppState.get().serverProtocol, AppState.get().serverHost, AppState.get().serverPort
                )
                try {
                    val parser = ConfigParser(12)
                    parser.parseConfig(StringReader(profileContent))
                    val vpnProfile = parser.convertProfile()
                    vpnProfile.fromApp = true
                    // Kept in VpnConfigHolder so the profile that was used stays reachable after
                    // this call.
                    VpnConfigHolder.lastProfile = vpnProfile
                    Utils.startVpn(vpnProfile, this)
                } catch (e: IOException) {
                    // The IOException is wrapped so a single catch handles parse errors; in both
                    // cases the connection is reset and the idle UI comes back.
                    throw RemoteException(e.message)
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
                resetConnection(this)
            }
        }
    }

    /**
     * Keeps SuuApplication.vpnStatus at 0 after NOPROCESS and at 2 after CONNECTED. onResume reads
     * this value.
     */
    override fun onVpnStateChanged(state: String, session: VpnSession?, intent: Intent?) {
        vpnState = state
        if (state == "NOPROCESS") {
            connectTimerStarted = false
            SuuApplication.vpnStatus = 0
        }
        if (vpnState == "CONNECTED") {
            SuuApplication.vpnStatus = 2
            if (!connectTimerStarted) {
                connectedAt = System.currentTimeMillis()
                connectTimerStarted = true
                // A configured value of 0 gives 2000 ms; for example 3 gives 3000 ms.
                val delayMs = if (SuuApplication.connectDelaySeconds == 0) 2000L else SuuApplication.connectDelaySeconds * 1000L
                Handler(Looper.getMainLooper()).postDelayed(UiAction(this, 2), delayMs)
                // The immediate UI action runs now, and the other one runs after the delay above.
                runOnUiThread(UiAction(this, 1))
            }
        }
    }

    /**
     * Each holder is cleared only if it still points at this activity, so a newer instance's
     * registration is left alone.
     */
    override fun onDestroy() {
        super.onDestroy()
        nativeAdHolder?.destroy()
        disconnectCountdown?.cancel()
        progressAnimator?.cancel()
        adCountdown?.cancel()
        if (instance === this) instance = null
        if (TimerHolder.listener === this) TimerHolder.listener = null
        if (ScreenHolder.activity === this) ScreenHolder.activity = null
        // Removes the listener under the same class lock the registry is synchronized on.
        synchronized(VpnServiceRegistry::class.java) {
            VpnServiceRegistry.listeners.remove(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Tries to load the ad again only while the VPN is connected. loadNativeAd itself returns
        // early once a request has been made.
        if (SuuApplication.vpnStatus == 2) {
            val binding = binding as MainBinding?
            binding?.let {
                loadNativeAd(this, it.nativeView, it.nativeAd)
            }
        }
    }

    /**
     * Called when the service is ready. It fills the list the same way buildServerList does, but
     * creates the adapter afterwards instead of notifying an old one.
     */
    override fun onServiceReady() {
        instance = this
        try {
            serverList.clear()
            serverList.add(ServerItem(0))
            for (region in AppState.get().countryList) {
                for (node in region.servers) {
                    val item = ServerItem().apply {
                        title = if (node.protocol == "0") region.name.toString()
                        else if (node.protocol == "1") "${region.name}-TCP"
                        else "${region.name}-UDP"
                        country = region.name!!
                        host = node.host!!
                        port = node.port!!
                        protocol = node.protocol!!
                    }
                    serverList.add(item)
                }
            }
            // The default server is picked before the adapter and the click handlers exist, so the
            // first connect has a host to use.
            setupMenuPopup()
            selectCountry()
            serverAdapter = ServerListAdapter(this, serverList)
            (binding as MainBinding).serverPager.setAdapter(serverAdapter)
            connectAnimation = (binding as MainBinding).ivState.drawable as AnimationDrawable

            val binding = binding as MainBinding?
            binding?.let { bnd ->
                serverAdapter?.callback = this@MvngActivity
                ScreenHolder.activity = this@MvngActivity
                TimerHolder.listener = this@MvngActivity
                VpnServiceRegistry.addListener(this@MvngActivity)
                // The last constructor argument picks the action; the same listener classes handle
                // every button and menu entry.
                bnd.btnMenu.setOnClickListener(MainClickListener(this@MvngActivity, bnd, 0))
                bnd.btnServers.setOnClickListener(MainClickListener(this@MvngActivity, bnd, 1))
                bnd.serverPager.registerOnPageChangeCallback(PageChangeListener(this@MvngActivity))
                bnd.btnConnect.setOnClickListener(ViewClickListener(this@MvngActivity, 0))
                bnd.btnConnecting.setOnClickListener(ViewClickListener(this@MvngActivity, 1))
                bnd.btnConnected.setOnClickListener(ViewClickListener(this@MvngActivity, 2))
                bnd.btnRefresh.setOnClickListener(ViewClickListener(this@MvngActivity, 3))
                bnd.btnLocation.setOnClickListener(MainClickListener(this@MvngActivity, bnd, 2))
                loadNativeAd(this@MvngActivity, bnd.nativeView, bnd.nativeAd)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * States 0 and 1 show the same first frame and state 2 shows a different one. Any other value
     * only clears the ring animation.
     */
    fun updateButtonIcon() {
        when (AppState.get().connectState) {
            0 -> {
                connectAnimation?.stop()
                (binding as MainBinding?)?.let { bind ->
                    bind.ivState.setImageResource(R.drawable.anim001)
                }
            }
            1 -> {
                connectAnimation?.stop()
                (binding as MainBinding?)?.let { bind ->
                    bind.ivState.setImageResource(R.drawable.anim001)
                }
            }
            2 -> {
                connectAnimation?.stop()
                (binding as MainBinding?)?.let { bind ->
                    bind.ivState.setImageResource(R.drawable.anim032)
                }
            }
        }
        (binding as MainBinding?)?.ivRing?.clearAnimation()
    }

    // Picks the first server of the first country matching "US" as the default
    fun selectCountry() {
        // Only the country name is tested, so the first server (j = 0) of the first matching
        // country is chosen. A matching country with no servers is skipped. If no country matches,
        // AppState is left unchanged.
        try {
            for (i in AppState.get().countryList.indices) {
                for (j in AppState.get().countryList[i].servers.indices) {
                    if (AppState.get().countryList[i].name.equals("US", ignoreCase = true)) {
                        // The country code is always set to lowercase "us", whatever case the name
                        // matched with.
                        AppState.get().countryCode = "us"
                        AppState.get().serverHost = AppState.get().countryList[i].servers[j].host!!
                        AppState.get().serverPort = AppState.get().countryList[i].servers[j].port!!
                        AppState.get().serverProtocol = AppState.get().countryList[i].servers[j].protocol!!
                        selectedCountry = AppState.get().countryList[i].name!!
                        return
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the second ad config. With fewer than two entries the index throws, and null is
     * returned.
     */
    fun getAdUnitId(): String? {
        try {
            return AppState.get().adConfigs[1].unitId
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun setupMenuPopup() {
        try {
            // The width and height are in pixels.
            menuPopup = PopupWindow(520, 200)
            menuPopup?.isFocusable = true
            // Focusable plus a background drawable lets a touch outside the popup dismiss it.
            menuPopup?.setBackgroundDrawable(BitmapDrawable())
            val popupView = LayoutInflater.from(this).inflate(R.layout.menu_layout, null)
            val shareBtn = popupView.findViewById<LinearLayout>(R.id.share)
            val privacyBtn = popupView.findViewById<LinearLayout>(R.id.privacy)
            val likeBtn = popupView.findViewById<LinearLayout>(R.id.likeus)
            val termsBtn = popupView.findViewById<LinearLayout>(R.id.termsofuse)
            // The menu entries use action codes 4 to 7, following the button codes 0 to 3 set in
            // onServiceReady.
            shareBtn?.setOnClickListener(ViewClickListener(this, 4))
            privacyBtn?.setOnClickListener(ViewClickListener(this, 5))
            likeBtn?.setOnClickListener(ViewClickListener(this, 6))
            termsBtn?.setOnClickListener(ViewClickListener(this, 7))
            menuPopup?.contentView = popupView
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openNextActivity() {
        // Passes the selected country name to the next screen as the "country" extra.
        startActivity(Intent(this, NvdfgActivity::class.java).putExtra("country", selectedCountry))
    }

    override fun onBackPressed() {
        // Never calls super, so the back key only closes the menu and never leaves this screen.
        menuPopup?.dismiss()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_main
    }
}
