/*
 * Converts between JSON objects and AnalyzeResp: "data" feeds the constructor's questionList
 * parameter, while "message" and "status" are assigned to the built object afterwards. Only
 * questionList is tracked in the mask. A missing "data" key therefore routes construction through
 * the reflective defaults constructor cached in constructorRef.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnalyzeRespJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyzeResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

    private val nullableListOfQuestionModelAdapter: JsonAdapter<List<QuestionModel>?> =
            moshi.adapter<List<QuestionModel>?>(Types.newParameterizedType(List::class.java,
            QuestionModel::class.java), emptySet(), "questionList")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "message")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "status")

    @Volatile
    private var constructorRef: Constructor<AnalyzeResp>? = null

    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("AnalyzeResp").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): AnalyzeResp {
        var questionList: List<QuestionModel>? = null
        var message: String? = null
        var status: Int? = null
        // Only bit 0, for "data", is ever cleared, because message and status are not constructor
        // parameters and need no bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    questionList = nullableListOfQuestionModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                // When present, message and status must be non-null: an explicit JSON null throws
                // through Util.unexpectedNull instead of being stored.
                1 -> message = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("message", "message", reader)
                2 -> status = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("status", "status", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localStatus: Int? = status
        // 0xfffffffe means "data" was read, so the plain constructor receives questionList
        // directly.
        val result: AnalyzeResp = if (mask0 == 0xfffffffe.toInt()) {
            AnalyzeResp(
                    questionList = questionList
            )
        } else {
            // The signature is (List, int, marker). Passing mask0 with bit 0 still set makes
            // questionList take its default, and the null passed for it is not used.
            val localConstructor: Constructor<AnalyzeResp> = this.constructorRef ?:
                    AnalyzeResp::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            localConstructor.newInstance(
                    questionList,
                    mask0,
                    null
            )
        }
        // A key absent from the JSON leaves its local null, so the value set during construction
        // is kept instead of being overwritten.
        result.message = message ?: result.message
        result.status = localStatus ?: (result.status)
        return result
    }

    override fun toJson(writer: JsonWriter, value_: AnalyzeResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        // All three keys are always written; a null questionList is emitted as "data": null.
        nullableListOfQuestionModelAdapter.toJson(writer, value_.questionList)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
