/*
 * Converts a PaperListResp to and from a JSON object with the keys "data", "message" and "status",
 * where "data" fills the paperList property. fromJson reads the keys in any order into locals and
 * builds the object from paperList alone. It then assigns message and status as mutable
 * properties. A bitmask records whether "data" appeared, which chooses between the plain
 * constructor and a defaults constructor found by reflection and cached in constructorRef.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaperListRespJsonAdapter(moshi: Moshi) : JsonAdapter<PaperListResp>() {
  /**
   * The order here fixes what selectName returns: 0 for data, 1 for message, 2 for status, -1 for
   * anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

  private val paperListModelWrapperAdapter: JsonAdapter<PaperListModelWrapper> =
      moshi.adapter(PaperListModelWrapper::class.java, emptySet(), "paperList")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "status")

  @Volatile
  private var constructorRef: Constructor<PaperListResp>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PaperListResp").append(')') }

  override fun fromJson(reader: JsonReader): PaperListResp {
    var paperList: PaperListModelWrapper? = null
    var message: String? = null
    var status: Int? = null

    // Bit 0 still set means paperList was not read and should take its default.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          paperList = paperListModelWrapperAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("paperList", "data", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> message = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("message", "message", reader)
        2 -> status = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("status", "status", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Reading "data" clears bit 0, turning -1 into 0xfffffffe, so this branch guarantees paperList
    // was assigned non-null and the !! cannot fail.
    val result = if (mask0 == 0xfffffffe.toInt()) {
      PaperListResp(
          paperList = paperList!!
      )
    } else {
      val localConstructor: Constructor<PaperListResp> = this.constructorRef ?:
          PaperListResp::class.java.getDeclaredConstructor(PaperListModelWrapper::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // mask0 still has bit 0 set here, so the constructor ignores the null paperList and applies
      // its default.
      localConstructor.newInstance(
          paperList,
          mask0,
          null
      )
    }
    result.also {
          // A missing key keeps the constructor's value; an explicit JSON null has already thrown
          // above.
          it.message = message ?: it.message
          it.status = status ?: it.status
        }

    return result
  }

  /**
   * Always writes all three keys, using the JSON name "data" for paperList.
   */
  override fun toJson(writer: JsonWriter, value_: PaperListResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    paperListModelWrapperAdapter.toJson(writer, value_.paperList)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
