/*
 * Converts a SubjectInfoResp to and from a JSON object whose "data" key holds the subject info and
 * whose "message" and "status" keys fill mutable properties. fromJson reads each known key into a
 * local and records in a bit mask whether "data" appeared. It then builds the object through the
 * plain constructor or, without "data", through a reflected default-argument constructor cached in
 * constructorRef. message and status are assigned after construction, so a missing key keeps the
 * object's initial value.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubjectInfoRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubjectInfoResp>() {
    /**
     * The indexes 0, 1 and 2 that selectName returns in fromJson follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")
    private val subjectInfoModelAdapter: JsonAdapter<SubjectInfoModel> =
            moshi.adapter(SubjectInfoModel::class.java, emptySet(), "subjectInfo")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    /**
     * Filled on the first fromJson call that lacks "data", and reused by later calls; two such
     * first calls at once just look it up twice.
     */
    @Volatile
    private var constructorRef: Constructor<SubjectInfoResp>? = null

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("SubjectInfoResp").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SubjectInfoResp {
        var subjectInfo: SubjectInfoModel? = null
        var message: String? = null
        var status: Int? = null
        // All bits start set, and clearing bit 0 marks "data" as seen, so after the loop -1 means
        // absent and 0xfffffffe means present.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    subjectInfo =
                            subjectInfoModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subjectInfo",
                                    "data", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 ->
                    message =
                            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message",
                                    reader)
                2 -> status =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"data":{...},"status":1} clears bit 0, takes this branch, sets status to 1 and
        // keeps the initial message.
        if (mask == 0xfffffffe.toInt()) {
            @Suppress("UNCHECKED_CAST")
            val result = SubjectInfoResp(
                    subjectInfo =
                    subjectInfo!!
            )
            result.message = message ?: result.message
            result.status = status ?: result.status
            return result
        }
        // Set bits in the mask tell Kotlin's default-argument constructor which parameters take
        // their defaults, so the null passed for subjectInfo is ignored; the trailing null fills
        // the marker parameter.
        val localConstructor: Constructor<SubjectInfoResp> = this.constructorRef ?:
            SubjectInfoResp::class.java.getDeclaredConstructor(SubjectInfoModel::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        return localConstructor.newInstance(
            subjectInfo,
            mask,
            null
        ).apply {
            this.message = message ?: this.message
            this.status = status ?: this.status
        }
    }

    override fun toJson(writer: JsonWriter, value_: SubjectInfoResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        subjectInfoModelAdapter.toJson(writer, value_.subjectInfo)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
