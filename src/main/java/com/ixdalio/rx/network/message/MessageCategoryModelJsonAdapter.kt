/*
 * Converts between JSON and MessageCategoryModel with Moshi, mapping title, image_url, content,
 * create_time, new_count and name onto the model's six properties. fromJson accepts the keys in
 * any order, skips unknown ones and records in a bitmask which properties were present. When all
 * six appear it calls the constructor directly; otherwise it calls Kotlin's synthetic defaults
 * constructor, found by reflection and cached, so absent properties take their declared defaults.
 * toJson always writes all six keys.
 */
package com.ixdalio.rx.network.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MessageCategoryModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageCategoryModel>() {
    /**
     * selectName returns the index in this list, so the when branches below must keep this order.
     */
    private val options = JsonReader.Options.of("title", "image_url", "content", "create_time", "new_count", "name")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "showTitle")

    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "newCount")

    @Volatile
    private var constructorRef: Constructor<MessageCategoryModel>? = null

    override fun fromJson(reader: JsonReader): MessageCategoryModel {
        var showTitle: String? = null
        var iconResId: String? = null
        var content: String? = null
        var createTime: String? = null
        // Starts at 0 rather than null because it is passed as a primitive int to the reflective
        // constructor when new_count is absent, where a null would make newInstance fail.
        var newCount: Int? = 0
        var type: String? = null

        reader.beginObject()
        // Every bit starts set and each key read clears its own bit, so any low bit still set
        // tells the defaults constructor to use that parameter's default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is rejected with an exception naming both the property and the
                    // JSON key; a key repeated in the object simply overwrites the earlier value.
                    showTitle = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("showTitle", "title", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    iconResId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("iconResId", "image_url", reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    content = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("content", "content", reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    createTime = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("createTime", "create_time", reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    newCount = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("newCount", "new_count", reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    type = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("type", "name", reader)
                    mask = mask and (1 shl 5).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xffffffc0 is -1 with bits 0 to 5 cleared. Example: with only title and name present,
        // the mask is -1 with bits 0 and 5 cleared, 0xffffffde, so this test fails and the
        // defaults constructor fills image_url, content, create_time and new_count.
        if (mask == 0xffffffc0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return MessageCategoryModel(
                showTitle = showTitle as String,
                iconResId = iconResId as String,
                content = content as String,
                createTime = createTime as String,
                newCount = newCount as Int,
                type = type as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (lazily looked up)
            @Suppress("UNCHECKED_CAST")
            var constructor = this.constructorRef

            if (constructor == null) {
                // The parameter list is the six properties, then the int mask, then the marker
                // type that keeps this signature distinct; null is passed for the marker.
                constructor = MessageCategoryModel::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
            }
            return constructor!!.newInstance(
                showTitle,
                iconResId,
                content,
                createTime,
                newCount,
                type,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: MessageCategoryModel?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in a fixed order under the same names fromJson reads, so the output can
        // be read back by fromJson.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.showTitle)

        writer.name("image_url")
        stringAdapter.toJson(writer, value_.iconResId)

        writer.name("content")
        stringAdapter.toJson(writer, value_.content)

        writer.name("create_time")
        stringAdapter.toJson(writer, value_.createTime)

        writer.name("new_count")
        intAdapter.toJson(writer, value_.newCount)

        writer.name("name")
        stringAdapter.toJson(writer, value_.type)

        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("MessageCategoryModel").append(')')
    }
}
