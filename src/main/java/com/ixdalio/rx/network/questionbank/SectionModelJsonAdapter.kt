/*
 * Converts SectionModel objects to and from JSON with Moshi. Each field is handed to a
 * type-specific adapter fetched once from the Moshi instance. fromJson accepts keys in any order
 * and clears one mask bit per known key. It then uses the plain constructor when all six keys were
 * present, and otherwise a cached reflective constructor that fills in defaults. toJson writes all
 * six keys back in a fixed order.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SectionModelJsonAdapter(moshi: Moshi) : JsonAdapter<SectionModel>() {
  /**
   * The position of each name here is the index selectName returns, so this list must stay in step
   * with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name", "numberInfo", "isEmphasis", "status", "list")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isEmphasis")

  private val paperStatusAdapter: JsonAdapter<PaperStatus> =
      moshi.adapter(PaperStatus::class.java, emptySet(), "status")

  /**
   * Reads the list key as a JSON array of SectionModel objects, so sections can hold child
   * sections.
   */
  private val listOfSectionModelAdapter: JsonAdapter<List<SectionModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SectionModel::class.java),
      emptySet(), "list")

  /**
   * Looked up on the first read that misses a key and reused after that; volatile so another
   * thread sees the stored value, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SectionModel>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SectionModel").append(')') }

  override fun fromJson(reader: JsonReader): SectionModel {
    // Starts as false rather than null because the reflective constructor takes a primitive
    // boolean, and reflection rejects null for a primitive parameter; when the key is absent its
    // bit stays set and the constructor ignores this value.
    var isEmphasis: Boolean? = false
    reader.beginObject()
    // Each set bit marks a parameter not read, which then takes its default value.
    var mask0 = -1
    var id: String? = null
    var name: String? = null
    var numberInfo: String? = null
    var status: PaperStatus? = null
    var list: List<SectionModel>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a known key throws instead of counting as missing; only an absent key
          // leads to a default.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          numberInfo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberInfo",
              "numberInfo", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          isEmphasis = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isEmphasis",
              "isEmphasis", reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          status = paperStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
              "status", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          list = listOfSectionModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list",
              "list", reader)
          mask0 = mask0 and 0x20.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bits 0 to 5 stand for the six keys, so with all of them read the mask is -1 with its low six
    // bits cleared, which is -64.
    if (mask0 == -64) {
      return SectionModel(
          id = id as String,
          name = name as String,
          numberInfo = numberInfo as String,
          isEmphasis = isEmphasis as Boolean,
          status = status as PaperStatus,
          list = list as List<SectionModel>
      )
    }
    // Example: with only id and name present the mask is -4, so bits 2 to 5 tell the constructor
    // to use defaults for numberInfo, isEmphasis, status and list and to ignore the values passed
    // for them.
    val localConstructor: Constructor<SectionModel> = this.constructorRef
        ?: SectionModel::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, Boolean::class.javaPrimitiveType, PaperStatus::class.java,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
    return localConstructor.newInstance(
        id,
        name,
        numberInfo,
        isEmphasis,
        status,
        list,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: SectionModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("numberInfo")
    stringAdapter.toJson(writer, value.numberInfo)
    writer.name("isEmphasis")
    booleanAdapter.toJson(writer, value.isEmphasis)
    writer.name("status")
    paperStatusAdapter.toJson(writer, value.status)
    writer.name("list")
    listOfSectionModelAdapter.toJson(writer, value.list)
    writer.endObject()
  }
}
