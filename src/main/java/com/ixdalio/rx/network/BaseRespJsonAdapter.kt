/*
 * Converts between JSON objects and BaseResp with Moshi, reading and writing only the "message"
 * and "status" keys. fromJson collects each key into a local, builds BaseResp through its
 * no-argument constructor and then copies over only the values that were present; toJson emits
 * both keys in a fixed order.
 */
package com.ixdalio.rx.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class BaseRespJsonAdapter(moshi: Moshi) : JsonAdapter<BaseResp>() {

    /**
     * selectName returns the position of the matched key in this list, so this order must match
     * the 0 and 1 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "message",
            "status")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): BaseResp? {
        var message: String? = null
        var status: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key that is present but decodes to null fails the whole read with an
                    // exception naming the property, while a missing key is simply left out.
                    message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
                }
                1 -> {
                    status = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("status", "status", reader)
                }
                -1 -> {
                    // Unknown keys are skipped with their whole value, so extra server fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = BaseResp()
        // When the key was absent, the value that BaseResp() set stays in place.
        result.message = message ?: result.message
        result.status= status ?: result.status
        return result
    }

    override fun toJson(writer: JsonWriter, value_: BaseResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BaseResp)"
    }
}
