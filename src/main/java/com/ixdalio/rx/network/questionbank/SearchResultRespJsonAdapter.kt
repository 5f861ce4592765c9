/*
 * Converts between JSON objects keyed "data", "message" and "status" and SearchResultResp, with
 * "data" holding an array handled by the Moshi adapter for List<SearchResultModel>. fromJson uses
 * a one-bit mask to track whether "data" arrived and picks either the plain constructor or a
 * cached synthetic one. message and status are set afterwards, and only if present.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchResultRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchResultResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

  private val listOfSearchResultModelAdapter: JsonAdapter<List<SearchResultModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SearchResultModel::class.java),
      emptySet(), "resultList")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

  @Volatile
  private var constructorRef: Constructor<SearchResultResp>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SearchResultResp").append(')')
  }

  override fun fromJson(reader: JsonReader): SearchResultResp {

    var resultList: List<SearchResultModel>? = null
    var message: String? = null
    var status: Int? = null
    // Bit 0 is cleared when "data" is read; a repeated "data" key replaces the list but leaves the
    // mask unchanged.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null here throws, and the error reports both the property name resultList and
          // the JSON name data.
          resultList = listOfSearchResultModelAdapter.fromJson(reader)
          if (resultList == null) {
            throw Util.unexpectedNull("resultList", "data", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        2 -> {
          status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
              "status", reader)
        }
      }
    }
    reader.endObject()
    // Example: {"data":[],"message":"ok"} gives mask 0xfffffffe, so the plain constructor gets an
    // empty list and message then becomes "ok"; with no "data" the mask stays -1 and the list
    // takes its constructor default.
    val result: SearchResultResp = if (mask0 == 0xfffffffe.toInt()) {
      SearchResultResp(resultList as List<SearchResultModel>)
    } else {
      // Missing constructor parameters fall back to their defaults via the synthetic constructor
      val localConstructor: Constructor<SearchResultResp> = this.constructorRef
          ?: SearchResultResp::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(resultList, mask0, null)
    }
    // Keys missing from the JSON keep the constructor's values, and present ones overwrite them.
    result.message = message ?: result.message
    result.status = status ?: result.status
    return result
  }

  /**
   * Writes every key even when message or status still hold their defaults; a null value is
   * rejected rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: SearchResultResp?) {
    requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("data")
    listOfSearchResultModelAdapter.toJson(writer, value.resultList)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
