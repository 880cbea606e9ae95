/*
 * Error object with fixed code 0 that also keeps the Throwable behind it; toString joins the a()
 * text, a "\nCause: " line and that cause through B0.M.
 */
package com.velvovik.internal.content;

import com.microsoft.clarity.na.B0;
import com.microsoft.clarity.s5.a;

public final class AdErrorWithCause extends a {
    public final Throwable cause;

    public AdErrorWithCause(String message, Throwable cause) {
        super(0, message);
        this.cause = cause;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder().append(a()).append("\nCause: ");
        return B0.M(cause, builder);
    }
}
