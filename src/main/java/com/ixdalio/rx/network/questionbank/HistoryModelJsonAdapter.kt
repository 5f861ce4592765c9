/*
 * Maps HistoryModel to and from a JSON object with seven keys, several of them renamed:
 * examinationName to name, totalQuestionNumbers to count, and examBeginTime to time. All string
 * fields share one adapter, while the int, PaperStatus and PaperType values each use their own
 * adapter from Moshi. fromJson clears one bit of mask0 for each key it reads. The final mask
 * decides between the direct constructor and a reflective defaults constructor, which is cached in
 * constructorRef. toJson writes every property under its JSON name.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HistoryModelJsonAdapter(moshi: Moshi) : JsonAdapter<HistoryModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "examinationId",
      "examinationName", "totalQuestionNumbers", "examBeginTime", "status", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "count")

  private val paperStatusAdapter: JsonAdapter<PaperStatus> =
      moshi.adapter<PaperStatus>(PaperStatus::class.java, emptySet(), "status")

  private val paperTypeAdapter: JsonAdapter<PaperType> =
      moshi.adapter<PaperType>(PaperType::class.java, emptySet(), "type")

  @Volatile
  private var constructorRef: Constructor<HistoryModel>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("HistoryModel").append(')') }

  override fun fromJson(reader: JsonReader): HistoryModel {
    var idValue: String? = null
    var examinationIdValue: String? = null
    var nameValue: String? = null
    // Starts at 0 rather than null because the reflective call below passes it into a primitive
    // int slot, and Constructor.newInstance cannot unbox null into a primitive.
    var count: Int? = 0
    var timeValue: String? = null
    var status: PaperStatus? = null
    var type: PaperType? = null
    // Bit i stands for option index i. Starting at -1 marks all seven fields as missing.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A JSON null for any known key throws through Util.unexpectedNull, and a repeated key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          idValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          examinationIdValue = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("examinationId", "examinationId", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          nameValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
              "examinationName", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
              "totalQuestionNumbers", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          timeValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time",
              "examBeginTime", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          status = paperStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
              "status", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          type = paperTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -128 is 0xffffff80, the mask with its low seven bits cleared, meaning every field was
    // present.
    return if (mask0 == -128) {
      @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
      HistoryModel(
          idValue!!,
          examinationIdValue!!,
          nameValue!!,
          count!!,
          timeValue!!,
          status!!,
          type!!
      )
    } else {
      // Example: a body without "type" leaves bit 6 set, so mask0 is -128 or 0x40, which is -64.
      // Null goes into the type slot, and the mask argument tells HistoryModel to use its own
      // default there. The lookup is stored in the volatile field, but concurrent first calls may
      // each look it up before one of them stores it.
      val localConstructor: Constructor<HistoryModel> = this.constructorRef ?:
          HistoryModel::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, String::class.java,
              PaperStatus::class.java, PaperType::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          idValue,
          examinationIdValue,
          nameValue,
          count,
          timeValue,
          status,
          type,
          mask0,
          null
      )
    }
  }

  /**
   * Writes the keys in the same order as options. A null value throws, so nullable values need the
   * adapter wrapped with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: HistoryModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("examinationId")
    stringAdapter.toJson(writer, value_.examinationId)
    writer.name("examinationName")
    stringAdapter.toJson(writer, value_.name)
    writer.name("totalQuestionNumbers")
    intAdapter.toJson(writer, value_.count)
    writer.name("examBeginTime")
    stringAdapter.toJson(writer, value_.time)
    writer.name("status")
    paperStatusAdapter.toJson(writer, value_.status)
    writer.name("type")
    paperTypeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
