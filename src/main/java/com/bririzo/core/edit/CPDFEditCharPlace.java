/*
 * Locates one character in edited text by four indices: section, line, run and character. It
 * compares by value, so it can be matched and used in hashed collections.
 */
package com.bririzo.core.edit;

import java.util.Objects;

public class CPDFEditCharPlace {

    /**
     * The fields are public and mutable, so changing one after the object is placed in a hashed
     * set or map alters its hash and it can no longer be found there.
     */
    public int section_index;
    public int line_index;
    public int run_index;
    public int char_index;

    public CPDFEditCharPlace(int section_index, int line_index, int run_index, int char_index) {
        this.section_index = section_index;
        this.line_index = line_index;
        this.run_index = run_index;
        this.char_index = char_index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CPDFEditCharPlace that = (CPDFEditCharPlace) o;

        if (section_index != that.section_index) return false;
        if (line_index != that.line_index) return false;
        if (run_index != that.run_index) return false;
        return char_index == that.char_index;
    }

    @Override
    public int hashCode() {
        return Objects.hash(section_index, line_index, run_index, char_index);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CPDFEditCharPlace{");
        sb.append("section_index=").append(section_index);
        sb.append(", line_index=").append(line_index);
        sb.append(", run_index=").append(run_index);
        sb.append(", char_index=").append(char_index);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public CPDFEditCharPlace clone(){
        return new CPDFEditCharPlace(section_index, line_index, run_index, char_index);
    }
}
