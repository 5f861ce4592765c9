/*
 * Converts between LeaderBoardResp and JSON objects with "data", "message" and "status" keys,
 * handing each value to an adapter obtained from the supplied Moshi instance. fromJson stores each
 * recognised value in a local and uses a bit mask to record which constructor parameters were
 * present. It then builds the object with either the plain constructor or the defaults-filling
 * one, and only afterwards assigns message and status as properties. toJson writes the same three
 * keys back in a fixed order, and the reflective constructor is cached in a field shared by all
 * calls on this adapter.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LeaderBoardRespJsonAdapter(moshi: Moshi) : JsonAdapter<LeaderBoardResp>() {

    /**
     * The order of this list sets the indexes selectName returns below: 0 for "data", 1 for
     * "message" and 2 for "status"; any other name gives -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

    private val listOfLeaderboardModelAdapter: JsonAdapter<List<LeaderboardModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LeaderboardModel::class.java),
            emptySet(), "leaderboard")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "message")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "status")

    override fun toString() = "GeneratedJsonAdapter(${"LeaderBoardResp"})"

    @Volatile
    private var constructorRef: Constructor<LeaderBoardResp>? = null

    override fun fromJson(reader: JsonReader): LeaderBoardResp {
        var leaderboard: List<LeaderboardModel>? = null
        var message: String? = null
        var status: Int? = null

        // A cleared bit marks a constructor parameter read from JSON; set bits fall back to defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    leaderboard = listOfLeaderboardModelAdapter.fromJson(reader)
                    if (leaderboard == null) {
                        throw Util.unexpectedNull("leaderboard", "data", reader)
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
        // Only bit 0 (leaderboard) is tracked, and -1 with bit 0 cleared is -2, so "data" was
        // present and the plain constructor applies. Otherwise the mask stays -1 and tells the
        // synthetic constructor to fill leaderboard with its default.
        val instance = if (mask0 == -2) {
            LeaderBoardResp(
                leaderboard as List<LeaderboardModel>
            )
        } else {
            val localConstructor: Constructor<LeaderBoardResp> = constructorRef ?:
            LeaderBoardResp::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(leaderboard, mask0, null)
        }
        // message and status are not constructor parameters; when a key was absent its local is
        // still null and the value the instance was built with is kept.
        instance.message = message ?: instance.message
        instance.status = status ?: instance.status
        return instance
    }

    override fun toJson(writer: JsonWriter, value_: LeaderBoardResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("data")
        listOfLeaderboardModelAdapter.toJson(writer, value_.leaderboard)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
