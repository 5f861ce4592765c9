/*
 * Converts a SubjectListResp to and from a JSON object whose "data" key holds an array of
 * SubjectListModel and whose "message" and "status" keys fill properties set after construction.
 * fromJson decodes each known key into a local and marks in a mask whether "data" was seen. It
 * then builds the result through the plain constructor or, without "data", through the reflected
 * default-argument constructor cached in constructorRef. A JSON null for any key throws.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubjectListRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubjectListResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")
    /**
     * Built from the parameterized List<SubjectListModel> type, so each array element is decoded
     * by the adapter Moshi finds for SubjectListModel.
     */
    private val listOfSubjectListModelAdapter: JsonAdapter<List<SubjectListModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SubjectListModel::class.java),
            emptySet(), "subjectList")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    @Volatile
    private var constructorRef: Constructor<SubjectListResp>? = null

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("SubjectListResp").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SubjectListResp {
        var subjectList: List<SubjectListModel>? = null
        var message: String? = null
        var status: Int? = null
        // Only bit 0 is used, for "data"; message and status need no bits because they are not
        // constructor parameters.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An empty array is accepted and gives an empty list; only JSON null is
                    // rejected.
                    subjectList =
                            listOfSubjectListModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subjectList",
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
        // Example: {"data":[],"message":"ok"} clears bit 0 and takes this path, setting message to
        // "ok" and leaving status at its initial value.
        if (mask == 0xfffffffe.toInt()) {
            @Suppress("UNCHECKED_CAST")
            val result = SubjectListResp(
                subjectList = subjectList!!
            )
            result.message = message ?: result.message
            result.status = status ?: result.status
            return result
        }
        // With "data" absent the mask is still -1, so bit 0 tells the default-argument constructor
        // to use subjectList's default and ignore the null passed for it.
        val localConstructor: Constructor<SubjectListResp> = this.constructorRef ?:
            SubjectListResp::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        return localConstructor.newInstance(
            subjectList,
            mask,
            null
        ).apply {
            this.message = message ?: this.message
            this.status = status ?: this.status
        }
    }

    override fun toJson(writer: JsonWriter, value_: SubjectListResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfSubjectListModelAdapter.toJson(writer, value_.subjectList)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
