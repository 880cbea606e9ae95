/*
 * Reads and writes RequestLogin.Device as a JSON object with the single key "packageID". The field
 * has no default, so there is no mask and no reflective constructor. An explicit null fails inside
 * the loop, a missing key fails once the object is closed, and any other key is skipped.
 */
package com.task.features.login.data.remote.dto

import com.microsoft.clarity.gd.c
import com.microsoft.clarity.rc.k
import com.microsoft.clarity.rc.p
import com.microsoft.clarity.rc.s
import com.microsoft.clarity.rc.z
import com.microsoft.clarity.sc.e

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier")
public class RequestLogin_DeviceJsonAdapter(
    moshi: z,
) : k<RequestLogin.Device>() {
    private val options: c = c.h("packageID")

    private val stringAdapter: k<String> = moshi.b(String::class.java, emptySet(),
        "packageID")

    override fun a(reader: p): RequestLogin.Device {
        var packageID: String? = null
        reader.m()
        while (reader.q()) {
            when (reader.x0(options)) {
                0 -> {
                    packageID = stringAdapter.a(reader)
                    if (packageID == null) {
                        throw e.j("packageID", "packageID", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.B0()
                    reader.E0()
                }
            }
        }
        reader.o()
        // Example: {} leaves packageID null and reaches the e.e throw, while
        // {"packageID":"x","extra":1} builds a Device holding "x".
        return RequestLogin.Device(
            packageID = packageID ?: throw e.e("packageID", "packageID", reader)
        )
    }

    override fun c(writer: s, value_: RequestLogin.Device?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.m()
        writer.o("packageID")
        stringAdapter.c(writer, value_.packageID)
        writer.n()
    }

    /**
     * 41 is 21 characters for "GeneratedJsonAdapter(", 19 for "RequestLogin.Device" and 1 for ')'.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("RequestLogin.Device").append(')')
    }
}
