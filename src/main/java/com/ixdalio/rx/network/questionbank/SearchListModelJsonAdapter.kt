/*
 * Reads and writes SearchListModel, a pair of string lists under "historyList" and "hotList", both
 * handled by one shared list adapter. fromJson clears bit 0 or bit 1 of mask as each key arrives.
 * It picks the primary constructor only when both keys came, and otherwise a cached reflective
 * constructor that fills the missing list with its default. toJson always writes both keys.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchListModelJsonAdapter(moshi: Moshi) : JsonAdapter<SearchListModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("historyList", "hotList")

  /**
   * One adapter for List<String> is reused for both keys; it is requested through a parameterized
   * type so that the element type is known.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "historyList")

  @Volatile
  private var constructorRef: Constructor<SearchListModel>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SearchListModel").append(')')
  }

  override fun fromJson(reader: JsonReader): SearchListModel {
    var historyList: List<String>? = null
    var hotList: List<String>? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          historyList = listOfStringAdapter.fromJson(reader)
          if (historyList == null) {
              throw Util.unexpectedNull("historyList", "historyList", reader)
          }
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          hotList = listOfStringAdapter.fromJson(reader)
          if (hotList == null) {
              throw Util.unexpectedNull("hotList", "hotList", reader)
          }
          mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing both bits gives 0xfffffffc. Example: a body with only "hotList" leaves bit 0 set,
    // so mask is 0xfffffffe, and the defaults constructor gets a null historyList with that bit
    // telling it to substitute the default.
    return if (mask == 0xfffffffc.toInt()) {
      SearchListModel(historyList!!, hotList!!)
    } else {
      val localConstructor: Constructor<SearchListModel> = this.constructorRef ?:
          SearchListModel::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(historyList, hotList, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: SearchListModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("historyList")
    listOfStringAdapter.toJson(writer, value.historyList)
    writer.name("hotList")
    listOfStringAdapter.toJson(writer, value.hotList)
    writer.endObject()
  }
}
