/*
 * Converts between a JSON object with "type", "totalNumbers" and "questions" members and a
 * QuestionListModel. Reading each member clears its own bit in mask0. With all three present the
 * primary constructor is called; otherwise a Kotlin defaults constructor, found by reflection once
 * and cached, fills in declared defaults for the missing ones. toJson always writes the three
 * members in that order.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("PropertyName", "unused", "UnsafeNullablePropertyAccess", "UnsafeModifiedPropertyAccess", "Unchecked")
class QuestionListModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<QuestionListModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "totalNumbers",
      "questions")

  private val questionTypeAdapter: JsonAdapter<QuestionType> =
      moshi.adapter(QuestionType::class.java, emptySet(), "type")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "totalNumbers")

  /**
   * This is built from a parameterized List<QuestionModel> type, so Moshi supplies a list adapter
   * that reads each element with the QuestionModel adapter.
   */
  private val listOfQuestionModelAdapter: JsonAdapter<List<QuestionModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, QuestionModel::class.java),
      emptySet(), "questions")

  @Volatile
  private var constructorRef: Constructor<QuestionListModel>? = null

  override fun toString(): String {
    val sb = StringBuilder(39)
    sb.append("GeneratedJsonAdapter(").append("QuestionListModel").append(')')
    return sb.toString()
  }

  override fun fromJson(reader: JsonReader): QuestionListModel {
    var type: QuestionType? = null
    // Starts at 0 rather than null because it goes to an int parameter of the reflected
    // constructor even when absent, and null cannot be unboxed there.
    var totalNumbers: Int? = 0
    var questions: List<QuestionModel>? = null

    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = questionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
          // Bit 0 is type, bit 1 is totalNumbers and bit 2 is questions; -1 with all three cleared
          // is 0xfffffff8.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          totalNumbers = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalNumbers",
              "totalNumbers", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          questions = listOfQuestionModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "questions", "questions", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with only "type" and "questions" the mask is 0xfffffffa. Bit 1 is still set, so
    // this test fails and totalNumbers gets its default through the reflected constructor.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      QuestionListModel(
        type = type as QuestionType,
        totalNumbers = totalNumbers!!,
        questions = questions as List<QuestionModel>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("RemoveExplicitTypeArguments") val constructor:
          Constructor<QuestionListModel> = this.constructorRef ?:
          QuestionListModel::class.java.getDeclaredConstructor(QuestionType::class.java,
          Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // type and questions may be null here, and their set mask bits make the constructor use
      // defaults instead.
      constructor.newInstance(type, totalNumbers, questions, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: QuestionListModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    questionTypeAdapter.toJson(writer, value_.type)
    writer.name("totalNumbers")
    intAdapter.toJson(writer, value_.totalNumbers)
    writer.name("questions")
    listOfQuestionModelAdapter.toJson(writer, value_.questions)
    writer.endObject()
  }
}
