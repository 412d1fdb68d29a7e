/*
 * Feeds the server pager one centred TextView page per ServerItem, in list order, with the view
 * built once per holder and only its text set on bind.
 */
package adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.suublue.rt.MvngActivity
import model.ServerItem

// The pages of the server pager: the item's title, or the default country for entry 0.
class ServerListAdapter(val activity: MvngActivity, val items: List<ServerItem>) :
    RecyclerView.Adapter<ServerListAdapter.Holder>() {

    var callback: ConnectionCallback? = null

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(parent.context)
        /**
         * MATCH_PARENT in both directions, because ViewPager2 requires every page to fill the
         * pager.
         */
        text.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        text.gravity = Gravity.CENTER
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The selected country is read at bind time, so a type-0 page keeps its old text until it
        // is bound again.
        holder.text.text = if (item.type == 0) activity.selectedCountry else item.title
    }

    override fun getItemCount() = items.size
}
