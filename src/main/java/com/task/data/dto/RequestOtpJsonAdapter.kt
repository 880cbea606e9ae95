/*
 * Reads and writes RequestOtp as a JSON object with one required, non-null mobileNumber key.
 * fromJson skips other keys, throws immediately when mobileNumber is JSON null, and throws after
 * the object closes if the key is missing. A repeated key keeps its last value. toJson rejects a
 * null RequestOtp and writes only mobileNumber.
 */
package com.task.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RequestOtpJsonAdapter(moshi: Moshi) : JsonAdapter<RequestOtp>() {

  private val options: JsonReader.Options = JsonReader.Options.of("mobileNumber")

  private val mobileNumberAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "mobileNumber")

  /**
   * 32 is the exact length of GeneratedJsonAdapter(RequestOtp): 21 + 10 + 1.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("RequestOtp").append(')')
  }

  override fun fromJson(reader: JsonReader): RequestOtp {
      var mobileNumber: String? = null

      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {

            0 -> {
                mobileNumber = mobileNumberAdapter.fromJson(reader)
                if (mobileNumber == null) {
                    throw Util.unexpectedNull("mobileNumber", "mobileNumber", reader)
                }
            }

            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
        }
      }
      reader.endObject()

    // The presence check runs only after endObject, so a missing key is reported once the whole
    // object has been consumed.
    return RequestOtp(
          mobileNumber ?: throw Util.missingProperty("mobileNumber", "mobileNumber", reader))
  }

  override fun toJson(writer: JsonWriter, value: RequestOtp?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("mobileNumber")
      mobileNumberAdapter.toJson(writer, value.mobileNumber)
      writer.endObject()
  }
}
