package com.ixdalio.questionbank.exercise

/**
 * One button of a QuestionDialog: its background, its title and what it does.
 */
data class DialogButtonInfo(
    val backgroundResId: Int,
    val title: String,
    val onClick: () -> Unit
)

/**
 * A QuestionDialog: its image and one or two buttons.
 */
data class DialogInfo(
    val backgroundResId: Int,
    val positiveButton: DialogButtonInfo,
    val negativeButton: DialogButtonInfo? = null
)
