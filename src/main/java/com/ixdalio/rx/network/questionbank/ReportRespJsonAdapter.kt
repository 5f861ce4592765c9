/*
 * Reads and writes ReportResp, whose JSON wraps a ReportModel under "data" next to "message" and
 * "status". Only the report goes through the constructor, tracked by bit 0 of mask. message and
 * status are assigned to the built object afterwards, so an absent key keeps the value the
 * constructor gave it. toJson always writes all three keys.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportRespJsonAdapter(moshi: Moshi) : JsonAdapter<ReportResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

  private val reportModelAdapter: JsonAdapter<ReportModel> = moshi.adapter(ReportModel::class.java,
      emptySet(), "report")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

  @Volatile
  private var constructorRef: Constructor<ReportResp>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ReportResp").append(')')
  }

  override fun fromJson(reader: JsonReader): ReportResp {
    var report: ReportModel? = null
    var message: String? = null
    var status: Int? = null
    // Only the "data" branch clears a bit, because message and status are not constructor
    // arguments.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          report = reportModelAdapter.fromJson(reader)
          if (report == null) {
              throw Util.unexpectedNull("report", "data", reader)
          }
          mask = mask and 0xfffffffe.toInt()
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
    // A mask of 0xfffffffe means "data" was read, so the one-argument constructor is used;
    // otherwise mask stays -1 and the defaults constructor supplies the report.
    val resp = if (mask == 0xfffffffe.toInt()) {
      ReportResp(report!!)
    } else {
      val localConstructor: Constructor<ReportResp> = this.constructorRef ?:
          ReportResp::class.java.getDeclaredConstructor(ReportModel::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // report is null here, and bit 0 of mask tells the constructor to use its default instead.
      localConstructor.newInstance(report, mask, null)
    }.apply {
      // This runs after both branches; the elvis keeps the object's own value when the key was
      // absent.
      this.message = message ?: this.message
      this.status = status ?: this.status
    }
    return resp
  }

  override fun toJson(writer: JsonWriter, value: ReportResp?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    reportModelAdapter.toJson(writer, value.report)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
