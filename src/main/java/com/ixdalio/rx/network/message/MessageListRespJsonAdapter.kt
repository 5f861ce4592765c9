/*
 * Reads and writes MessageListResp as a JSON object with "list", "message" and "status", where
 * list is a List<MessageModel> handled by a parameterized Moshi adapter. Unknown keys are skipped.
 * A bit mask set while reading tells fromJson whether "list" was seen, which picks the direct
 * constructor or a reflective call to Kotlin's defaults constructor held in constructorRef. The
 * object is built first, and message and status are set on it afterwards.
 */
package com.ixdalio.rx.network.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessageListRespJsonAdapter(moshi: Moshi) : JsonAdapter<MessageListResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("list", "message", "status")

    /**
     * Types.newParameterizedType builds the List<MessageModel> type, so Moshi picks a collection
     * adapter that reads each element as a MessageModel.
     */
    private val listOfMessageModelAdapter: JsonAdapter<List<MessageModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MessageModel::class.java), emptySet(), "list")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    /**
     * Looked up on the first read that lacks "list" and reused after that; volatile so a reference
     * stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<MessageListResp>? = null

    override fun toString() = "GeneratedJsonAdapter(${"MessageListResp"})"

    override fun fromJson(reader: JsonReader): MessageListResp {
        reader.beginObject()
        var list: List<MessageModel>? = null
        var listIdentifierCounter: String? = null
        var status: Int? = null
        // Bit 0 is cleared once "list" has been read
        var constructorMask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    list = listOfMessageModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "list", "list", reader,
                    )
                    constructorMask = constructorMask and 0xFFFFFFFE.toInt()
                }
                1 -> listIdentifierCounter = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("message", "message", reader)
                2 -> status = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)
            }
        }
        reader.endObject()

        // -2 has every bit set except bit 0, which the "list" branch clears, so this branch runs
        // only when list was present. Otherwise bit 0 is still set, and the defaults constructor
        // supplies list's default.
        val result = if (constructorMask == -2) {
            // All non-default arguments are provided: call primary constructor directly
            MessageListResp(list!!)
        } else {
            // Some arguments are missing: use the synthetic defaults constructor via reflection
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef
                ?: MessageListResp::class.java.getDeclaredConstructor(
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            localConstructor.newInstance(list, constructorMask, null)
        }

        // Assign property params that have defaults, if they were not provided
        result.message = listIdentifierCounter ?: result.message
        // Absent keys keep null locals, so message and status fall back to what the constructor
        // set.
        result.status = status ?: result.status

        return result
    }

    override fun toJson(writer: JsonWriter, value: MessageListResp?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("list")
        listOfMessageModelAdapter.toJson(writer, value.list)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
