package com.ixdalio.rx.network.questionbank

/** The kinds of paper. */
enum class PaperType {
    Mock
}
