/*
 * Maps between JSON objects and AdResp, where the JSON key "list" holds the AdModel entries stored
 * in adList. Only adList is a constructor parameter. A missing list therefore goes through the
 * reflected default-argument constructor, while message and status are assigned on the built
 * object afterwards.
 */
package com.ixdalio.rx.network.ad

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class AdRespJsonAdapter(moshi: Moshi) : JsonAdapter<AdResp>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
            "list",
            "message",
            "status")

    private val listOfAdModelAdapter: JsonAdapter<List<AdModel>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            AdModel::class.java), emptySet(), "adList")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java, emptySet(), "status")
    @Volatile
    private var constructorRef: Constructor<AdResp>? = null

    override fun fromJson(reader: JsonReader): AdResp? {
        var list: List<AdModel>? = null
        var message: String? = null
        var status: Int? = null
        // Only the 1 bit is tracked, for "list"; message and status are not constructor arguments
        // and need no bit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    list = listOfAdModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adList", "list", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("message", "message", reader)
                }
                2 -> {
                    status = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("status", "status", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: AdResp
        // -1 with the 1 bit cleared is -2, meaning "list" was present and can go straight to the
        // primary constructor.
        if (mask == -2) {
            result = AdResp(
                    adList = list!!
            )
        } else {
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // Looked up once and cached; the arguments are adList, the mask and the
                // DefaultConstructorMarker, and the null passed for list is replaced by adList's
                // default.
                constructorRef = AdResp::class.java.getDeclaredConstructor(List::class.java,
                        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            result = constructorRef!!.newInstance(
                    list,
                    mask,
                    null
            )
        }
        // Runs after both construction paths, so a missing message or status keeps what the
        // constructor set, and a present one overwrites it.
        result!!.apply {
            this.message = message ?: this.message
            this.status = status ?: this.status
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: AdResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The JSON name is "list" although the property is adList, matching the key fromJson
        // reads.
        writer.name("list")
        listOfAdModelAdapter.toJson(writer, value_.adList)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AdResp)"
    }
}
