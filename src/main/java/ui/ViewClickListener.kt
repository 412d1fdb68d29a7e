/*
 * One click handler class serves both the main buttons and the menu items, switched by the action
 * code it is given. The menu targets go through open, which closes the popup before the page
 * starts.
 */
package ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.brirovio.suublue.R
import com.brirovio.suublue.rt.MvngActivity

// 0 connect, 1 cancel, 2 disconnect, 3 refresh; 4 to 7 the menu: share, privacy, like us, terms.
class ViewClickListener(val activity: MvngActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> if (!MvngActivity.isNetworkAvailable(activity)) {
                Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show()
            } else {
                activity.requestVpnAndConnect()
            }
            1 -> MvngActivity.resetConnection(activity)
            2 -> activity.disconnect()
            3 -> activity.buildServerList()
            4 -> {
                // The shared text is the app's store page, built from the package name and ending
                // details?id=com.brirovio.suublue.
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=" + activity.packageName)
                open(Intent.createChooser(send, activity.getString(R.string.share)))
            }
            5 -> open(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_url))))
            // The market: scheme opens this package's page in the store app.
            6 -> open(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
            7 -> open(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.terms_url))))
        }
    }

    private fun open(intent: Intent) {
        // Dismissed first so that the popup isn't still showing when the user comes back.
        activity.menuPopup?.dismiss()
        activity.startActivity(intent)
    }
}
