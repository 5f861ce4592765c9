/*
 * Converts between a JSON object and a ReportModel with Moshi. fromJson reads each known key
 * through one of three shared value adapters and records which keys it saw as cleared bits of an
 * Int mask. It then calls the primary constructor if all eight keys came, or else a reflective
 * defaults constructor that fills in the rest; that constructor is cached after the first lookup.
 * toJson writes all eight keys back in a fixed order.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportModelJsonAdapter(moshi: Moshi) : JsonAdapter<ReportModel>() {
  /**
   * The order here fixes the indices that selectName returns below. The JSON key "answerCount"
   * feeds the property answeredCount, and toJson writes the same spelling.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("score", "answerCount",
      "beatRate", "rightRate", "time", "days", "suggest", "ranking")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "score")

  /**
   * This Int adapter serves answeredCount, days and ranking; the String adapter below serves all
   * four text fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "answeredCount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "beatRate")

  /**
   * Volatile, so a constructor found on one thread is visible to others; with no lock, two first
   * calls may each look it up.
   */
  @Volatile
  private var constructorRef: Constructor<ReportModel>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ReportModel").append(')')
  }

  override fun fromJson(reader: JsonReader): ReportModel {
    // These starting values are placeholders: a key that is never read leaves its bit set, and the
    // defaults constructor then uses the declared default instead.
    var score: Double? = 0.0
    var answeredCount: Int? = 0
    var beatRate: String? = null
    var rightRate: String? = null
    var time: String? = null
    var days: Int? = 0
    var suggest: String? = null
    var ranking: Int? = 0
    // All bits start set, and reading a key clears its bit, from bit 0 for score up to bit 7 for
    // ranking.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          score = doubleAdapter.fromJson(reader)
          if (score == null) {
              // An explicit JSON null is an error, not a default; the message names both the
              // property and the JSON key.
              throw Util.unexpectedNull("score", "score", reader)
          }
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          answeredCount = intAdapter.fromJson(reader)
          if (answeredCount == null) {
              throw Util.unexpectedNull("answeredCount", "answerCount", reader)
          }
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          beatRate = stringAdapter.fromJson(reader)
          if (beatRate == null) {
              throw Util.unexpectedNull("beatRate", "beatRate", reader)
          }
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          rightRate = stringAdapter.fromJson(reader)
          if (rightRate == null) {
              throw Util.unexpectedNull("rightRate", "rightRate", reader)
          }
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          time = stringAdapter.fromJson(reader)
          if (time == null) {
              throw Util.unexpectedNull("time", "time", reader)
          }
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          days = intAdapter.fromJson(reader)
          if (days == null) {
              throw Util.unexpectedNull("days", "days", reader)
          }
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          suggest = stringAdapter.fromJson(reader)
          if (suggest == null) {
              throw Util.unexpectedNull("suggest", "suggest", reader)
          }
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          ranking = intAdapter.fromJson(reader)
          if (ranking == null) {
              throw Util.unexpectedNull("ranking", "ranking", reader)
          }
          mask = mask and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the low eight bits can be cleared, so 0xffffff00 means every key appeared. Example: a
    // body lacking only "days" leaves bit 5 set, which gives 0xffffff20, so the else branch runs.
    if (mask == 0xffffff00.toInt()) {
        return ReportModel(score!!, answeredCount!!, beatRate!!, rightRate!!, time!!, days!!,
            suggest!!, ranking!!)
    } else {
        // The looked-up signature is the eight values, an Int mask and the marker type.
        val localConstructor: Constructor<ReportModel> = this.constructorRef ?:
            ReportModel::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
        // The trailing null fills the marker slot.
        return localConstructor.newInstance(score, answeredCount, beatRate, rightRate, time, days,
            suggest, ranking, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: ReportModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("score")
    doubleAdapter.toJson(writer, value.score)
    writer.name("answerCount")
    intAdapter.toJson(writer, value.answeredCount)
    writer.name("beatRate")
    stringAdapter.toJson(writer, value.beatRate)
    writer.name("rightRate")
    stringAdapter.toJson(writer, value.rightRate)
    writer.name("time")
    stringAdapter.toJson(writer, value.time)
    writer.name("days")
    intAdapter.toJson(writer, value.days)
    writer.name("suggest")
    stringAdapter.toJson(writer, value.suggest)
    writer.name("ranking")
    intAdapter.toJson(writer, value.ranking)
    writer.endObject()
  }
}
