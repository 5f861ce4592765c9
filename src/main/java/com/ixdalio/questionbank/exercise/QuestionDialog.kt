/*
 * Builds the app's modal dialogs for the question bank: one shared loading indicator and a set of
 * prompts for practice, exam, scoring and history deletion. Each prompt method packs a background
 * image and one or two DialogButtonInfo entries (background, label, callback) into a DialogInfo
 * and passes it to showDialog. showDialog inflates one shared layout and wires the buttons. Only
 * the loading dialog is kept in state, so later calls replace it. Prompt dialogs are not stored
 * and close only through their buttons.
 */
package com.ixdalio.questionbank.exercise

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import com.ixdalio.questionbank.R

object QuestionDialog {
    //加载中
    private var loadingDialog: AlertDialog? = null
    /**
     * Holds at most one loading dialog. Every call first dismisses and forgets the previous one,
     * and only when show is true builds a new one. So loadingDialog(ctx, false) is how to hide it,
     * and two true calls in a row still leave a single dialog on screen.
     */
    fun loadingDialog(context: Context, show: Boolean = true) {
        loadingDialog?.let { if (it.isShowing) it.dismiss() }
        loadingDialog = null
        if (show) {
            // Not cancelable, so the back key and outside taps cannot close it; only another call
            // to this method removes it.
            loadingDialog = AlertDialog.Builder(context).setMessage("加载中")
                .setCancelable(false).create()
            loadingDialog?.show()
        }
    }

    //章节最后一题
    fun chapterLastDialog(
        content: Context,
        positiveClick: () -> Unit,
        negativeClick: () -> Unit
    ) {//前者确定后者取消
        // Callback names follow button styling, not meaning: here the negative-styled button
        // restarts answering and the positive-styled one exits.
        val negativeButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_negative, "重新答题", negativeClick)
        val positiveButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_positive, "退出", positiveClick)
        val question_normal =
            DialogInfo(R.drawable.bg_dialog_chapter_last, positiveButtonInfo, negativeButtonInfo)
        showDialog(content, question_normal)
    }

    //错题最后一题
    fun wrongLastDialog(
        content: Context,
        positiveClick: () -> Unit,
        negativeClick: () -> Unit
    ) {//前者确定后者取消
        val negativeButtonInfo = DialogButtonInfo(
            R.drawable.bg_button_dialog_negative,
            "取消", negativeClick
        )
        val positiveButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_positive, "退出", positiveClick)
        val question_normal =
            DialogInfo(R.drawable.bg_dialog_chapter_last, positiveButtonInfo, negativeButtonInfo)
        showDialog(content, question_normal)
    }

    /**
     * Here the positive callback means keep practising and the negative one means confirm exit.
     * That is the reverse of examSubmitPaperDialog, so callers must pass lambdas by role, not by
     * parameter name.
     */
    fun exerciseExitDialog(
        content: Context,
        positiveClick: () -> Unit,
        negativeClick: () -> Unit
    ) {//前者确定后者取消
        val negativeButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_negative, "确认退出", negativeClick)
        val positiveButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_positive, "继续练习", positiveClick)
        val question_normal =
            DialogInfo(R.drawable.bg_dialog_exercise_exit, positiveButtonInfo, negativeButtonInfo)
        showDialog(content, question_normal)
    }

    fun examExitDialog(
        content: Context,
        positiveClick: () -> Unit,
        negativeClick: () -> Unit
    ) {//前者确定后者取消
        val negativeButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_negative, "确认退出", negativeClick)
        val positiveButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_positive, "继续考试", positiveClick)
        val question_normal =
            DialogInfo(R.drawable.bg_dialog_exam_exit, positiveButtonInfo, negativeButtonInfo)
        showDialog(content, question_normal)
    }

    /**
     * The positive button confirms submitting the paper and the negative one returns to the exam.
     * examLastDialog uses the same labels with a different background image.
     */
    fun examSubmitPaperDialog(
        content: Context,
        positiveClick: () -> Unit,
        negativeClick: () -> Unit
    ) {//前者确定后者取消
        val negativeButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_negative, "继续考试", negativeClick)
        val positiveButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_positive, "确认交卷", positiveClick)
        val question_normal =
            DialogInfo(R.drawable.bg_dialog_exam_exit_in_time, positiveButtonInfo, negativeButtonInfo)
        showDialog(content, question_normal)
    }

    /**
     * The positive button continues scoring and the negative one leaves it, matching the exit
     * dialogs' pattern of positive meaning stay.
     */
    fun examExitScoreDialog(
        content: Context,
        positiveClick: () -> Unit,
        negativeClick: () -> Unit
    ) {//前者确定后者取消
        val negativeButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_negative, "退出评分", negativeClick)
        val positiveButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_positive, "继续评分", positiveClick)
        val question_normal =
            DialogInfo(R.drawable.bg_dialog_exam_exit_score, positiveButtonInfo, negativeButtonInfo)
        showDialog(content, question_normal)
    }

    fun examLastDialog(
        content: Context,
        positiveClick: () -> Unit,
        negativeClick: () -> Unit
    ) {//前者确定后者取消
        val negativeButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_negative, "继续考试", negativeClick)
        val positiveButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_positive, "确认交卷", positiveClick)
        val question_normal =
            DialogInfo(R.drawable.bg_dialog_exam_last, positiveButtonInfo, negativeButtonInfo)
        showDialog(content, question_normal)
    }

    /**
     * Only positive button info is given, so showDialog skips the negative button. Because the
     * dialog is not cancelable, this button is the only way to close it.
     */
    fun examScoreDialog(
        content: Context,
        onClick: () -> Unit
    ) {
        val positiveButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_positive, "立即评分", onClick)
        val question_normal =
            DialogInfo(R.drawable.bg_dialog_exam_score, positiveButtonInfo)
        showDialog(content, question_normal)
    }

    fun examScoreContinueDialog(
        content: Context,
        onClick: () -> Unit
    ) {
        val positiveButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_positive, "继续评分", onClick)
        val question_normal =
            DialogInfo(R.drawable.bg_dialog_exam_score_continue, positiveButtonInfo)
        showDialog(content, question_normal)
    }

    /**
     * Single-button like examScoreDialog, so with a non-cancelable dialog the user's only choice
     * is to confirm submission.
     */
    fun examTimeUpDialog(
        content: Context,
        onClick: () -> Unit
    ) {
        val positiveButtonInfo =
            DialogButtonInfo(R.drawable.bg_button_dialog_positive, "确认交卷", onClick)
        val question_normal =
            DialogInfo(R.drawable.bg_dialog_exam_time_up, positiveButtonInfo)
        showDialog(content, question_normal)
    }

    /**
     * Uses its own button backgrounds and image, unlike the exam dialogs, but the same positive
     * and negative wiring.
     */
    fun deleteExamHistory(content: Context, positiveClick: () -> Unit, negativeClick: () -> Unit) {
        val negativeButtonInfo =
            DialogButtonInfo(R.drawable.delete_history_dialog_negative_bg, "取消", negativeClick)
        val positiveButtonInfo =
            DialogButtonInfo(R.drawable.delete_history_dialog_positive_bg, "确定", positiveClick)
        val history_normal =
            DialogInfo(R.drawable.history_delete, positiveButtonInfo, negativeButtonInfo)
        showDialog(content, history_normal)
    }

    private fun showDialog(
        content: Context,
        info: DialogInfo
    ) {
        // One layout serves every prompt; only the image and the buttons are filled in here.
        val view = View.inflate(content, R.layout.dialog_question_normal, null)
        // Built non-cancelable, so the back key and outside taps are ignored and the dialog closes
        // only through a button.
        val dialog = AlertDialog.Builder(content)
            .setView(view).setCancelable(false).create()
        view.findViewById<ImageView>(R.id.dialog_image)
            .setImageResource(info.backgroundResId)
        //确定按钮
        val positive = view.findViewById<Button>(R.id.dialog_positive_button)
        // Visibility is set explicitly so the button shows whatever the layout declares.
        positive.visibility = View.VISIBLE
        positive.setBackgroundResource(info.positiveButton.backgroundResId)
        positive.text = info.positiveButton.title
        positive.setOnClickListener {
            // Dismissing before running the callback means a callback that opens another dialog
            // does not leave this one on screen beneath it.
            dialog.dismiss()
            info.positiveButton.onClick()
        }
        //取消按钮
        info.negativeButton?.let { btn ->
            val negative = view.findViewById<Button>(R.id.dialog_negative_button)
            // The negative button is touched only when negativeButton is non-null, so
            // single-button dialogs keep the layout's own state for it.
            negative.visibility = View.VISIBLE
            negative.setBackgroundResource(btn.backgroundResId)
            negative.text = btn.title
            negative.setOnClickListener {
                dialog.dismiss()
                btn.onClick()
            }
        }
        // The dialog reference is not kept anywhere, unlike loadingDialog, so nothing outside can
        // dismiss it later.
        dialog.show()

    }


}
