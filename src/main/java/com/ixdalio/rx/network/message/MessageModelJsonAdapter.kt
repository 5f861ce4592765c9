/*
 * Converts MessageModel to and from a JSON object with seven keys. It maps snake_case names such
 * as "business_id" and "is_read" onto properties, and "id" and "source" onto messageId and
 * sourceType. Six values go through one shared String adapter and is_read through a Boolean
 * adapter. While reading, each key clears its own bit in constructorMask. If all seven were read,
 * the plain constructor is called; otherwise Kotlin's defaults constructor is found by reflection,
 * cached in constructorRef, and given the mask so it fills in the missing properties. toJson
 * writes all seven keys in a fixed order.
 */
package com.ixdalio.rx.network.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessageModelJsonAdapter(moshi: Moshi) : JsonAdapter<MessageModel>() {
    /**
     * Indices 0 to 6 in this list match the when branches and the mask bits cleared there, from
     * business_id at bit 0 through title at bit 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "business_id", "content", "create_time", "is_read", "id", "source", "title",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "businessId")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isRead")

    @Volatile
    private var constructorRef: Constructor<MessageModel>? = null

    override fun toString() = "GeneratedJsonAdapter(${"MessageModel"})"

    override fun fromJson(reader: JsonReader): MessageModel {
        var businessId: String? = null
        var content: String? = null
        var createTime: String? = null
        // Starts as false rather than null because the defaults constructor takes a primitive
        // boolean; when is_read is absent, bit 3 stays set, so the constructor uses its own
        // default instead of this false.
        var isRead: Boolean = false
        var id: String? = null
        var source: String? = null
        var title: String? = null
        // One bit per field, cleared once that field has been read
        var constructorMask = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    businessId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "businessId", "business_id", reader,
                    )
                    constructorMask = constructorMask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "content", "content", reader,
                    )
                    constructorMask = constructorMask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    createTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "createTime", "create_time", reader,
                    )
                    constructorMask = constructorMask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    isRead = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isRead", "is_read", reader,
                    )
                    constructorMask = constructorMask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "messageId", "id", reader,
                    )
                    // The JSON key "id" fills messageId, and a null there is reported under the
                    // property name messageId.
                    constructorMask = constructorMask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "sourceType", "source", reader,
                    )
                    constructorMask = constructorMask and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title", "title", reader,
                    )
                    constructorMask = constructorMask and 0xFFFFFFBF.toInt()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFF80 is the mask with bits 0 to 6 all cleared, so it matches only when every key
        // was read. If only "title" is missing, bit 6 stays set, giving 0xFFFFFFC0, and the
        // reflective branch lets the constructor supply title's default.
        return if (constructorMask == 0xFFFFFF80.toInt()) {
            // All non-default arguments are provided: call primary constructor directly
            MessageModel(
                businessId = businessId!!,
                content = content!!,
                createTime = createTime!!,
                isRead = isRead,
                messageId = id!!,
                sourceType = source!!,
                title = title!!,
            )
        } else {
            // Some arguments are missing: use the synthetic defaults constructor via reflection
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef
                ?: MessageModel::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,

                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }

            // Arguments follow the parameter types above: the seven values, with null for any
            // string that was absent, then the mask and null for the DefaultConstructorMarker.
            localConstructor.newInstance(
                businessId,
                content,
                createTime,
                isRead,
                id,
                source,
                title,

                constructorMask, null,
            )
        }
    }

    /**
     * Writes the same key names that fromJson reads, so a value written here reads back through
     * the plain constructor path.
     */
    override fun toJson(writer: JsonWriter, value: MessageModel?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()

        writer.name("business_id")
        stringAdapter.toJson(writer, value.businessId)

        writer.name("content")
        stringAdapter.toJson(writer, value.content)

        writer.name("create_time")
        stringAdapter.toJson(writer, value.createTime)

        writer.name("is_read")
        booleanAdapter.toJson(writer, value.isRead)

        writer.name("id")
        stringAdapter.toJson(writer, value.messageId)

        writer.name("source")
        stringAdapter.toJson(writer, value.sourceType)

        writer.name("title")
        stringAdapter.toJson(writer, value.title)

        writer.endObject()
    }
}
