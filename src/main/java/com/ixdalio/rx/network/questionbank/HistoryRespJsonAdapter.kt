/*
 * Reads and writes HistoryResp as a JSON object whose "data" array holds HistoryModel entries.
 * Each entry is parsed by the list adapter that Moshi builds for List<HistoryModel>. "message" and
 * "status" are parsed alongside but set as properties after construction. The object is built with
 * the same mask rule as FavorListRespJsonAdapter: the one-argument constructor when data was read,
 * otherwise a cached reflective defaults constructor.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HistoryRespJsonAdapter(moshi: Moshi) : JsonAdapter<HistoryResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

  /**
   * Types.newParameterizedType keeps the HistoryModel element type, so Moshi decodes each array
   * element as HistoryModel instead of a generic map.
   */
  private val listOfHistoryModelAdapter: JsonAdapter<List<HistoryModel>> =
      moshi.adapter<List<HistoryModel>>(Types.newParameterizedType(List::class.java,
      HistoryModel::class.java), emptySet(), "historyList")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "status")

  @Volatile
  private var constructorRef: Constructor<HistoryResp>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("HistoryResp").append(')') }

  override fun fromJson(reader: JsonReader): HistoryResp {
    var historyListValue: List<HistoryModel>? = null
    var message: String? = null
    var status: Int? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          historyListValue = listOfHistoryModelAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("historyList", "data", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> message = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("message", "message", reader)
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
    // Example: {"data":[]} clears bit 0, giving 0xfffffffe, and calls HistoryResp with an empty
    // list. Without "data" the mask stays -1, and the reflective path passes null together with
    // the mask.
    return if (mask0 == 0xfffffffe.toInt()) {
      HistoryResp(
          historyListValue!!
      )
    } else {
      val localConstructor: Constructor<HistoryResp> = this.constructorRef ?:
          HistoryResp::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          historyListValue,
          mask0,
          null
      )
    }.apply {
      // The Elvis operator keeps the constructor's value when the key was absent. A present key
      // cannot be null here, because null values have already thrown.
      this.message = message ?: this.message
      this.status = status ?: this.status
    }
  }

  override fun toJson(writer: JsonWriter, value_: HistoryResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    listOfHistoryModelAdapter.toJson(writer, value_.historyList)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
