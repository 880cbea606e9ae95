package com.microsoft.clarity.U;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class a {

    /**
     * A new empty list that can be added to from any thread.
     */
    public static <T> List<T> p() {
        return Collections.synchronizedList(new ArrayList<>());
    }
}
