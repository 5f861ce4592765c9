package com.ixdalio.rx.network.questionbank

/** The kinds of question. */
enum class QuestionType {
    Radio, Multiple, Judgement
}
