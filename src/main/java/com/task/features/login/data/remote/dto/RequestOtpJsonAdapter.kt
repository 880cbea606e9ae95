/*
 * Converts RequestOtp to and from a JSON object keyed "mobileNumber". The single field is required
 * and has no default, so reading calls the constructor directly. An explicit null throws during
 * the loop through e.j, and a missing key throws after the loop through e.e. Writing always emits
 * the key and refuses a null RequestOtp.
 */
package com.task.features.login.data.remote.dto

import com.microsoft.clarity.gd.c
import com.microsoft.clarity.rc.k
import com.microsoft.clarity.rc.p
import com.microsoft.clarity.rc.s
import com.microsoft.clarity.rc.z
import com.microsoft.clarity.sc.e

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier")
public class RequestOtpJsonAdapter(
    moshi: z,
) : k<RequestOtp>() {
    private val options: c = c.h("mobileNumber")

    private val stringAdapter: k<String> = moshi.b(String::class.java, emptySet(),
        "mobileNumber")

    override fun a(reader: p): RequestOtp {
        var mobileNumber: String? = null
        reader.m()
        while (reader.q()) {
            when (reader.x0(options)) {
                0 -> {
                    // If the key appears more than once, the last value read is the one kept.
                    mobileNumber = stringAdapter.a(reader)
                    if (mobileNumber == null) {
                        throw e.j("mobileNumber", "mobileNumber", reader)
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
        // Example: {"mobileNumber":"123"} yields RequestOtp("123"), while {} reaches the e.e throw
        // because mobileNumber is still null.
        return RequestOtp(
            mobileNumber = mobileNumber ?:
                    throw e.e("mobileNumber", "mobileNumber", reader)
        )
    }

    override fun c(writer: s, value_: RequestOtp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.m()
        writer.o("mobileNumber")
        stringAdapter.c(writer, value_.mobileNumber)
        writer.n()
    }

    /**
     * 32 is 21 characters for "GeneratedJsonAdapter(", 10 for "RequestOtp" and 1 for ')'.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("RequestOtp").append(')')
    }
}
