/*
 * Converts between SectionInfoResp and JSON objects keyed "data", "message" and "status". The
 * "data" object is parsed by the SectionInfoModel adapter that Moshi supplies, so nested parsing
 * follows that adapter's rules. Only sectionInfo is a constructor argument, tracked in bit 0 of a
 * mask. message and status are assigned afterwards and keep their constructor-set values when
 * absent. toJson writes all three keys in a fixed order, delegating "data" the same way.
 */
package com.ixdalio.rx.network.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SectionInfoRespJsonAdapter(moshi: Moshi) : JsonAdapter<SectionInfoResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

  /**
   * Resolved once, when this adapter is created, and reused for every nested read.
   */
  private val sectionInfoModelAdapter: JsonAdapter<SectionInfoModel> =
      moshi.adapter(SectionInfoModel::class.java, emptySet(), "sectionInfo")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

  @Volatile
  private var constructorRef: Constructor<SectionInfoResp>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SectionInfoResp").append(')')
    }

  override fun fromJson(reader: JsonReader): SectionInfoResp {
    var sectionInfo: SectionInfoModel? = null
    var message: String? = null
    var status: Int? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          sectionInfo = sectionInfoModelAdapter.fromJson(reader)
          if (sectionInfo == null) {
            // An explicit JSON null fails here; only an absent key falls back to a default.
            throw Util.unexpectedNull("sectionInfo", "data", reader)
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
          // Skips the whole value, including nested objects or arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached only when "data" appeared: -1 with bit 0 cleared is 0xfffffffe.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SectionInfoResp(
          sectionInfo = sectionInfo as SectionInfoModel
      ).apply {
          this.message = message ?: this.message
          this.status = status ?: this.status
      }
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          SectionInfoResp::class.java.getDeclaredConstructor(SectionInfoModel::class.java,
          Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // When "data" was absent, sectionInfo is null and bit 0 is set, so the constructor supplies
      // the declared default.
      return localConstructor.newInstance(
          sectionInfo,
          mask0,
          null
      ).apply {
          // A present key overwrites the constructor's value; an absent one leaves it unchanged.
          this.message = message ?: this.message
          this.status = status ?: this.status
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: SectionInfoResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    sectionInfoModelAdapter.toJson(writer, value_.sectionInfo)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
