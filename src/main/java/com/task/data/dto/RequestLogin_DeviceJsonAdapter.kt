/*
 * Reads and writes RequestLogin.Device as a JSON object whose only key, packageID, is required and
 * may not be null. fromJson skips unknown keys, throws at once on a JSON null, and throws after
 * endObject if the key never appeared. toJson writes the single key and rejects a null Device.
 */
package com.task.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RequestLogin_DeviceJsonAdapter(moshi: Moshi) : JsonAdapter<RequestLogin.Device>() {

  private val options: JsonReader.Options = JsonReader.Options.of("packageID")

  private val packageIdAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "packageID")

  /**
   * 41 is the exact length of GeneratedJsonAdapter(RequestLogin.Device): 21 + 19 + 1.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RequestLogin.Device").append(')')
  }

  override fun fromJson(reader: JsonReader): RequestLogin.Device {
      var packageId: String? = null

      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {

            0 -> {
                packageId = packageIdAdapter.fromJson(reader)
                if (packageId == null) throw Util.unexpectedNull("packageID", "packageID", reader)
            }

            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
        }
      }
      reader.endObject()

    // With a single required value there is nothing to default, so the constructor is called
    // directly with no bitmask or reflection.
    return RequestLogin.Device(
          packageId ?: throw Util.missingProperty("packageID", "packageID", reader))
  }

  override fun toJson(writer: JsonWriter, value: RequestLogin.Device?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("packageID")
      packageIdAdapter.toJson(writer, value.packageID)
      writer.endObject()
  }
}
