/*
 * Drives MvngActivity under Robolectric: each test taps the main screen's views and checks
 * AppState's pick, the binding's views, started services and activities, and the StatsReporter
 * log. A connect is staged by tapConnect, which supplies network and consent, and then runService,
 * which runs the started service so that its session reports CONNECTED. close resets the
 * connection after each test, since TimerHolder and AppState are shared objects.
 */
package com.brirovio.suublue

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.brirovio.suublue.al.SuuApplication
import com.brirovio.suublue.nc.ProfileHelper
import com.brirovio.suublue.rt.MvngActivity
import com.brirovio.suublue.rt.NvdfgActivity
import com.brirovio.suublue.tb.SuuBlueService
import config.VpnConfigHolder
import databinding.MainBinding
import java.io.StringReader
import java.util.concurrent.TimeUnit.SECONDS
import model.AdInfo
import model.AppState
import model.Country
import model.Server
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import parser.ConfigParser
import timer.TimerHolder

@RunWith(RobolectricTestRunner::class)
class MvngActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val state = AppState.get()
    /**
     * Built in a field initializer, so JUnit's new instance per test gives each test its own
     * created, started and resumed activity.
     */
    private val screen = Robolectric.buildActivity(MvngActivity::class.java).setup()
    private val activity = screen.get()
    private val main = activity.binding as MainBinding

    @After
    fun close() {
        // TimerHolder is a static object, so the reset before destroy keeps a timer or connect
        // state left by one test from reaching the next.
        MvngActivity.resetConnection(activity)
        screen.destroy()
    }

    private fun titles() = activity.serverList.map { it.title }

    private fun picked() = listOf(state.countryCode, state.serverHost, state.serverPort, state.serverProtocol)

    private fun stats(text: String) = ShadowLog.getLogsForTag("StatsReporter").any { text in it.msg }

    // A validated network and the user's consent, then the connect button.
    private fun tapConnect(consent: Intent? = null) {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // Null means consent was already given; an Intent makes the app ask for consent first.
        ShadowVpnService.setPrepareResult(consent)
        main.btnConnect.performClick()
    }

    // The host's part: runs the service the app started, then the delay after CONNECTED.
    private fun runService() {
        // Takes the service start the app requested. SuuBlueService then runs
        // VpnConfigHolder.lastProfile, whose session reports CONNECTED to the registry's listeners
        // at once.
        val intent = shadowOf(app).nextStartedService
        Robolectric.buildService(SuuBlueService::class.java, intent).create().startCommand(0, 1)
        ShadowLooper.idleMainLooper(2, SECONDS)
    }

    private fun assertIdle() {
        assertEquals(View.VISIBLE, main.btnConnect.visibility)
        assertEquals(View.INVISIBLE, main.btnConnecting.visibility)
        assertEquals("00:00:00", main.tvTimer.text.toString())
        assertNull(TimerHolder.timer)
        assertEquals(0, state.connectState)
    }

    @Test
    fun mainScreenListsServersAndPicksUs() {
        // Entry 0 is the default pick, with an empty title; the other entries follow config.json's
        // countries and servers in order.
        assertEquals(listOf("", "Japan-TCP", "Japan-UDP", "US", "US-UDP"), titles())
        assertEquals(5, main.serverPager.adapter!!.itemCount)
        assertEquals(listOf("us", "127.0.0.1", "443", "0"), picked())
    }

    @Test
    fun pagerAndButtonsPickServers() {
        main.serverPager.currentItem = 2
        assertEquals(listOf("japan", "127.0.0.1", "1195", "2"), picked())
        assertEquals("Japan", activity.selectedCountry)
        main.serverPager.currentItem = 4
        // From page 4, the next-server button wraps around: (4 + 1) % 5 = 0, the default pick, on
        // port 443.
        main.btnServers.performClick()
        assertEquals(0, main.serverPager.currentItem)
        assertEquals("443", state.serverPort)
        main.btnServers.performClick()
        assertEquals("1194", state.serverPort)
        main.btnLocation.performClick()
        assertEquals(0, main.serverPager.currentItem)
        assertEquals("443", state.serverPort)
    }

    @Test
    fun connectRunsThePickedServer() {
        // Page 1 is Japan-TCP with protocol 1, for which ProfileHelper writes proto tcp, so the
        // test expects udp to be false and the port to be 1194.
        main.serverPager.currentItem = 1
        tapConnect()
        assertEquals(View.VISIBLE, main.btnConnecting.visibility)
        assertNotNull(main.ivRing.animation)
        runService()
        val profile = VpnConfigHolder.lastProfile!!
        assertEquals(listOf("127.0.0.1", 1194, false), listOf(profile.host, profile.port, profile.udp))
        assertEquals(View.VISIBLE, main.btnConnected.visibility)
        assertTrue(stats("country=japan host=127.0.0.1"))
        val next = shadowOf(activity).nextStartedActivity
        val shown = Robolectric.buildActivity(NvdfgActivity::class.java, next).setup().get()
        assertEquals("Japan", shown.findViewById<TextView>(R.id.tvCountry)!!.text.toString())
        val end = System.currentTimeMillis() + 5000
        // The timer runs in real time on its own thread, so this polls for up to five seconds. The
        // text reads 00:00:02 on the task's third run, because the count is formatted before it is
        // incremented.
        while (TimerHolder.elapsedText != "00:00:02" && System.currentTimeMillis() < end) Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("00:00:02", main.tvTimer.text.toString())
    }

    @Test
    fun profileProtoFollowsProtocol() {
        // Only protocol 1 gives TCP; 0, 2 and any other value give UDP, since ConfigParser sets
        // udp when proto doesn't start with tcp.
        for ((protocol, udp) in listOf("0" to true, "1" to false, "2" to true)) {
            val parser = ConfigParser(12)
            parser.parseConfig(StringReader(ProfileHelper.buildProfile(protocol, "127.0.0.1", "1195")))
            val profile = parser.convertProfile()
            assertEquals(listOf("127.0.0.1", 1195, udp), listOf(profile.host, profile.port, profile.udp))
        }
    }

    @Test
    fun connectWithoutNetworkOrRemoteStartsNothing() {
        ShadowVpnService.setPrepareResult(null)
        main.btnConnect.performClick()
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast())
        // With the pick's host and port emptied, a connect must fall back to idle and start no
        // service.
        state.serverHost = ""
        state.serverPort = ""
        tapConnect()
        assertIdle()
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun deniedVpnPermissionIsNotAskedAgain() {
        // A non-null prepare result makes the app ask for VPN consent with an activity started for
        // result.
        tapConnect(Intent("android.net.vpn.SETUP_VPN"))
        val ask = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertIdle()
        ShadowVpnService.setPrepareResult(null)
        // A later OK result for the same request carries on into connecting, now that prepare
        // returns null.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null)
        assertEquals(View.VISIBLE, main.btnConnecting.visibility)
    }

    @Test
    fun cancelConnect() {
        tapConnect()
        main.btnConnecting.performClick()
        assertIdle()
    }

    @Test
    fun connectTimesOutWhenNeverConnected() {
        // Without runService the session never reports CONNECTED, so only the progress run can end
        // the attempt.
        val start = SystemClock.uptimeMillis()
        tapConnect()
        // Robolectric runs the frames, the clock following them, until the progress ends.
        shadowOf(Looper.getMainLooper()).idle()
        // At least 30 seconds of looper time pass before the progress ends and the screen returns
        // to idle.
        assertTrue(SystemClock.uptimeMillis() - start >= 30000)
        assertIdle()
    }

    @Test
    fun disconnectStopsSessionAndReportsLength() {
        tapConnect()
        runService()
        assertEquals(2, SuuApplication.vpnStatus)
        main.btnConnected.performClick()
        assertIdle()
        assertEquals(0, SuuApplication.vpnStatus)
        assertTrue(shadowOf(SuuBlueService.instance).isStoppedBySelf)
        // Only the prefix is checked, because the number of seconds depends on timing.
        assertTrue(stats("disconnect sessionSecs="))
    }

    @Test
    fun refreshShowsChangedList() {
        // These edits go straight into the shared AppState lists. SuuApplication.onCreate clears
        // the lists and reloads them from config.json for each test's new application.
        state.countryList.removeAt(0)
        state.countryList.add(Country("Canada", arrayListOf(Server("127.0.0.1", "1197", "1"))))
        main.btnRefresh.performClick()
        // Japan's two entries are gone, and Canada's single protocol-1 server appears at the end
        // as Canada-TCP.
        assertEquals(listOf("", "US", "US-UDP", "Canada-TCP"), titles())
        assertEquals(4, main.serverPager.adapter!!.itemCount)
    }

    @Test
    fun menuItemsOpenTheirPagesAndBackClosesMenu() {
        val popup = activity.menuPopup!!
        val opened = listOf(R.id.share, R.id.privacy, R.id.likeus, R.id.termsofuse).map { id ->
            main.btnMenu.performClick()
            assertTrue(popup.isShowing)
            popup.contentView.findViewById<View>(id)!!.performClick()
            assertFalse(popup.isShowing)
            shadowOf(activity).nextStartedActivity
        }
        // Sharing starts a chooser, so the send intent sits in the chooser's EXTRA_INTENT extra.
        val share = opened[0].getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.brirovio.suublue"))
        val pages = listOf(activity.getString(R.string.privacy_url), "market://details?id=com.brirovio.suublue",
            activity.getString(R.string.terms_url))
        assertEquals(pages, opened.drop(1).map { it.dataString })
        main.btnMenu.performClick()
        activity.onBackPressed()
        assertFalse(popup.isShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun nativeAdShowsHeadlineOnce() {
        val ad = activity.nativeAdHolder!!
        assertEquals(ad.headline, (main.nativeView.getChildAt(0) as TextView).text.toString())
        // Simulates a connected session across a pause and resume, then sets the value back to 0,
        // because the companion field outlives the test.
        SuuApplication.vpnStatus = 2
        screen.pause().resume()
        SuuApplication.vpnStatus = 0
        assertSame(ad, activity.nativeAdHolder)
    }

    @Test
    fun nativeAdFailureHidesContainerAndNoUnitRequestsNothing() {
        // Index 1 gets an id the loader rejects, since only ids shaped ca-app-pub-digits/digits
        // load.
        state.adConfigs[1] = AdInfo("not-a-unit")
        val failed = Robolectric.buildActivity(MvngActivity::class.java).setup()
        assertEquals(View.GONE, (failed.get().binding as MainBinding).nativeAd.visibility)
        failed.destroy()
        // With no entry left at index 1, the activity must not request a native ad at all.
        state.adConfigs.removeAt(1)
        val none = Robolectric.buildActivity(MvngActivity::class.java).setup()
        assertFalse(none.get().adRequested)
        none.destroy()
    }
}
