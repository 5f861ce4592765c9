/*
 * Converts between JSON objects and AnalyzeModel using Moshi: fromJson maps the keys htmlContent,
 * content and images onto the constructor, and toJson writes the same three keys back. A bitmask
 * records which keys were read. A fully supplied object uses the plain constructor, while a
 * partial one goes through Kotlin's synthetic defaults constructor, which is found by reflection
 * once and cached in constructorRef.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnalyzeModelJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyzeModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("htmlContent",
            "content",
            "images")

    /**
     * One nullable adapter serves both htmlContent and content, so a JSON null for either yields
     * null rather than an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "_htmlContent")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "imageList")

    @Volatile
    private var constructorRef: Constructor<AnalyzeModel>? = null

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("AnalyzeModel").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): AnalyzeModel {
        var htmlContent: String? = null
        var content: String? = null
        var imageList: List<String>? = null
        // Starts with every bit set, and each key that is read clears its bit. A bit still set
        // later tells the defaults constructor to use that parameter's default. An explicit JSON
        // null still clears the bit, giving null instead of the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    htmlContent = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    imageList = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When all three keys are present, -1 with bits 0 to 2 cleared is 0xfffffff8 (-8), so no
        // defaults are needed.
        return if (mask0 == 0xfffffff8.toInt()) {
            AnalyzeModel(
                    _htmlContent = htmlContent,
                    _content = content,
                    imageList = imageList
            )
        } else {
            // Example: if only "content" is present, mask0 is 0xfffffffd, so bits 0 and 2 stay set
            // and htmlContent and imageList take their declared defaults. The trailing null fills
            // the DefaultConstructorMarker slot.
            val localConstructor: Constructor<AnalyzeModel> = this.constructorRef ?:
                    AnalyzeModel::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // The lookup is stored for later calls, and the volatile field makes the
                        // stored reference visible to other threads.
                        this.constructorRef = it
                    }
            localConstructor.newInstance(
                    htmlContent,
                    content,
                    imageList,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AnalyzeModel?) {
        // Null values are rejected here, so callers that need null output must wrap the adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("htmlContent")
        nullableStringAdapter.toJson(writer, value_._htmlContent)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_._content)
        writer.name("images")
        nullableListOfStringAdapter.toJson(writer, value_.imageList)
        writer.endObject()
    }
}
