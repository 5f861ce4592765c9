/*
 * Shows a course's details as the first row of a RecyclerView and its comments as the rows after
 * it, fetched from ApiComment.list a page at a time. Creating the view starts page 1 if nothing is
 * loaded, the scroll listener asks for the next page at the bottom, and refreshComments starts
 * over. loadComments keeps one request in flight with the loading flag and stops paging once a
 * short page arrives. Each answer replaces or extends comments and redraws the whole list.
 */
package com.ixdalio.rx.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalio.qx.R
import com.ixdalio.rx.base.KBaseFragment
import com.ixdalio.rx.network.Network
import com.ixdalio.rx.network.comment.ApiComment
import com.ixdalio.rx.network.comment.CourseComment
import com.ixdalio.rx.network.course.CourseInfoModel
import com.ixdalio.rx.utils.ToastUtils

/**
 * The course's introduction, followed by its comments, page by page as the list is scrolled to
 * its end.
 */
class TaoCourseDescFragment : KBaseFragment() {

    private lateinit var course: CourseInfoModel.CourseModel
    private val comments: MutableList<CourseComment.Item> = mutableListOf()
    /**
     * The comment count shown in the header, taken from the server's total when it gives one.
     */
    private var total = 0
    /**
     * The last page that loaded; failures leave it, so the next scroll asks for the same page
     * again.
     */
    private var page = 1
    private var loading = false
    private var noMore = false
    private val adapter = Adapter()

    companion object {
        private const val COMMENT_TYPE = "course"
        private const val PAGE_SIZE = 10

        @JvmStatic
        fun newInstance(course: CourseInfoModel.CourseModel): TaoCourseDescFragment {
            val fragment = TaoCourseDescFragment()
            val bd = Bundle()
            bd.putParcelable("PARAM_COURSE", course)
            fragment.arguments = bd
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        course = requireArguments().getParcelable<Parcelable>("PARAM_COURSE") as CourseInfoModel.CourseModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The same layout as the chapter list, which supplies the recycler_view this fragment
        // looks up.
        return inflater.inflate(R.layout.fragment_tao_course_catalog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only a downward scroll that can go no further asks for more; loadComments drops
                // the call while a request is pending or after the last page.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) loadComments(page + 1)
            }
        })
        // A view recreated for the same fragment instance keeps the comments already loaded
        // instead of fetching them again.
        if (comments.isEmpty()) refreshComments()
    }

    /** Loads the comments again from the first page, e.g. after one was posted. */
    fun refreshComments() {
        // Clearing the flag lets a refresh start even while a page request is still pending.
        loading = false
        loadComments(1)
    }

    private fun loadComments(page: Int) {
        if (loading || (page > 1 && noMore)) return
        loading = true
        ApiComment.list(course.id, COMMENT_TYPE, page, object : Network.OnResponseModelListener<CourseComment> {
            override fun onSuccess(model: CourseComment?) {
                loading = false
                if (page == 1) comments.clear()
                // A null model counts as an empty page, which also ends the paging.
                val list = model?.list ?: emptyList()
                comments.addAll(list)
                // Without a model the count falls back to the comments held, e.g. 20 after two
                // full pages.
                total = model?.total ?: comments.size
                // For example, 10 comments leave paging open, while 4 end it.
                noMore = list.size < PAGE_SIZE
                this@TaoCourseDescFragment.page = page
                adapter.notifyDataSetChanged()
            }

            override fun onFailure(status: Int, message: String) {
                // Reset on failure so a later scroll can retry.
                loading = false
                context?.let { ToastUtils.showToast(it, message) }
            }

            override fun onError(message: String) {
                loading = false
                context?.let { ToastUtils.showToast(it, message) }
            }
        })
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /** Row 0 is the introduction; the comments follow. */
    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {

        override fun getItemViewType(position: Int): Int =
                if (position == 0) R.layout.item_tao_course_desc else R.layout.item_tao_course_comment

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

        /**
         * One extra row for the course header ahead of the comments.
         */
        override fun getItemCount(): Int = comments.size + 1

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val itemView = holder.itemView
            if (position == 0) {
                itemView.findViewById<TextView>(R.id.course_name).text = course.name
                itemView.findViewById<TextView>(R.id.course_teacher).text = getString(R.string.course_teacher, course.teacher ?: "")
                itemView.findViewById<TextView>(R.id.course_plays).text = getString(R.string.course_plays, course.plays)
                itemView.findViewById<TextView>(R.id.course_price).text =
                        if (course.currentPrice > 0) getString(R.string.course_price, course.currentPrice)
                        else getString(R.string.course_price_free)
                itemView.findViewById<TextView>(R.id.course_expiry).text =
                        if (course.expiryDate < 0) getString(R.string.course_expiry_none)
                        else getString(R.string.course_expiry_days, course.expiryDate)
                itemView.findViewById<TextView>(R.id.course_desc).text = course.description ?: ""
                itemView.findViewById<TextView>(R.id.comment_count).text = getString(R.string.course_comment_count, total)
                return
            }
            // Row 1 is the first comment, so rows are offset by one from comments.
            val comment = comments[position - 1]
            itemView.findViewById<TextView>(R.id.comment_nick).text = comment.nick_name
            itemView.findViewById<TextView>(R.id.comment_content).text = comment.content
            itemView.findViewById<TextView>(R.id.comment_time).text = comment.create_time
        }
    }
}
