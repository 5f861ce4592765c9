/*
 * Builds a flat row list from the course passed in the arguments, one row per chapter followed by
 * one (chapter, section) pair per section. It shows these rows in a RecyclerView whose view type
 * is the row's layout. Taps on section rows go to the host through
 * OnListFragmentInteractionListener. The marked section is held as a chapter id and a section id;
 * updateCurrentItem stores them at any time, and the list is recoloured and scrolled to that row
 * once a view exists.
 */
package com.ixdalio.rx.fragment

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalio.qx.R
import com.ixdalio.rx.base.KBaseFragment
import com.ixdalio.rx.network.course.CourseInfoModel

/**
 * The table of contents of a course: its chapters, each followed by its sections. A tap on a
 * section goes to the activity, which plays it; the section playing is marked.
 */
class TaoCourseChapterFragment : KBaseFragment() {

    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(chapter: CourseInfoModel.ChapterModel, section: CourseInfoModel.SectionModel)
    }

    /** Chapters and (chapter, section) pairs, in the order shown. */
    private val rows: MutableList<Any> = mutableListOf()
    private lateinit var course: CourseInfoModel.CourseModel
    /**
     * Null when the host activity does not implement the interface; taps then do nothing.
     */
    private var listener: OnListFragmentInteractionListener? = null
    /**
     * Empty until updateCurrentItem is called, so no section is marked at first.
     */
    private var currentChapterId = ""
    private var currentSectionId = ""
    /**
     * Created with the fragment rather than the view, so updateCurrentItem can notify it before
     * any view exists.
     */
    private val adapter = Adapter()
    /**
     * Set only between onViewCreated and onDestroyView.
     */
    private var recyclerView: RecyclerView? = null

    companion object {
        @JvmStatic
        fun newInstance(course: CourseInfoModel.CourseModel): TaoCourseChapterFragment {
            val fragment = TaoCourseChapterFragment()
            val bd = Bundle()
            bd.putParcelable("PARAM_COURSE", course)
            fragment.arguments = bd
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnListFragmentInteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails if the arguments hold another Parcelable, so the fragment must come from
        // newInstance.
        course = requireArguments().getParcelable<Parcelable>("PARAM_COURSE") as CourseInfoModel.CourseModel
        // For chapter A with sections s1 and s2 and chapter B with s3, rows become A, (A, s1), (A,
        // s2), B, (B, s3); a course with no chapters gives an empty list.
        course.chapters?.forEach { chapter ->
            rows.add(chapter)
            chapter.sections.forEach { rows.add(Pair(chapter, it)) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tao_course_catalog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        // Picks up a section marked before the view existed.
        scrollToCurrent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView = null
    }

    /**
     * Marks the section now playing. It may come before the list is shown; it is then marked
     * when the list shows.
     */
    fun updateCurrentItem(chapterId: String, sectionId: String) {
        currentChapterId = chapterId
        currentSectionId = sectionId
        // Rebinding every row clears the old mark as well as drawing the new one.
        adapter.notifyDataSetChanged()
        scrollToCurrent()
    }

    private fun scrollToCurrent() {
        val index = rows.indexOfFirst { it is Pair<*, *> && isCurrent(it) }
        // No matching pair, or no view yet, leaves the scroll position as it is.
        if (index >= 0) recyclerView?.scrollToPosition(index)
    }

    private fun isCurrent(row: Pair<*, *>): Boolean =
            (row.first as CourseInfoModel.ChapterModel).id == currentChapterId &&
                    (row.second as CourseInfoModel.SectionModel).id == currentSectionId

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {

        /**
         * The layout id doubles as the view type, so onCreateViewHolder can inflate it directly.
         */
        override fun getItemViewType(position: Int): Int =
                if (rows[position] is CourseInfoModel.ChapterModel) R.layout.item_tao_course_chapter
                else R.layout.item_tao_course_section

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

        override fun getItemCount(): Int = rows.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val itemView = holder.itemView
            val row = rows[position]
            if (row is CourseInfoModel.ChapterModel) {
                itemView.findViewById<TextView>(R.id.chapter_title).text = row.name
                return
            }
            val (chapter, section) = row as Pair<*, *>
            chapter as CourseInfoModel.ChapterModel
            section as CourseInfoModel.SectionModel
            val title = itemView.findViewById<TextView>(R.id.section_title)
            title.text = section.name
            // Set on each bind, since a recycled holder may still carry the colour of the marked
            // row.
            title.setTextColor(ContextCompat.getColor(itemView.context,
                    if (isCurrent(row)) R.color.course_section_current else R.color.course_section_normal))
            // A course not bought shows which sections may be watched; a bought one how far each is.
            itemView.findViewById<TextView>(R.id.section_status).text =
                    if (!course.isBuy) (if (section.isFreePlay) getString(R.string.course_section_free) else "")
                    else section.studyStatus ?: ""
            // Captures this row's chapter and section; the fragment itself does not mark the
            // tapped section.
            itemView.setOnClickListener { listener?.onListFragmentInteraction(chapter, section) }
        }
    }
}
