/*
 * Maps a JSON object with keys "data", "message" and "status" to UserSubjectResp and back, using a
 * Moshi adapter for each value type. fromJson builds the object from "data" alone, then copies
 * message and status onto it; toJson writes all three keys. A bit mask records whether "data" was
 * read, and if it was not, a reflectively found constructor (cached in constructorRef) lets the
 * class supply its own default.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserSubjectRespJsonAdapter(moshi: Moshi) : JsonAdapter<UserSubjectResp>() {
    /**
     * The order matters: selectName returns 0, 1 or 2 by position here, which picks the branch in
     * fromJson, and returns -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

    private val userSubjectModelAdapter: JsonAdapter<UserSubjectModel> =
            moshi.adapter(UserSubjectModel::class.java, emptySet(), "userSubjectModel")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    @Volatile
    private var constructorRef: Constructor<UserSubjectResp>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "UserSubjectResp" + ")"

    override fun fromJson(reader: JsonReader): UserSubjectResp {
        var userSubjectModel: UserSubjectModel? = null
        var message: String? = null
        var status: Int? = null
        // Starts with every bit set, meaning nothing has been read yet; only bit 0 is used, and it
        // stands for data.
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
                    userSubjectModel = userSubjectModelAdapter.fromJson(reader)
                    if (userSubjectModel == null) {
                        // A JSON null is rejected with a JsonDataException; it does not fall back
                        // to the default.
                        throw Util.unexpectedNull("userSubjectModel", "data", reader)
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
        // Reading data clears bit 0, so -1 becomes -2. If data is missing, the mask stays -1, and
        // the mask-taking constructor gets null with bit 0 set, so the class default fills that
        // argument.
        val result = if (mask0 == -2) {
            UserSubjectResp(
                    userSubjectModel!!
            )
        } else {
            val localConstructor: Constructor<UserSubjectResp> = constructorRef
                    ?: UserSubjectResp::class.java.getDeclaredConstructor(
                            UserSubjectModel::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                    userSubjectModel,
                    mask0,
                    null
            )
        }
        // message and status are not constructor arguments; when a key is absent, the property
        // keeps the value the new instance already holds.
        result.message = message ?: result.message
        result.status = status ?: result.status
        return result
    }

    override fun toJson(writer: JsonWriter, value_: UserSubjectResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        userSubjectModelAdapter.toJson(writer, value_.userSubjectModel)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
