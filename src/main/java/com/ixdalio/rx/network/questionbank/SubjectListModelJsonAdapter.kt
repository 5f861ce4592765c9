/*
 * Converts a SubjectListModel to and from a JSON object with string "id" and "name" keys, both
 * constructor parameters. fromJson clears one mask bit for each key it finds and calls the plain
 * constructor when both were present. Otherwise it hands the mask to the reflected
 * default-argument constructor cached in constructorRef, so missing keys take their declared
 * defaults. A JSON null for either key throws instead of falling back.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubjectListModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubjectListModel>() {
    /**
     * Index 0 is "id" and 1 is "name", and the one string adapter serves both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    @Volatile
    private var constructorRef: Constructor<SubjectListModel>? = null

    override fun toString(): String {
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("SubjectListModel").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SubjectListModel {
        var id: String? = null
        var name: String? = null
        // Bit 0 tracks "id" and bit 1 tracks "name", and a bit that is still set means that key
        // was not seen.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id =
                            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    name =
                            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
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
        // Both bits must be cleared. For example, {"id":"7"} leaves the mask at 0xfffffffe, so bit
        // 1 stays set and the reflective path gives name its default.
        if (mask == 0xfffffffc.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return SubjectListModel(
                id = id!!,
                name = name!!
            )
        }
        // Looked up once and reused by every later call that is missing a key.
        val localConstructor: Constructor<SubjectListModel> = this.constructorRef ?:
            SubjectListModel::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        return localConstructor.newInstance(
            id,
            name,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubjectListModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
