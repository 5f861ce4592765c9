/*
 * Maps JSON objects with "id", "name" and "subjectList" to SearchResultModel and back, where
 * "subjectList" fills the list property through a Moshi adapter for List<SubjectListModel>.
 * fromJson clears one mask bit for each field it sees. It then calls the primary constructor if
 * all three fields arrived, or a cached synthetic constructor that supplies defaults for the rest.
 * Every value goes through the constructor, with no assignments afterwards.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchResultModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchResultModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "subjectList")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val listOfSubjectListModelAdapter: JsonAdapter<List<SubjectListModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubjectListModel::class.java),
      emptySet(), "list")

  /**
   * Filled the first time an incomplete object is read and reused after that; volatile makes the
   * stored reference visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<SearchResultModel>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SearchResultModel").append(')')
  }

  override fun fromJson(reader: JsonReader): SearchResultModel {

    var id: String? = null
    var name: String? = null
    var list: List<SubjectListModel>? = null
    // Bits 0, 1 and 2 stand for id, name and list; each is cleared when its key is read, so a
    // repeated key replaces the value but leaves the mask unchanged.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          list = listOfSubjectListModelAdapter.fromJson(reader)
          if (list == null) {
            throw Util.unexpectedNull("list", "subjectList", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with its low three bits cleared, meaning every field was present; for
    // example, only id and name give 0xfffffffc, bit 2 stays set and list falls back to its
    // default.
    val result: SearchResultModel = if (mask0 == 0xfffffff8.toInt()) {
      SearchResultModel(
          id as String,
          name as String,
          list as List<SubjectListModel>)
    } else {
      // Missing constructor parameters fall back to their defaults via the synthetic constructor
      val localConstructor: Constructor<SearchResultModel> = this.constructorRef
          ?: SearchResultModel::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(id, name, list, mask0, null)
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: SearchResultModel?) {
    requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("subjectList")
    listOfSubjectListModelAdapter.toJson(writer, value.list)
    writer.endObject()
  }
}
