/*
 * Converts a login response's Device object to and from JSON with Moshi, covering its one
 * packageID key. fromJson walks the object's keys, hands the packageID value to a String adapter
 * and tracks in a bit mask whether that key appeared. toJson always writes the key back. The
 * reflected defaults constructor is looked up only on first need, then cached.
 */
package com.task.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResponseLogin_DeviceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResponseLogin.Device>() {
  private val options: JsonReader.Options = JsonReader.Options.of("packageID")

  private val packageIdAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "packageID")

  @Volatile
  private var cachedConstructor: Constructor<ResponseLogin.Device>? = null

  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("ResponseLogin.Device").append(')')
  }

  override fun fromJson(reader: JsonReader): ResponseLogin.Device {
    var packageId: String? = null
    // Bit 0 stays set until packageID is read, so -1 means no field has been seen yet.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          packageId = packageIdAdapter.fromJson(reader)
          // Clearing bit 0 turns -1 into 0xfffffffe, the exact value tested after the loop.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown keys are skipped, so extra fields never fail parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xfffffffe.toInt()) {
      ResponseLogin.Device(
        packageID = packageId
      )
    } else {
      // Falls back to the synthetic defaults constructor when packageID was absent
      val localConstructor: Constructor<ResponseLogin.Device> = this.cachedConstructor
          ?: ResponseLogin.Device::class.java.getDeclaredConstructor(String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.cachedConstructor = it
          }
      // With the mask still -1, bit 0 tells the synthetic constructor to use packageID's declared
      // default.
      localConstructor.newInstance(
          packageId,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ResponseLogin.Device?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("packageID")
    packageIdAdapter.toJson(writer, value_.packageID)
    writer.endObject()
  }
}
