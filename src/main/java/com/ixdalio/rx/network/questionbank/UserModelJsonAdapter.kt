/*
 * Converts UserModel to and from a JSON object with the keys avatarUrl and nickName. avatarUrl may
 * be null, but a null nickName fails. fromJson notes in a bit mask which keys appeared. When both
 * appear it calls the primary constructor; otherwise it uses the reflective default-arguments
 * constructor, cached in constructorRef.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserModelJsonAdapter constructor(
  moshi: Moshi
) : JsonAdapter<UserModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("avatarUrl", "nickName")
  /**
   * This is the same String type as stringAdapter, but typed nullable so fromJson can keep a JSON
   * null for avatarUrl.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "avatarUrl")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nickName")
  @Volatile
  private var constructorRef: Constructor<UserModel>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("UserModel").append(')')
      }

  override fun fromJson(reader: JsonReader): UserModel? {
    var avatarUrl: String? = null
    var nickName: String? = null
    // Each cleared bit marks a property read from the JSON; set bits use the constructor default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null still clears bit 0, so the model gets null; only an absent key leaves
          // the bit set and lets the constructor default apply.
          avatarUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          nickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickName",
              "nickName", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared. For example, {"nickName":"a"} clears only bit 1,
    // giving 0xfffffffd, and falls to the reflective path with avatarUrl defaulted.
    if (mask0 == 0xfffffffc.toInt()) {
      return UserModel(
          avatarUrl,
          nickName!!
      )
    } else {
      val localConstructor: Constructor<UserModel>? = this.constructorRef
      val constructorReturn: Constructor<UserModel> = localConstructor ?:
          UserModel::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }

      // The mask travels with the values so the constructor fills only the absent properties; the
      // final null fills the marker parameter.
      return constructorReturn.newInstance(
          avatarUrl,
          nickName,
          mask0,
          null
      )
    }
  }

  /**
   * avatarUrl is written even when null, and the writer's serializeNulls setting decides whether
   * that null pair appears in the output.
   */
  override fun toJson(writer: JsonWriter, value_: UserModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("avatarUrl")
    nullableStringAdapter.toJson(writer, value_.avatarUrl)
    writer.name("nickName")
    stringAdapter.toJson(writer, value_.nickName)
    writer.endObject()
  }
}
