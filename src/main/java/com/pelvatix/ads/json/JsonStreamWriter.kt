package com.pelvatix.ads.json

import android.util.JsonWriter
import java.io.Closeable
import java.io.Writer
import org.json.JSONArray
import org.json.JSONObject

/**
 * A wrapper for [JsonWriter] which writes [JSONObject] and [JSONArray] values.
 */
class JsonStreamWriter(writer: Writer) : Closeable {
    // Underlying json writer
    private val writer: JsonWriter = JsonWriter(writer)

    /**
     * Start an object.
     */
    fun startObject() {
        writer.beginObject()
    }

    /**
     * End an object.
     */
    fun endObject() {
        writer.endObject()
    }

    /**
     * Start an array.
     */
    fun startArray() {
        writer.beginArray()
    }

    /**
     * End an array.
     */
    fun endArray() {
        writer.endArray()
    }

    /**
     * Write a JSON property name.
     *
     * @param name The JSON property name.
     */
    fun writeName(name: String) {
        writer.name(name)
    }

    /**
     * Write a JSON property value.
     *
     * @param value The JSON property value.
     */
    fun writeString(value: String) {
        writer.value(value)
    }

    /**
     * Write a JSON property value.
     *
     * @param value The JSON property value.
     */
    fun writeBoolean(value: Boolean) {
        writer.value(value)
    }

    /**
     * Write a JSON property value.
     *
     * @param value The JSON property value.
     */
    fun writeNumber(value: Number) {
        writer.value(value)
    }

    /**
     * Write a JSON property value.
     *
     * @param value The JSON property value.
     */
    fun writeDouble(value: Double) {
        // The platform JsonWriter rejects NaN and infinite doubles with IllegalArgumentException
        // unless it is lenient.
        writer.value(value)
    }

    /**
     * Write a JSON property value.
     *
     * @param value The JSON property value.
     */
    fun writeLong(value: Long) {
        writer.value(value)
    }

    /**
     * Write a JSON object.
     *
     * @param jsonObject the source of the JSON object to write.
     */
    fun writeObject(jsonObject: JSONObject) {
        startObject()
        // Each key's name is written before its value, so the writer's name/value pairing holds
        // for nested values too.
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = jsonObject[key]
            writeName(key)
            // Long and Double are matched before the general Number branch so they reach their own
            // overloads; any other Number, such as Int, goes to writeNumber.
            when (value) {
                is JSONObject -> {
                    // Nested objects and arrays recurse, so nesting depth follows the source JSON.
                    writeObject(value)
                }
                is JSONArray -> {
                    writeArray(value)
                }
                is Boolean -> {
                    writeBoolean(value)
                }
                is Long -> {
                    writeLong(value)
                }
                is Double -> {
                    writeDouble(value)
                }
                is Number -> {
                    writeNumber(value)
                }
                is String -> {
                    writeString(value)
                }
                JSONObject.NULL -> {
                    writer.nullValue()
                }
            }
        }
        endObject()
    }

    /**
     * Write a JSON array.
     *
     * @param jsonArray the source of the JSON array to write.
     */
    fun writeArray(jsonArray: JSONArray) {
        startArray()
        for (i in 0 until jsonArray.length()) {
            // Elements are written in index order, 0 until length, so an empty array becomes [].
            when (val value = jsonArray[i]) {
                is JSONObject -> {
                    writeObject(value)
                }
                is JSONArray -> {
                    writeArray(value)
                }
                is Boolean -> {
                    writeBoolean(value)
                }
                is Long -> {
                    writeLong(value)
                }
                is Double -> {
                    writeDouble(value)
                }
                is Number -> {
                    writeNumber(value)
                }
                is String -> {
                    writeString(value)
                }
                JSONObject.NULL -> {
                    writer.nullValue()
                }
            }
        }
        endArray()
    }

    /**
     * Closing also closes the underlying writer.
     */
    override fun close() {
        // This closes the Writer passed to the constructor, so callers must not close it again or
        // write to it afterwards.
        writer.close()
    }
}
