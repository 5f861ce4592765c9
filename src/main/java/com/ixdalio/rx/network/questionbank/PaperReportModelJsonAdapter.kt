/*
 * Converts a PaperReportModel to and from a JSON object with ten keys, where
 * "questionTypeSummaries" fills the list property. fromJson reads the keys in any order and throws
 * on explicit nulls. It records each key it sees by clearing one bit of mask0. When all ten keys
 * are present it calls the constructor directly. Otherwise it passes the mask to a synthetic
 * defaults constructor, found by reflection once and cached in constructorRef, so that absent
 * properties take their declared defaults. toJson writes every property back under its JSON name.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaperReportModelJsonAdapter(moshi: Moshi) : JsonAdapter<PaperReportModel>() {
  /**
   * The position in this list is both the index that selectName returns and the bit that gets
   * cleared in mask0: "score" is 0 (bit 1) and "questionTypeSummaries" is 9 (bit 512).
   */
  private val options: JsonReader.Options = JsonReader.Options.of("score", "name", "totalScore",
      "answerDuration", "duration", "beatRate", "rightRate", "answerCount", "ranking",
      "questionTypeSummaries")

  /**
   * Each adapter is shared by every property of its type; the last argument only names a property.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "score")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "duration")

  private val listOfQuestionListModelAdapter: JsonAdapter<List<QuestionListModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, QuestionListModel::class.java),
      emptySet(), "list")

  @Volatile
  private var constructorRef: Constructor<PaperReportModel>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PaperReportModel").append(')') }

  override fun fromJson(reader: JsonReader): PaperReportModel {
    // Primitive-typed locals start at zero rather than null, so the reflective call never has to
    // unbox null into a primitive parameter; where a mask bit is set, the constructor discards the
    // value.
    var score: Double? = 0.0
    var name: String? = null
    var totalScore: Double? = 0.0
    var answerDuration: String? = null
    var duration: Int? = 0
    var beatRate: String? = null
    var rightRate: String? = null
    var answerCount: Int? = 0
    var ranking: Int? = 0
    var list: List<QuestionListModel>? = null

    // -1 has every bit set, meaning that every parameter still wants its default.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          score = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("score", "score", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("name", "name", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          totalScore = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("totalScore", "totalScore", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          answerDuration = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("answerDuration", "answerDuration", reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          duration = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("duration", "duration", reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          beatRate = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("beatRate", "beatRate", reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          rightRate = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("rightRate", "rightRate", reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          answerCount = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("answerCount", "answerCount", reader)
          mask0 = mask0 and 128.inv()
        }
        8 -> {
          ranking = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("ranking", "ranking", reader)
          mask0 = mask0 and 256.inv()
        }
        9 -> {
          // The error names both the property "list" and the JSON key "questionTypeSummaries"
          // because the two differ.
          list = listOfQuestionListModelAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("list", "questionTypeSummaries", reader)
          mask0 = mask0 and 512.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // All ten keys clear bits 0 through 9, which leaves 0xfffffc00. Any missing key keeps its bit
    // and sends the call down the reflective path. For example, without "ranking", bit 256 stays
    // set and mask0 is 0xfffffd00.
    return if (mask0 == 0xfffffc00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      PaperReportModel(
          score = score!!,
          name = name!!,
          totalScore = totalScore!!,
          answerDuration = answerDuration!!,
          duration = duration!!,
          beatRate = beatRate!!,
          rightRate = rightRate!!,
          answerCount = answerCount!!,
          ranking = ranking!!,
          list = list!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<PaperReportModel> = this.constructorRef ?:
          PaperReportModel::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
          String::class.java, Double::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // Only the first call that takes this path pays for getDeclaredConstructor; later
              // calls reuse the stored constructor.
              this.constructorRef = it }
      // The mask and the trailing null fill the extra int and DEFAULT_CONSTRUCTOR_MARKER
      // parameters from the lookup above.
      localConstructor.newInstance(
          score,
          name,
          totalScore,
          answerDuration,
          duration,
          beatRate,
          rightRate,
          answerCount,
          ranking,
          list,
          mask0,
          null
      )
    }
  }

  /**
   * Keys are written in the same order as in options, and a value is written even when it equals
   * its default.
   */
  override fun toJson(writer: JsonWriter, value_: PaperReportModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("score")
    doubleAdapter.toJson(writer, value_.score)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("totalScore")
    doubleAdapter.toJson(writer, value_.totalScore)
    writer.name("answerDuration")
    stringAdapter.toJson(writer, value_.answerDuration)
    writer.name("duration")
    intAdapter.toJson(writer, value_.duration)
    writer.name("beatRate")
    stringAdapter.toJson(writer, value_.beatRate)
    writer.name("rightRate")
    stringAdapter.toJson(writer, value_.rightRate)
    writer.name("answerCount")
    intAdapter.toJson(writer, value_.answerCount)
    writer.name("ranking")
    intAdapter.toJson(writer, value_.ranking)
    writer.name("questionTypeSummaries")
    listOfQuestionListModelAdapter.toJson(writer, value_.list)
    writer.endObject()
  }
}
