/*
 * Converts UserAnswerQuestionModel to and from a seven-key JSON object using Moshi. fromJson
 * accepts the keys in any order and hands each value to an adapter for its type. It rejects
 * explicit nulls and records each key it sees in a bit mask. When every key is present it calls
 * the primary constructor; otherwise it reaches the Kotlin default-arguments constructor by
 * reflection and caches it in constructorRef. toJson writes the same keys back in a fixed order.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserAnswerQuestionModelJsonAdapter constructor(
  moshi: Moshi
) : JsonAdapter<UserAnswerQuestionModel>() {
  /**
   * The order of these names fixes the index selectName returns, so each when branch and its mask
   * bit depend on this list, and inserting a name shifts every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("questionIndex", "questionId",
      "answer", "readAnalyze", "answerStatus", "questionType", "chapterId")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "questionIndex")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "questionId")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "readAnalyze")
  /**
   * The Kotlin property is called status while the JSON key is answerStatus, as in the options
   * list and in toJson.
   */
  private val answerStatueAdapter: JsonAdapter<AnswerStatue> =
      moshi.adapter(AnswerStatue::class.java, emptySet(), "status")
  private val questionTypeAdapter: JsonAdapter<QuestionType> =
      moshi.adapter(QuestionType::class.java, emptySet(), "questionType")
  @Volatile
  private var constructorRef: Constructor<UserAnswerQuestionModel>? = null

  /**
   * The capacity 45 is the exact length of the resulting label.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("UserAnswerQuestionModel").append(')')
      }

  override fun fromJson(reader: JsonReader): UserAnswerQuestionModel? {
    // questionIndex and readAnalyze start at 0 and false rather than null because the reflective
    // constructor takes a primitive int and boolean, and Constructor.newInstance rejects null for
    // a primitive; when the key is absent, its set mask bit makes the constructor ignore the
    // placeholder.
    var questionIndex: Int? = 0
    var questionId: String? = null
    var answer: String? = null
    var readAnalyze: Boolean? = false
    var status: AnswerStatue? = null
    var questionType: QuestionType? = null
    var chapterId: String? = null
    // Each cleared bit marks a property read from the JSON; set bits use the constructor default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null fails with an exception naming the property and key instead of being
          // stored; a repeated key just overwrites the earlier value.
          questionIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionIndex",
              "questionIndex", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          questionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionId",
              "questionId", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          answer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("answer", "answer",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          readAnalyze = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readAnalyze",
              "readAnalyze", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          status = answerStatueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
              "answerStatus", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          questionType = questionTypeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("questionType", "questionType", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          chapterId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chapterId",
              "chapterId", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    // -1 with bits 0 to 6 cleared is 0xffffff80, so equality means all seven keys appeared, none
    // of the assertions below can fail, and the plain constructor is enough.
    if (mask0 == 0xffffff80.toInt()) {
      return UserAnswerQuestionModel(
          questionIndex!!,
          questionId!!,
          answer!!,
          readAnalyze!!,
          status!!,
          questionType!!,
          chapterId!!
      )
    } else {
      // For example, if only chapterId is missing, bit 6 stays set, so mask0 is 0xffffffc0 and
      // this path passes a null chapterId that the constructor replaces with its default.
      val localConstructor: Constructor<UserAnswerQuestionModel>? = this.constructorRef
      val constructorReturn: Constructor<UserAnswerQuestionModel> =
          localConstructor ?: UserAnswerQuestionModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          AnswerStatue::class.java, QuestionType::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also {
            this.constructorRef = it
          }

      // Arguments match the parameter types looked up above: the seven values, the mask, then null
      // for the DefaultConstructorMarker slot.
      return constructorReturn.newInstance(
          questionIndex,
          questionId,
          answer,
          readAnalyze,
          status,
          questionType,
          chapterId,
          mask0,
          null
      )
    }
  }

  /**
   * A null model throws; callers that need null written wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: UserAnswerQuestionModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("questionIndex")
    intAdapter.toJson(writer, value_.questionIndex)
    writer.name("questionId")
    stringAdapter.toJson(writer, value_.questionId)
    writer.name("answer")
    stringAdapter.toJson(writer, value_.answer)
    writer.name("readAnalyze")
    booleanAdapter.toJson(writer, value_.readAnalyze)
    writer.name("answerStatus")
    answerStatueAdapter.toJson(writer, value_.status)
    writer.name("questionType")
    questionTypeAdapter.toJson(writer, value_.questionType)
    writer.name("chapterId")
    stringAdapter.toJson(writer, value_.chapterId)
    writer.endObject()
  }
}
