/*
 * Turns a JSON object with "data", "message" and "status" members into a PaperReportResp and back.
 * fromJson notes in a bit mask whether "data" arrived. It then calls the one-argument constructor
 * or, if "data" is missing, a Kotlin defaults constructor found by reflection and cached. It sets
 * message and status afterwards, and only when they were present. toJson always writes all three
 * members.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("PropertyName", "unused", "UnsafeNullablePropertyAccess", "UnsafeModifiedPropertyAccess", "Unchecked")
class PaperReportRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaperReportResp>() {
  /**
   * selectName returns indexes in this order, so in the when below 0 is "data", 1 is "message" and
   * 2 is "status".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

  private val paperReportModelAdapter: JsonAdapter<PaperReportModel> =
      moshi.adapter(PaperReportModel::class.java, emptySet(), "paperReport")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

  @Volatile
  private var constructorRef: Constructor<PaperReportResp>? = null

  override fun toString(): String {
    val sb = StringBuilder(37)
    sb.append("GeneratedJsonAdapter(").append("PaperReportResp").append(')')
    return sb.toString()
  }

  override fun fromJson(reader: JsonReader): PaperReportResp {
    var paperReport: PaperReportModel? = null
    var message: String? = null
    var status: Int? = null

    // All bits start set; reading "data" clears bit 0, so a bit still set means paperReport was
    // absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          paperReport =
          paperReportModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paperReport", "data", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // An explicit JSON null throws for any member, while an absent member just leaves its
        // local null.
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
    // Example: an object with only "message" leaves mask0 at -1, fails this test and takes the
    // reflective path.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      val paperReport = paperReport!!
      PaperReportResp(paperReport).apply {
        // The Elvis operator keeps the constructor's value when the member was absent.
        this.message = message ?: this.message
        this.status = status ?: this.status
      }

    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("RemoveExplicitTypeArguments") val constructor:
          Constructor<PaperReportResp> = this.constructorRef ?:
          PaperReportResp::class.java.getDeclaredConstructor(PaperReportModel::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      // The set mask bit makes the synthetic constructor put paperReport's declared default in
      // place of the null passed here.
      val instance = constructor.newInstance(paperReport, mask0, null)
      instance.message = message ?: instance.message
      instance.status = status ?: instance.status
      instance
    }
  }

  override fun toJson(writer: JsonWriter, value_: PaperReportResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    paperReportModelAdapter.toJson(writer, value_.paperReport)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
