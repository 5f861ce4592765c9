/*
 * Converts between FavorListResp and JSON objects with keys "data", "message" and "status", using
 * Moshi. fromJson reads the keys in any order and hands each value to an adapter taken from the
 * Moshi instance. It then builds the object through either the one-argument constructor or a
 * reflective defaults constructor that is cached after first use. Finally it assigns message and
 * status as properties. toJson writes all three keys in a fixed order.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FavorListRespJsonAdapter(moshi: Moshi) : JsonAdapter<FavorListResp>() {
  /**
   * The order here sets the index that selectName returns: 0 for data, 1 for message, 2 for
   * status.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

  private val favorListModelAdapter: JsonAdapter<FavorListModel> =
      moshi.adapter<FavorListModel>(FavorListModel::class.java, emptySet(), "favorList")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "status")

  @Volatile
  private var constructorRef: Constructor<FavorListResp>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("FavorListResp").append(')') }

  override fun fromJson(reader: JsonReader): FavorListResp {
    var favorListValue: FavorListModel? = null
    var message: String? = null
    var status: Int? = null
    // A set bit in mask0 marks a constructor parameter that is still missing. Only bit 0, for
    // data, is ever cleared here.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          favorListValue = favorListModelAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("favorList", "data", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> message = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("message", "message", reader)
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
    // A value of 0xfffffffe means data was read, so the plain constructor is used. Otherwise the
    // defaults constructor gets mask0 with bit 0 still set and null in the favorList slot, and
    // that bit makes FavorListResp use its own default.
    return if (mask0 == 0xfffffffe.toInt()) {
      FavorListResp(
          favorListValue!!
      )
    } else {
      val localConstructor: Constructor<FavorListResp> = this.constructorRef ?:
          FavorListResp::class.java.getDeclaredConstructor(FavorListModel::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          favorListValue,
          mask0,
          null
      )
    }.apply {
      // message and status are not constructor parameters. When a key was absent, the value that
      // the constructor set is kept.
      this.message = message ?: this.message
      this.status = status ?: this.status
    }
  }

  override fun toJson(writer: JsonWriter, value_: FavorListResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    favorListModelAdapter.toJson(writer, value_.favorList)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
