/*
 * Converts ShareUrlModel objects to and from JSON with Moshi, reading and writing the url, content
 * and title strings through one shared string adapter. fromJson marks each key it finds in a
 * bitmask. It uses the plain constructor only when all three keys appeared, and otherwise passes
 * the mask to a cached reflective constructor that supplies defaults for the rest.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShareUrlModelJsonAdapter(moshi: Moshi) : JsonAdapter<ShareUrlModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "content", "title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  @Volatile
  private var constructorRef: Constructor<ShareUrlModel>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ShareUrlModel").append(')') }

  override fun fromJson(reader: JsonReader): ShareUrlModel {
    reader.beginObject()
    var url: String? = null
    var content: String? = null
    var title: String? = null
    // Each set bit marks a parameter not read, which then takes its default value.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws here rather than counting as missing, so it never leads to the
          // default.
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
            reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
              "content", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all three keys read, -1 loses its low three bits and becomes -8.
    if (mask0 == -8) {
      return ShareUrlModel(
          url = url as String,
          content = content as String,
          title = title as String
      )
    }
    // Example: an object holding only url and content leaves the mask at -4, so bit 2 tells the
    // constructor to use the default title and to ignore the null passed for it.
    val localConstructor: Constructor<ShareUrlModel> = this.constructorRef
        ?: ShareUrlModel::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
    return localConstructor.newInstance(
        url,
        content,
        title,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: ShareUrlModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All three keys are written in a fixed order, including values that came from defaults on
    // input.
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.endObject()
  }
}
