/*
 * Converts UserSubjectModel to and from a JSON object with id, name and categoryId strings plus a
 * brotherList array. Each element of that array is handled by whatever adapter the same Moshi
 * instance provides for SubjectListModel. All four values must be non-null when present. fromJson
 * clears one mask bit per key seen and uses the primary constructor only when all four are
 * present. Otherwise it uses the Kotlin default-arguments constructor, found once by reflection
 * and cached in constructorRef.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserSubjectModelJsonAdapter constructor(
  moshi: Moshi
) : JsonAdapter<UserSubjectModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "categoryId",
      "brotherList")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")
  /**
   * Types.newParameterizedType builds the List<SubjectListModel> type, so Moshi returns a list
   * adapter that reads a JSON array element by element.
   */
  private val listOfSubjectListModelAdapter: JsonAdapter<List<SubjectListModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubjectListModel::class.java),
      emptySet(), "brotherList")
  @Volatile
  private var constructorRef: Constructor<UserSubjectModel>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("UserSubjectModel").append(')')
      }

  override fun fromJson(reader: JsonReader): UserSubjectModel? {
    var id: String? = null
    var name: String? = null
    var categoryId: String? = null
    var brotherList: List<SubjectListModel>? = null
    // Each cleared bit marks a property read from the JSON; set bits use the constructor default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          categoryId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId",
              "categoryId", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // An empty array gives an empty list and still clears bit 3; only a JSON null is
          // rejected.
          brotherList = listOfSubjectListModelAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("brotherList", "brotherList", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 is -1 with bits 0 to 3 cleared. For example, if brotherList is absent, bit 3
    // stays set, so mask0 is 0xfffffff8 and the else branch lets the constructor default it.
    if (mask0 == 0xfffffff0.toInt()) {
      return UserSubjectModel(
          id!!,
          name!!,
          categoryId!!,
          brotherList!!
      )
    } else {
      val localConstructor: Constructor<UserSubjectModel>? = this.constructorRef
      // Generic types are erased in the Java signature, so the list parameter is found by
      // List::class.java alone.
      val constructorReturn: Constructor<UserSubjectModel> =
          localConstructor ?: UserSubjectModel::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }

      return constructorReturn.newInstance(
          id,
          name,
          categoryId,
          brotherList,
          mask0,
          null
      )
    }
  }

  /**
   * A null model throws; the keys are written in the same order as the options list.
   */
  override fun toJson(writer: JsonWriter, value_: UserSubjectModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("categoryId")
    stringAdapter.toJson(writer, value_.categoryId)
    writer.name("brotherList")
    listOfSubjectListModelAdapter.toJson(writer, value_.brotherList)
    writer.endObject()
  }
}
