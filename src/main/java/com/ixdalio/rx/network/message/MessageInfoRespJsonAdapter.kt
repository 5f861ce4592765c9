/*
 * Maps JSON objects with keys "info", "message" and "status" to and from MessageInfoResp, and
 * hands each value to a Moshi adapter fetched once when this adapter is built. While reading,
 * fromJson records in a bit mask whether "info" was read. That mask decides between the plain
 * constructor and Kotlin's defaults constructor, which is looked up by reflection and cached in
 * constructorRef. message and status are assigned to the built object afterwards rather than
 * passed to a constructor.
 */
package com.ixdalio.rx.network.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessageInfoRespJsonAdapter(moshi: Moshi) : JsonAdapter<MessageInfoResp>() {
    /**
     * selectName gives a key's index in this list or -1, so the when branches in fromJson rely on
     * this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("info", "message", "status")

    private val messageModelAdapter: JsonAdapter<MessageModel> = moshi.adapter(MessageModel::class.java, emptySet(), "info")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    @Volatile
    private var constructorRef: Constructor<MessageInfoResp>? = null

    override fun toString() = "GeneratedJsonAdapter(${"MessageInfoResp"})"

    override fun fromJson(reader: JsonReader): MessageInfoResp {
        reader.beginObject()
        var info: MessageModel? = null
        var infoIdentifierCounter: String? = null
        var status: Int? = null
        // Bit 0 is cleared once "info" has been read
        var constructorMask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for info, message or status throws through
                    // Util.unexpectedNull instead of leaving the value unset.
                    info = messageModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "info", "info", reader,
                    )
                    constructorMask = constructorMask and 0xFFFFFFFE.toInt()
                }
                1 -> infoIdentifierCounter = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("message", "message", reader)
                2 -> status = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)
            }
        }
        reader.endObject()

        // Only the info branch clears a bit, so the mask equals -2 (every bit but bit 0) exactly
        // when info was read. Input such as {"status":3} leaves the mask at -1 and takes the
        // reflective call, where the set bit 0 makes the constructor use info's default.
        val result = if (constructorMask == -2) {
            // All non-default arguments are provided: call primary constructor directly
            MessageInfoResp(info!!)
        } else {
            // Some arguments are missing: use the synthetic defaults constructor via reflection
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef
                ?: MessageInfoResp::class.java.getDeclaredConstructor(
                    MessageModel::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            localConstructor.newInstance(info, constructorMask, null)
        }

        // Assign property params that have defaults, if they were not provided
        result.message = infoIdentifierCounter ?: result.message
        // A key absent from the input leaves its local null, so the value the constructor set is
        // kept; when a key repeats, the last value read wins.
        result.status = status ?: result.status

        return result
    }

    override fun toJson(writer: JsonWriter, value: MessageInfoResp?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("info")
        messageModelAdapter.toJson(writer, value.info)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
