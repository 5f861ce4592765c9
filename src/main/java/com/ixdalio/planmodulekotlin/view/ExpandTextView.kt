/*
 * A two-line collapsible text block whose inflated layout supplies a content TextView and a toggle
 * TextView. In the first layout after new content, onLayout reads the line count and either hides
 * the toggle or clips the text to two lines. A click on the toggle posts InnerRunnable, which
 * switches between two lines and unlimited lines and updates the toggle's label and arrow.
 */
package com.ixdalio.planmodulekotlin.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdalio.planmodulekotlin.R

class ExpandTextView : LinearLayout, View.OnClickListener {

    private val max_lines = 2
    private lateinit var contentView: TextView
    private lateinit var operateView: TextView
    /**
     * Tells the runnable which state to leave. It is reset to collapsed whenever long content is
     * laid out.
     */
    private var isExpanded: Boolean = false
    // Set once the collapsed state has been applied after the content changed
    private var collapseDecided : Boolean = false
    private lateinit var runable: InnerRunnable

    constructor(context: Context) : super(context) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // lineCount is only meaningful after layout, so the decision waits until here, and the
        // flag limits it to one pass per content change.
        if (!collapseDecided) {
            collapseDecided = !collapseDecided
            // Text of two lines or fewer needs no toggle. For example, a lineCount of 2 hides the
            // toggle, while 5 falls to the else branch and clips the text to 2 lines.
            if (contentView.lineCount <= max_lines) {
                operateView.visibility = View.GONE
                contentView.maxLines = max_lines + 1
            } else {
                isExpanded = false
                operateView.visibility = View.VISIBLE
                contentView.maxLines = max_lines
                operateView.text = "展开更多"
                operateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand_down, 0, 0, 0)
            }
        }
    }

    fun setcontent(text : String){
        contentView.text = text
        // Clearing the flag makes the next onLayout measure the new text again.
        collapseDecided = false
    }

    override fun onClick(view: View?) {
        // Posting defers the switch to the view's message queue instead of changing the lines
        // inside the click callback.
        post(runable)
    }

    private fun initLayout() {
        val view = LayoutInflater.from(context).inflate(R.layout.expand_textview, this)
        contentView = view.findViewById(R.id.info)
        operateView= view.findViewById(R.id.expanded_view)
        operateView.setOnClickListener(this)
        runable = InnerRunnable()
    }

    inner class InnerRunnable : Runnable {

        override fun run() {
            if (isExpanded) {
                contentView.maxLines = max_lines
                operateView.text = "展开更多"
                isExpanded = false
            } else {
                contentView.maxLines = Integer.MAX_VALUE
                operateView.text = resources.getString(R.string.retract)
                isExpanded = true
            }
            operateView.setCompoundDrawablesWithIntrinsicBounds(if (isExpanded) R.drawable.expand_up else R.drawable.expand_down, 0, 0, 0)
        }
    }

}
