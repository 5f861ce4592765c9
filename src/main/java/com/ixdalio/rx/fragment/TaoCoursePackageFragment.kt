/*
 * Shows the courses of one course package as a vertical list with a count header above them, and
 * opens a course's detail screen when it is tapped. newInstance stores the package course and
 * package id as fragment arguments, and onCreate reads them back, fills the shared values list and
 * builds the adapter. onViewCreated then gives the recycler view its layout manager, divider and
 * adapter. The adapter picks each row's look from the element type: a CourseModel row gets the
 * item layout and any other element gets the header layout.
 */
package com.ixdalio.rx.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalio.qx.R
import com.ixdalio.rx.activity.TaoCourseInfoActivity
import com.ixdalio.rx.base.KBaseFragment
import com.ixdalio.rx.network.course.CourseInfoModel
import com.jallevo.app.rx.base.image.BaseImage

class TaoCoursePackageFragment : KBaseFragment(){

    /**
     * Either empty or one Int count followed by the package's child courses; the adapter is given
     * this same list object.
     */
    private var values: MutableList<Any> = mutableListOf();
    private lateinit var adapter: Adapter
    private lateinit var course: CourseInfoModel.CourseModel
    /**
     * Filled in onCreate, or set to an empty string when the argument is absent; passed on to the
     * detail screen with each course tap.
     */
    private lateinit var packageId: String;

    companion object {
        @JvmStatic
        fun newInstance(course: CourseInfoModel.CourseModel , package_id: String) : TaoCoursePackageFragment {
            val fragment = TaoCoursePackageFragment()
            val bd = Bundle()
            bd.putParcelable("PARAM_COURSE", course)
            bd.putString("package_id",package_id)
            fragment.arguments = bd;
            return fragment;
        }
    }

    inner class ViewHolder(view : View) :RecyclerView.ViewHolder(view){

    }

    inner class Adapter(var values: List<Any>) : RecyclerView.Adapter<ViewHolder>() {
        /**
         * Layout resource ids double as view types, so onCreateViewHolder can inflate viewType
         * directly.
         */
        private val VIEW_TYPE_HEADER = R.layout.single_text_view_layout
        private val VIEW_TYPE_ITEM = R.layout.course_package_item

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater
                    .from(parent.context)
                    .inflate(viewType, parent, false))
        }

        override fun getItemCount(): Int {
            return values.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val itemView = holder.itemView
            when (values[position]) {
                is CourseInfoModel.CourseModel -> {
                    val item = values[position] as CourseInfoModel.CourseModel
                    itemView.findViewById<TextView>(R.id.title).text = item.name;
                    BaseImage.showImage(item.imageUrl, itemView.findViewById<ImageView>(R.id.cover));
                    itemView.findViewById<TextView>(R.id.price).text = "¥" + item.currentPrice;
                    itemView.findViewById<TextView>(R.id.plays).text = "" + item.plays + "次学习"
                    // Progress is filled only when the package course itself is bought; the
                    // fraction is scaled and truncated, so 0.456 shows as 45%.
                    if (course.isBuy) {
                        itemView.findViewById<TextView>(R.id.progress).text = "学习进度:" + (item.progressPercent * 100).toInt() + "%"
                    }
                    itemView.setOnClickListener{
                        val intent = Intent(itemView.context, TaoCourseInfoActivity::class.java)
                        intent.putExtra("course_id", item.id)
                        intent.putExtra("title", item.name)
                        intent.putExtra("package_id",packageId);
                        startActivity(intent)
                    }
                }
                else -> {
                    // The header element is the Int count, so a package with 3 children shows
                    // "共3门课程".
                    itemView.findViewById<TextView>(R.id.tv).text = "共${(values[position])}门课程"
                }
            }
        }

        override fun getItemViewType(position: Int): Int =
                when (values[position]) {
                    is CourseInfoModel.CourseModel -> VIEW_TYPE_ITEM
                    else -> VIEW_TYPE_HEADER
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The Parcelable is cast back to the type newInstance stored.
            course = getParcelable<Parcelable>("PARAM_COURSE") as CourseInfoModel.CourseModel;
            // With a null or empty child list nothing is added, so the list shows no header and no
            // rows.
            if (course.courses != null)
                if (course.courses.size > 0) {
                    values.add(course.courses.size)
                    values.addAll(course.courses)
                }
            packageId = getString("package_id") ?: "";
        }
        // The adapter is built before the view exists so that onViewCreated can attach it.
        adapter = Adapter(values);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tao_course_catalog, container, false)

        return view;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val manager= LinearLayoutManager(view.context);
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager;
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
                DividerItemDecoration(context,DividerItemDecoration.VERTICAL)
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter;
    }
}
