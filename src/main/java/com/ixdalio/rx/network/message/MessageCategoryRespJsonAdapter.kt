/*
 * Converts between JSON and MessageCategoryResp with Moshi for the list, message and status keys.
 * Only list is a constructor parameter with a default, tracked by bit 0 of the mask. message and
 * status are assigned after construction and keep the object's existing values when their keys are
 * absent.
 */
package com.ixdalio.rx.network.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MessageCategoryRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageCategoryResp>() {
    private val options = JsonReader.Options.of("list", "message", "status")

    /**
     * Element parsing is left to whatever adapter Moshi resolves for MessageCategoryModel inside
     * this parameterized list type.
     */
    private val listOfMessageCategoryModelAdapter = moshi.adapter<List<MessageCategoryModel>>(
        Types.newParameterizedType(List::class.java, MessageCategoryModel::class.java), emptySet(),
        "list")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "message")

    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "status")

    @Volatile
    private var constructorRef: Constructor<MessageCategoryResp>? = null

    override fun fromJson(reader: JsonReader): MessageCategoryResp {
        var list: List<MessageCategoryModel>? = null
        var message: String? = null
        // message and status stay null when absent, so the apply blocks below can tell a missing
        // key from a present value.
        var status: Int? = null

        reader.beginObject()
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    list = listOfMessageCategoryModelAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("list", "list", reader)
                    mask = mask and 1.inv()
                }
                // No mask bit is cleared for message or status, since neither is a constructor
                // parameter.
                1 -> {
                    message = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("message", "message", reader)
                }
                2 -> {
                    status = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("status", "status", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xfffffffe is -1 with only bit 0 cleared, meaning list was read. Example:
        // {"status":1,"message":"x"} without list leaves the mask at -1, so the defaults
        // constructor builds the default list, and then status 1 and message x are assigned.
        if (mask == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return MessageCategoryResp(
                list = list as List<MessageCategoryModel>).apply {
                  // The elvis keeps the value the constructor gave when the key was absent,
                  // instead of writing null.
                  this.message = message ?: this.message
                  this.status = status ?: this.status
              }
        } else {
            // Reflectively invoke the synthetic defaults constructor (lazily looked up)
            @Suppress("UNCHECKED_CAST")
            var constructor = this.constructorRef

            if (constructor == null) {
                // The signature is the single list parameter, the int mask and the marker type;
                // message and status are not part of it.
                constructor = MessageCategoryResp::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
            }
            return constructor!!.newInstance(
                list,
                mask,
                null
            ).apply {
                  this.message = message ?: this.message
                  this.status = status ?: this.status
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: MessageCategoryResp?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All three keys are always written, list first, under the same names fromJson reads.
        writer.beginObject()
        writer.name("list")
        listOfMessageCategoryModelAdapter.toJson(writer, value_.list)

        writer.name("message")
        stringAdapter.toJson(writer, value_.message)

        writer.name("status")
        intAdapter.toJson(writer, value_.status)

        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("MessageCategoryResp").append(')')
    }
}
