/*
 * Converts a SubjectiveScoreModel to and from a JSON object with a string "questionId" and a
 * numeric "score", both constructor parameters. fromJson clears one mask bit per key found and
 * uses the plain constructor only when both appear. Otherwise it passes the mask to the reflected
 * default-argument constructor, cached in constructorRef, so missing keys take their defaults.
 * toJson writes both keys and rejects a null value.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubjectiveScoreModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubjectiveScoreModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("questionId", "score")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "questionId")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
            "score")

    @Volatile
    private var constructorRef: Constructor<SubjectiveScoreModel>? = null

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("SubjectiveScoreModel").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SubjectiveScoreModel {
        var questionId: String? = null
        // This is a primitive placeholder rather than null. When "score" is missing its mask bit
        // stays set, so the constructor discards this 0.0 in favour of its own default.
        var score: Double = 0.0
        // Bit 0 stands for "questionId" and bit 1 for "score".
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    questionId =
                            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionId",
                            "questionId", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    score =
                            doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"score":4.5} gives a mask of 0xfffffffd, so bit 0 is still set and the
        // reflective path supplies questionId's default.
        if (mask == 0xfffffffc.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return SubjectiveScoreModel(
                questionId = questionId!!,
                score = score
            )
        }
        // The lookup names a primitive double parameter, and newInstance unboxes the Double score
        // to fit it; once found, the constructor is cached for later calls.
        val localConstructor: Constructor<SubjectiveScoreModel> = this.constructorRef ?:
            SubjectiveScoreModel::class.java.getDeclaredConstructor(String::class.java,
                    Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        return localConstructor.newInstance(
            questionId,
            score,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubjectiveScoreModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("questionId")
        stringAdapter.toJson(writer, value_.questionId)
        writer.name("score")
        doubleAdapter.toJson(writer, value_.score)
        writer.endObject()
    }
}
