/*
 * Converts between JSON objects keyed "data", "message" and "status" and SearchListResp, handing
 * the nested object to a Moshi-supplied SearchListModel adapter. fromJson accepts the keys in any
 * order and records in a bit mask whether "data" arrived. It then builds the object directly or
 * through a cached default-filling constructor, and only after that assigns message and status.
 * toJson always writes all three keys.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchListRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchListResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

  private val searchListModelAdapter: JsonAdapter<SearchListModel> =
      moshi.adapter(SearchListModel::class.java, emptySet(), "searchData")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

  @Volatile
  private var constructorRef: Constructor<SearchListResp>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SearchListResp").append(')')
  }

  override fun fromJson(reader: JsonReader): SearchListResp {

    var searchData: SearchListModel? = null
    var message: String? = null
    var status: Int? = null
    // Bit 0 is cleared once "data" is read; a bit that is still set tells the synthetic
    // constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys give -1 and are skipped along with their value; an explicit JSON null for any
      // known key throws.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          searchData = searchListModelAdapter.fromJson(reader)
          if (searchData == null) {
            throw Util.unexpectedNull("searchData", "data", reader)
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
    // Example: {"data":{…},"status":3} leaves the mask at 0xfffffffe, so the plain constructor
    // runs and status then becomes 3; with no "data" the mask stays -1 and data takes its default.
    val result: SearchListResp = if (mask0 == 0xfffffffe.toInt()) {
      SearchListResp(searchData as SearchListModel)
    } else {
      // Missing constructor parameters fall back to their defaults via the synthetic constructor
      val localConstructor: Constructor<SearchListResp> = this.constructorRef
          ?: SearchListResp::class.java.getDeclaredConstructor(SearchListModel::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(searchData, mask0, null)
    }
    // Keys absent from the JSON leave the values the constructor set in place instead of writing
    // null over them.
    result.message = message ?: result.message
    result.status = status ?: result.status
    return result
  }

  override fun toJson(writer: JsonWriter, value: SearchListResp?) {
    requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("data")
    searchListModelAdapter.toJson(writer, value.searchData)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
