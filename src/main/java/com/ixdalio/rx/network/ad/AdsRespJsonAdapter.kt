/*
 * Converts between AdsResp and JSON objects keyed "data", "message" and "status" using Moshi.
 * fromJson hands each key's value to a delegate adapter and records in a bit mask whether ads, the
 * one constructor argument, was supplied. It then builds the object directly or through the Kotlin
 * defaults constructor, and afterwards assigns message and status as properties. toJson writes the
 * three keys back in a fixed order. The only mutable state is the cached reflective constructor.
 */
package com.ixdalio.rx.network.ad

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AdsRespJsonAdapter(moshi: Moshi) : JsonAdapter<AdsResp>() {
  /**
   * The index order fixes the fromJson branches: 0 is "data", 1 is "message", 2 is "status", and
   * -1 is any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

  private val listOfAdModelAdapter: JsonAdapter<List<AdModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AdModel::class.java),
      emptySet(), "ads")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

  /**
   * Looked up on the first read that lacks "data" and reused after that; volatile so a constructor
   * stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<AdsResp>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("AdsResp").append(')')
    }

  override fun fromJson(reader: JsonReader): AdsResp {
    var ads: List<AdModel>? = null
    var message: String? = null
    var status: Int? = null
    // Bit 0 stays set while "data" is missing, and a set bit makes the defaults constructor use
    // the declared default for ads.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ads = listOfAdModelAdapter.fromJson(reader)
          if (ads == null) {
            throw Util.unexpectedNull("ads", "data", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          message = stringAdapter.fromJson(reader)
          if (message == null) {
            throw Util.unexpectedNull("message", "message", reader)
          }
        }
        2 -> {
          status = intAdapter.fromJson(reader)
          if (status == null) {
            throw Util.unexpectedNull("status", "status", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AdsResp(
          ads = ads as List<AdModel>
      ).apply {
          // message and status are not constructor arguments, so an absent key keeps the value the
          // constructor gave.
          this.message = message ?: this.message
          this.status = status ?: this.status
      }
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          AdsResp::class.java.getDeclaredConstructor(List::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Passes ads as null, the mask with bit 0 still set, and a null marker.
      return localConstructor.newInstance(
          ads,
          mask0,
          null
      ).apply {
          this.message = message ?: this.message
          this.status = status ?: this.status
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: AdsResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    listOfAdModelAdapter.toJson(writer, value_.ads)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
