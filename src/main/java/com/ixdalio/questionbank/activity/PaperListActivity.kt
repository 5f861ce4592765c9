/*
 * Lists the question-bank papers of one type, loaded from ApiPaper when the screen opens, and
 * passes taps back to whoever opened it. The opener calls startPaperListActivity, which stores its
 * callback in a static field and puts the type in the Intent. onCreate reads the type back,
 * requests the papers and fills the list, showing paper_empty when there are none. Each row's
 * click listener hands the paper id and the tapped view's id to the stored callback.
 */
package com.ixdalio.questionbank.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalio.questionbank.R
import com.ixdalio.questionbank.network.ApiPaper
import com.ixdalio.rx.network.Network
import com.ixdalio.rx.network.questionbank.PaperListModel
import com.ixdalio.rx.network.questionbank.PaperStatus
import com.ixdalio.rx.network.questionbank.PaperType

/**
 * The papers of one type. A tap on a row (to start it) or on its paper_button (to review a
 * finished one) goes to the caller's callback with the paper's id and the id of the view tapped.
 */
class PaperListActivity : AppCompatActivity() {

    companion object {
        private const val PAPER_TYPE = "paper_type"

        /**
         * Static, so it outlives the screen and is replaced by each new startPaperListActivity
         * call; while it is null, taps do nothing.
         */
        private var onPaperClick: ((examId: String, clickId: Int) -> Unit)? = null

        fun startPaperListActivity(activity: Activity, type: PaperType, onClick: (examId: String, clickId: Int) -> Unit) {
            onPaperClick = onClick
            activity.startActivity(Intent(activity, PaperListActivity::class.java).putExtra(PAPER_TYPE, type))
        }
    }

    /**
     * Backs PaperAdapter; its contents are replaced as a whole on each successful answer.
     */
    private val papers = mutableListOf<PaperListModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paper_list)
        val toolbar = findViewById<Toolbar>(R.id.paper_toolbar)
        toolbar.setTitle(R.string.paper_list_title)
        toolbar.setNavigationIcon(R.drawable.ic_topbar_back)
        toolbar.setNavigationOnClickListener { finish() }
        val paperList = findViewById<RecyclerView>(R.id.paper_list)
        paperList.layoutManager = LinearLayoutManager(this)
        paperList.adapter = PaperAdapter()
        // The type must have been put there by startPaperListActivity; without it the cast throws.
        val type = intent.getSerializableExtra(PAPER_TYPE) as PaperType
        ApiPaper.paperList(type, object : Network.OnResponseListListener<PaperListModel> {
            override fun onSuccess(list: List<PaperListModel>?) {
                papers.clear()
                // A null list counts as empty, so the empty view shows rather than an old list.
                list?.let { papers.addAll(it) }
                findViewById<View>(R.id.paper_empty).visibility = if (papers.isEmpty()) View.VISIBLE else View.GONE
                paperList.adapter?.notifyDataSetChanged()
            }

            override fun onFailure(status: Int, message: String) {
                // A failure status is shown the same way as an error, by its message alone.
                onError(message)
            }

            override fun onError(message: String) {
                Toast.makeText(this@PaperListActivity, message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private inner class PaperHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.paper_name)
        val info: TextView = view.findViewById(R.id.paper_info)
        val button: View = view.findViewById(R.id.paper_button)
    }

    private inner class PaperAdapter : RecyclerView.Adapter<PaperHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PaperHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_paper_list, parent, false))

        override fun getItemCount() = papers.size

        override fun onBindViewHolder(holder: PaperHolder, position: Int) {
            val paper = papers[position]
            holder.name.text = paper.name
            holder.info.text = getString(R.string.paper_info, paper.count, paper.duration)
            // Only finished papers show the review button. Holders are reused, so the GONE branch
            // is needed to hide the button again on a row last bound to a finished paper.
            holder.button.visibility = if (paper.status == PaperStatus.Finished) View.VISIBLE else View.GONE
            // One listener serves both views. The caller tells a start from a review by clickId,
            // which is either the row's view id or R.id.paper_button.
            val click = View.OnClickListener { v -> onPaperClick?.invoke(paper.id, v.id) }
            holder.itemView.setOnClickListener(click)
            holder.button.setOnClickListener(click)
        }
    }
}
