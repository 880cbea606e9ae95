/*
 * CPDFTextAttribute keeps a mutable font name, size and color, compared and hashed on all three
 * fields. Its nested FontNameHelper turns PostScript font names into Android Typeface objects.
 * getTypeface first tries fonts whose bytes CPDFFont supplies, writing them once into the app's
 * files directory and reusing that file later. It then tries fonts that CPDFFont maps onto system
 * font files, and finally falls back to Typeface.DEFAULT. The helper also reads bold, italic and
 * family from substrings of a name, and builds styled names from a family, asking CPDFFont first
 * and falling back to Courier names.
 */
package com.bririzo.core.annotation;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririzo.core.font.CPDFFont;
import com.bririzo.core.font.CPDFFontName;
import com.bririzo.core.utils.CPDFSysFontUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The `TextAttribute` class represents the attributes of text in an annotation,
 * including font name, font size, and color.
 */
public class CPDFTextAttribute {

    /**
     * The font name of the text.
     */
    private String fontName;

    /**
     * The font size of the text.
     */
    private float fontSize;

    /**
     * The color of the text.
     */
    private int color;

    /**
     * Constructs a `TextAttribute` instance with the specified font name, font size, and color.
     *
     * @param fontName The font name of the text.
     * @param fontSize The font size of the text.
     * @param color    The color of the text.
     */
    public CPDFTextAttribute(String fontName, float fontSize, int color) {
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.color = color;
    }

    /**
     * Compares this `TextAttribute` instance with another object for equality.
     *
     * @param o The object to compare with.
     * @return `true` if the objects are equal, `false` otherwise.
     */
    @Override
    public boolean equals(Object o) {
        // Float.compare is used instead of == so that two NaN sizes count as equal and 0.0 and
        // -0.0 do not, which agrees with how the boxed Float behaves in hashCode below.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CPDFTextAttribute that = (CPDFTextAttribute) o;
        return Float.compare(that.fontSize, fontSize) == 0 && color == that.color && Objects.equals(fontName, that.fontName);
    }

    /**
     * Gets the color of the text.
     *
     * @return The color of the text.
     */
    public int getColor() {
        return color;
    }

    /**
     * Gets the font name of the text.
     *
     * @return The font name of the text.
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * Gets the font size of the text.
     *
     * @return The font size of the text.
     */
    public float getFontSize() {
        return fontSize;
    }

    /**
     * Computes the hash code for this `TextAttribute` instance.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal attributes share a hash;
        // because the setters change these fields, an instance used as a key in a hash collection
        // must not be modified while it is stored there.
        return Objects.hash(fontName, fontSize, color);
    }

    /**
     * Sets the color of the text.
     *
     * @param color The color of the text.
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Sets the font name of the text.
     *
     * @param fontName The font name of the text.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Sets the font size of the text.
     *
     * @param fontSize The font size of the text.
     */
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    @NonNull
    @Override
    public CPDFTextAttribute clone() {
        // Copies the three fields through the constructor; a String and two primitives are all it
        // holds, so the copy and the source share no mutable state.
        return new CPDFTextAttribute(this.fontName, this.fontSize, this.color);
    }

    public static class FontNameHelper {
        /**
         * These defaults are plain family names, matching the Courier and Helvetica branches of
         * obtainFontName when no style is requested.
         */
        public static final String Font_Default_Type = "Helvetica";
        public static final String Font_Favorite_Type = "Courier";
        private static final String Font_Folder = "fonts";
        private static final String File_Type = ".otf";

        // 字体类型
        public enum FontType {
            Unknown,
            Courier,
            Helvetica,
            Times_Roman,
        }

        /**
         * Lookup order is inner fonts, then system-mapped fonts, then the default; a null context
         * or empty name skips straight to the default, so callers always receive Typeface.DEFAULT
         * rather than null when nothing matches.
         */
        public static Typeface getTypeface(Context context, String fontName) {
            if (context == null || TextUtils.isEmpty(fontName)) {
                return getDefaultTypeface(context);
            }
            Typeface typeface = getInnerTypeface(context, fontName);
            if (typeface != null) {
                return typeface;
            }
            typeface = getOutTypeface(context, fontName);
            if (typeface == null) {
                return getDefaultTypeface(context);
            }
            return typeface;
        }

        /**
         * The context is ignored; every fallback resolves to the platform's default typeface.
         */
        private static Typeface getDefaultTypeface(Context context) {
            return Typeface.DEFAULT;
        }

        /**
         * Scans every PostScript name of every inner font entry for an exact, case-sensitive
         * match; the first match decides the result, and later entries are never examined even if
         * that match fails to load.
         */
        private static Typeface getInnerTypeface(Context context, String fontName) {
            if (context == null || TextUtils.isEmpty(fontName)) {
                return null;
            }
            ArrayList<CPDFFontName> innerFontNames = CPDFFont.getInnerFontName();
            if (innerFontNames == null || innerFontNames.size() == 0) {
                return null;
            }
            for (CPDFFontName cpdfFontName : innerFontNames) {
                if (cpdfFontName == null) {
                    continue;
                }
                ArrayList<String> psNames = cpdfFontName.getPsName();
                if (psNames == null || psNames.size() == 0) {
                    continue;
                }
                for (String psName : psNames) {
                    if (!fontName.equals(psName)) {
                        continue;
                    }
                    // The cache path is built from the requested name, e.g. "Helvetica-Bold"
                    // becomes files/innerfont/Helvetica-Bold.ttf; mkdirs creates the folder on
                    // first use.
                    String savePath = context.getFilesDir().getAbsoluteFile() + "/" + "innerfont" + "/";
                    String path = savePath + fontName + ".ttf";
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    file = new File(path);
                    // An existing file is reused as-is without checking its contents, so font
                    // bytes are only fetched from CPDFFont on the first request for each name.
                    if (!file.exists()) {
                        byte[] fontData = CPDFFont.getFontDataFromPostName(psName);
                        // Missing or empty font data returns null, which lets getTypeface go on to
                        // the system-mapped fonts.
                        if(fontData==null || fontData.length==0){
                            return null;
                        }
                        FileOutputStream fop = null;
                        try {
                            fop = new FileOutputStream(file);
                            fop.write(fontData);
                            fop.flush();
                        } catch (Exception e) {
                            // a failed write removes the partial file and counts as not found
                            file.delete();
                            return null;
                        } finally {
                            try {
                                if (fop != null) {
                                    fop.close();
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                    // Typeface.createFromFile throws a RuntimeException for a missing or
                    // unreadable font file; mapping it to null keeps the caller's fallback chain
                    // going.
                    try {
                        return Typeface.createFromFile(path);
                    } catch (RuntimeException exception) {
                        return null;
                    }
                }
            }
            return null;
        }

        /**
         * Each entry's PostScript name list runs parallel to its outFontMap, whose values index
         * into the system font path list.
         */
        private static Typeface getOutTypeface(Context context, String fontName) {
            if (context == null || TextUtils.isEmpty(fontName)) {
                return null;
            }
            ArrayList<CPDFFontName> innerFontNames = CPDFFont.getOutFontName();
            if (innerFontNames == null || innerFontNames.size() == 0) {
                return null;
            }
            List<String> sysFontPathList = CPDFSysFontUtils.getSysFontPathList();
            if (sysFontPathList == null || sysFontPathList.size() == 0) {
                return null;
            }
            // For example, with names [X, X-Bold], a map [3, 5] and a request for X-Bold, the
            // index is 1, the map gives 5, and the sixth system path is loaded.
            for (CPDFFontName cpdfFontName : innerFontNames) {
                if (cpdfFontName == null) {
                    continue;
                }
                List<String> psNames = cpdfFontName.getPsName();
                if (psNames == null || psNames.size() == 0) {
                    continue;
                }
                // The first entry listing the name decides; an out-of-range index at either step
                // returns null instead of trying later entries.
                if (!psNames.contains(fontName)) {
                    continue;
                }
                int index = psNames.indexOf(fontName);
                ArrayList<Integer> outFontMap = cpdfFontName.getOutFontMap();
                if (outFontMap == null) {
                    return null;
                }
                if (index >= outFontMap.size()) {
                    return null;
                }
                if (outFontMap.get(index) >= sysFontPathList.size()) {
                    return null;
                }
                String sysFontPath = sysFontPathList.get(outFontMap.get(index));
                try {
                    return Typeface.createFromFile(sysFontPath);
                } catch (RuntimeException exception) {
                    return null;
                }
            }
            return null;
        }

        /**
         * A case-sensitive substring test, so "Courier-BoldOblique" and "Times-Bold" count as bold
         * but "courier-bold" does not.
         */
        public static boolean isBold(String fontName) {
            if (TextUtils.isEmpty(fontName)) {
                return false;
            }
            return fontName.contains("Bold");
        }

        /**
         * "Oblique" covers the Courier and Helvetica slanted names and "Italic" covers the Times
         * ones, matching the names obtainFontName produces.
         */
        public static boolean isItalic(String fontName) {
            if (TextUtils.isEmpty(fontName)) {
                return false;
            }
            return fontName.contains("Italic") || fontName.contains("Oblique");
        }

        /**
         * Families are tested in a fixed order, Courier, then Helvetica, then Times, and the first
         * substring found wins.
         */
        public static FontType getFontType(String fontName) {
            if (TextUtils.isEmpty(fontName)) {
                return FontType.Unknown;
            }
            if (fontName.contains("Courier")) {
                return FontType.Courier;
            } else if (fontName.contains("Helvetica")) {
                return FontType.Helvetica;
            } else if (fontName.contains("Times")) {
                return FontType.Times_Roman;
            } else {
                return FontType.Unknown;
            }
        }

        /**
         * Maps a family and two style flags to one of four names, e.g. Times_Roman with bold and
         * italic gives "Times-BoldItalic"; fontType must not be null, since a switch on a null
         * enum throws NullPointerException.
         */
        public static String obtainFontName(FontType fontType, boolean isBold, boolean isItalic) {
            switch (fontType) {
                case Courier:
                    if (!isBold && !isItalic) {
                        return "Courier";
                    } else if (isBold && !isItalic) {
                        return "Courier-Bold";
                    } else if (!isBold && isItalic) {
                        return "Courier-Oblique";
                    } else {
                        return "Courier-BoldOblique";
                    }
                case Times_Roman:
                    if (!isBold && !isItalic) {
                        return "Times-Roman";
                    } else if (isBold && !isItalic) {
                        return "Times-Bold";
                    } else if (!isBold && isItalic) {
                        return "Times-Italic";
                    } else {
                        return "Times-BoldItalic";
                    }
                case Unknown:
                case Helvetica:
                default:
                    if (!isBold && !isItalic) {
                        return "Helvetica";
                    } else if (isBold && !isItalic) {
                        return "Helvetica-Bold";
                    } else if (!isBold && isItalic) {
                        return "Helvetica-Oblique";
                    } else {
                        return "Helvetica-BoldOblique";
                    }

            }
        }

        /**
         * Asks CPDFFont for the PostScript name of a family and style; when it returns null or
         * empty, the Courier name with the same style is used, unlike the enum overload, which
         * falls back to Helvetica.
         */
        public static String obtainFontName(String fontName, boolean isBold, boolean isItalic) {
            String postName = CPDFFont.getPsName(fontName, isBold, isItalic);
            if (!TextUtils.isEmpty(postName)) {
                return postName;
            }
            return obtainFontName(FontType.Courier, isBold, isItalic);
        }

        /**
         * When CPDFFont has no name for this type and font, the result is plain "Courier", with no
         * bold or italic applied.
         */
        public static String obtainFontName(String fontType, String fontName) {
            String postName = CPDFFont.getPsName(fontType, fontName);
            if (!TextUtils.isEmpty(postName)) {
                return postName;
            }
            return obtainFontName(FontType.Courier, false, false);
        }
    }
}
