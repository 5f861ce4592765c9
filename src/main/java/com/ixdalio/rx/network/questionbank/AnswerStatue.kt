package com.ixdalio.rx.network.questionbank

/** Whether an answer is right. */
enum class AnswerStatue {
    Right, Wrong
}
