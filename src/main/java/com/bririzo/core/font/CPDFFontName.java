/*
 * Describes one font family: its name, its style names and its PostScript names, kept as two lists
 * matched by index, plus two integer maps and bold/italic support flags. CPDFFont reads the two
 * lists to turn a family and style into a PostScript name. The support flags stay false until
 * updateBoldItalicSupport is run over the style list.
 */
package com.bririzo.core.font;

import android.text.TextUtils;

import java.util.ArrayList;

public class CPDFFontName {
    private String familyName; // Font family name.
    /**
     * Entry i is the PostScript name for styleName entry i, and CPDFFont's lookups depend on that
     * pairing.
     */
    private ArrayList<String> psName; // PostScript names of the fonts in this family.
    private ArrayList<String> styleName; // Style names of the fonts in this family.
    private ArrayList<Integer> fontMap = null;
    private ArrayList<Integer> outFontMap = null;
    private boolean supportBold = false;
    private boolean supportItalic = false;

    /**
     * Requires styleName to be set first. The flags are only ever raised, never cleared, so
     * calling again after replacing the styles keeps earlier true values. For example, styles
     * [Regular, BoldOblique] set both flags, and empty entries are skipped.
     */
    public void updateBoldItalicSupport() {
        for (int index = 0; index < styleName.size(); index++) {
            String style = styleName.get(index);
            if (TextUtils.isEmpty(style)) {
                continue;
            }
            if (style.contains("Bold")) {
                supportBold = true;
            }
            if (style.contains("Italic") || style.contains("Oblique")) {
                supportItalic = true;
            }
        }
    }

    public boolean isSupportBold() {
        return supportBold;
    }

    public boolean isSupportItalic() {
        return supportItalic;
    }

    public String getFamilyName() {
        return familyName;
    }

    public ArrayList<String> getPsName() {
        return psName;
    }

    public ArrayList<String> getStyleName() {
        return styleName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setPsName(ArrayList<String> psName) {
        this.psName = psName;
    }

    public void setStyleName(ArrayList<String> styleName) {
        this.styleName = styleName;
    }

    private ArrayList<Integer> getFontMap() {
        return fontMap;
    }

    public void setFontMap(ArrayList<Integer> fontMap) {
        this.fontMap = fontMap;
    }

    public void setOutFontMap(ArrayList<Integer> outFontMap) {
        this.outFontMap = outFontMap;
    }

    public ArrayList<Integer> getOutFontMap() {
        return outFontMap;
    }

    @Override
    public String toString() {
        // Joins the styles and the PostScript names with slashes. For example, styles Regular and
        // Bold produce style=Regular/Bold. Both lists must be non-null.
        StringBuilder detail = new StringBuilder();
        detail.append("【family=").append(familyName);
        detail.append("， style=");
        for (int index = 0; index < styleName.size(); index++) {
            if (index > 0) {
                detail.append("/");
            }
            detail.append(styleName.get(index));
        }
        detail.append("， psname=");
        for (int index = 0; index < psName.size(); index++) {
            if (index > 0) {
                detail.append("/");
            }
            detail.append(psName.get(index));
        }
        detail.append("】");
        return detail.toString();
    }
}
