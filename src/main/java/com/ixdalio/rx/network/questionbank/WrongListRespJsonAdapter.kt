/*
 * Maps a JSON object with keys "data", "message" and "status" to WrongListResp and back. The
 * "data" value goes through the WrongListModel adapter, and the other two go through plain String
 * and Int adapters. Only the wrong list is a constructor argument: when it is missing, a
 * reflectively found mask-taking constructor, kept in constructorRef, lets the class fill in its
 * default. message and status are set on the instance afterwards, and toJson emits all three keys.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WrongListRespJsonAdapter(moshi: Moshi) : JsonAdapter<WrongListResp>() {
    /**
     * selectName returns each key's position here (0, 1 or 2), which must match the when branches
     * in fromJson; any other key gives -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

    private val wrongListModelAdapter: JsonAdapter<WrongListModel> =
            moshi.adapter(WrongListModel::class.java, emptySet(), "wrongList")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    @Volatile
    private var constructorRef: Constructor<WrongListResp>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "WrongListResp" + ")"

    override fun fromJson(reader: JsonReader): WrongListResp {
        var wrongList: WrongListModel? = null
        var message: String? = null
        var status: Int? = null
        // Only bit 0 is used; it is cleared once "data" has been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    wrongList = wrongListModelAdapter.fromJson(reader)
                    if (wrongList == null) {
                        // An explicit null under "data" throws a JsonDataException instead of
                        // using the default.
                        throw Util.unexpectedNull("wrongList", "data", reader)
                    }
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw Util.unexpectedNull("message", "message", reader)
                    }
                }
                2 -> {
                    status = intAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
            }
        }
        reader.endObject()
        // -1 with bit 0 cleared is -2, so the direct constructor runs only after "data" was read.
        // Otherwise the mask-taking constructor receives null with bit 0 still set, and the class
        // default stands in.
        val result = if (mask0 == -2) {
            WrongListResp(
                    wrongList!!
            )
        } else {
            val localConstructor: Constructor<WrongListResp> = constructorRef
                    ?: WrongListResp::class.java.getDeclaredConstructor(
                            WrongListModel::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                    wrongList,
                    mask0,
                    null
            )
        }
        // A missing key leaves the property at whatever the newly built instance holds; a present
        // key overwrites it.
        result.message = message ?: result.message
        result.status = status ?: result.status
        return result
    }

    override fun toJson(writer: JsonWriter, value_: WrongListResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        wrongListModelAdapter.toJson(writer, value_.wrongList)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
