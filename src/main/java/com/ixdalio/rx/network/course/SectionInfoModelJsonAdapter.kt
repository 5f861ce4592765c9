/*
 * Converts between SectionInfoModel and JSON objects keyed "video" and "takeTimeList". fromJson
 * reads each known key through a delegate adapter and clears one mask bit for each constructor
 * argument supplied. With both present it calls the constructor directly; otherwise it calls the
 * Kotlin defaults constructor, found once by reflection and cached. toJson writes both keys in a
 * fixed order.
 */
package com.ixdalio.rx.network.course

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SectionInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<SectionInfoModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("video", "takeTimeList")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "videoUrl")

  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "timeList")

  @Volatile
  private var constructorRef: Constructor<SectionInfoModel>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SectionInfoModel").append(')')
    }

  override fun fromJson(reader: JsonReader): SectionInfoModel {
    var videoUrl: String? = null
    var timeList: List<Int>? = null
    // Bit 0 tracks videoUrl and bit 1 tracks timeList; a bit still set at the end makes the
    // defaults constructor use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          videoUrl = stringAdapter.fromJson(reader)
          if (videoUrl == null) {
            throw Util.unexpectedNull("videoUrl", "video", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A key repeated in one object is read again, so its last value wins.
          timeList = listOfIntAdapter.fromJson(reader)
          if (timeList == null) {
            throw Util.unexpectedNull("timeList", "takeTimeList", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared. With only "video" present the mask is 0xfffffffe,
    // so bit 1 stays set and timeList falls back to its default.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SectionInfoModel(
          videoUrl = videoUrl as String,
          timeList = timeList as List<Int>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          SectionInfoModel::class.java.getDeclaredConstructor(String::class.java, List::class.java,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the declared parameter order; a missing value is passed as null and
      // replaced by its default because its mask bit is set.
      return localConstructor.newInstance(
          videoUrl,
          timeList,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SectionInfoModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("video")
    stringAdapter.toJson(writer, value_.videoUrl)
    writer.name("takeTimeList")
    listOfIntAdapter.toJson(writer, value_.timeList)
    writer.endObject()
  }
}
