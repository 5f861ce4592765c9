/*
 * Converts ShareUrlResp objects to and from JSON with Moshi, mapping the data key to the shareUrl
 * property, which holds a nested ShareUrlModel. Only shareUrl goes through the constructor and is
 * tracked in the bitmask. message and status are read in the same loop but assigned to the built
 * object afterwards. toJson writes data, message and status in that order.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShareUrlRespJsonAdapter(moshi: Moshi) : JsonAdapter<ShareUrlResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

  /**
   * Moshi is given the property name shareUrl, while the JSON key read and written for it is data,
   * as listed in options.
   */
  private val shareUrlModelAdapter: JsonAdapter<ShareUrlModel> =
      moshi.adapter(ShareUrlModel::class.java, emptySet(), "shareUrl")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

  @Volatile
  private var constructorRef: Constructor<ShareUrlResp>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ShareUrlResp").append(')') }

  override fun fromJson(reader: JsonReader): ShareUrlResp {
    reader.beginObject()
    var shareUrl: ShareUrlModel? = null
    var message: String? = null
    var status: Int? = null
    // A set bit marks the constructor parameter as not read, so its default value is used.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          shareUrl = shareUrlModelAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("shareUrl", "data", reader)
          mask0 = mask0 and 1.inv()
        }
        // message and status clear no mask bit because they are not constructor parameters, but a
        // JSON null for either still throws.
        1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        2 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading data clears only bit 0 and gives -2. Any other mask means data was missing, so the
    // reflective constructor supplies the default shareUrl.
    val result: ShareUrlResp = if (mask0 == -2) {
      ShareUrlResp(
          shareUrl as ShareUrlModel
      )
    } else {
      val localConstructor: Constructor<ShareUrlResp> = this.constructorRef
          ?: ShareUrlResp::class.java.getDeclaredConstructor(ShareUrlModel::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
      localConstructor.newInstance(
          shareUrl,
          mask0,
          null
      )
    }
    // An absent key leaves its local null, so the elvis keeps the value the constructed object
    // already holds instead of overwriting it.
    return result.apply {
      this.message = message ?: this.message
      this.status = status ?: this.status
    }
  }

  override fun toJson(writer: JsonWriter, value: ShareUrlResp?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    shareUrlModelAdapter.toJson(writer, value.shareUrl)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
