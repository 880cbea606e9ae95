/*
 * Supplies font lookup for the SDK by listing installed font families from native code, caching
 * them, and mapping either a family plus style name or a family plus bold/italic flags to a
 * PostScript name. getOutFontName and getInnerFontName each fill their own cache, and getFontName
 * merges both into one list sorted by family name. clearFontCache drops all three caches, so the
 * next call rebuilds them from native code. Cache access runs under FONT_CACHE_LOCK, and the three
 * list getters return null until CPDFSdk reports it is initialized. For twelve standard PostScript
 * names, font bytes are read from files in the system fonts directory rather than looked up
 * natively.
 */
package com.bririzo.core.font;

import android.text.TextUtils;

import com.bririzo.core.document.CPDFSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CPDFFont {

    /**
     * Merged and sorted result of getFontName; null means it has not been built yet.
     */
    private static ArrayList<CPDFFontName> fontNameList = null;
    private static ArrayList<CPDFFontName> innerFontNameList = null;
    private static ArrayList<CPDFFontName> outFontNameList = null;
    /**
     * Guards all three caches. Java monitors are reentrant, so getFontName can call the other two
     * getters while already holding this lock.
     */
    private static final Object FONT_CACHE_LOCK = new Object();

    /**
     * Linear scan of the merged list. Returns the first family whose name equals familyName
     * exactly (case-sensitive), or null when the SDK is not initialized or nothing matches.
     */
    private static CPDFFontName findFontByFamilyName(String familyName) {
        ArrayList<CPDFFontName> fontNameList = getFontName();
        if (fontNameList == null || fontNameList.isEmpty()) {
            return null;
        }
        for (CPDFFontName fontName : fontNameList) {
            if (fontName != null && familyName.equals(fontName.getFamilyName())) {
                return fontName;
            }
        }
        return null;
    }

    private static boolean containItalic(String styleName) {
        return styleName.contains("Italic") || styleName.contains("Oblique");
    }

    /**
     * Skips empty styles and styles containing Black, Light, Medium or Thin. Returns the first
     * style whose bold and italic flags both match the request, otherwise the first plain style,
     * otherwise -1. Example: for [Regular, Bold, Light Italic, Italic] with bold=false and
     * italic=true, Regular becomes fallback 0, Bold misses, Light Italic is skipped, and Italic
     * matches, giving 3.
     */
    private static int findStyleIndex(ArrayList<String> styleNames, boolean bold, boolean italic) {
        int fallbackIndex = -1;
        for (int index = 0; index < styleNames.size(); index++) {
            String styleName = styleNames.get(index);
            if (TextUtils.isEmpty(styleName)) {
                continue;
            }
            if (styleName.contains("Black") || styleName.contains("Light")
                    || styleName.contains("Medium") || styleName.contains("Thin")) {
                continue;
            }
            boolean currentBold = styleName.contains("Bold");
            boolean currentItalic = containItalic(styleName);
            if (bold == currentBold && italic == currentItalic) {
                return index;
            }
            if (fallbackIndex < 0 && !currentBold && !currentItalic) {
                fallbackIndex = index;
            }
        }
        return fallbackIndex;
    }

    /**
     * Case-sensitive membership test that decides whether a name takes the system-file path
     * instead of the native lookup.
     */
    private static final Set<String> STANDARD_PSNAME_SET = new HashSet<>(Arrays.asList(
            "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique",
            "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic",
            "Courier", "Courier-Bold", "Courier-BoldOblique", "Courier-Oblique"
    ));

    /**
     * Index-aligned with STANDARD_FONT_PATHS: entry i here uses row i there. For example,
     * Courier-BoldOblique at index 10 maps to the DroidSansMono-BoldItalic row.
     */
    private static final String[] STANDARD_PSNAMES = {
            "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique",
            "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic",
            "Courier", "Courier-Bold", "Courier-BoldOblique", "Courier-Oblique"
    };

    private static final String SYSTEM_FONTS_DIR = "/system/fonts/";
    /**
     * Each row lists candidate file names in order of preference, with plainer files from the same
     * family at the end as fallbacks.
     */
    private static final String[][] STANDARD_FONT_PATHS = {
            // Helvetica
            {"NotoSans.ttf", "NotoSansRegular.ttf", "Roboto-Regular.ttf", "DroidSans.ttf"},
            {"Roboto-Bold.ttf", "NotoSans-Bold.ttf", "NotoSans.ttf", "NotoSansRegular.ttf", "Roboto-Regular.ttf", "DroidSans.ttf"},
            {"Roboto-Italic.ttf", "NotoSans-Italic.ttf", "NotoSans.ttf", "NotoSansRegular.ttf", "Roboto-Regular.ttf", "DroidSans.ttf"},
            {"Roboto-BoldItalic.ttf", "NotoSans-BoldItalic.ttf", "NotoSans.ttf", "NotoSansRegular.ttf", "Roboto-Regular.ttf", "DroidSans.ttf"},
            // Times
            {"DroidSerif-Regular.ttf", "NotoSerif-Regular.ttf"},
            {"DroidSerif-Bold.ttf", "NotoSerif-Bold.ttf", "DroidSerif-Regular.ttf", "NotoSerif-Regular.ttf"},
            {"DroidSerif-Italic.ttf", "NotoSerif-Italic.ttf", "DroidSerif-Regular.ttf", "NotoSerif-Regular.ttf"},
            {"DroidSerif-BoldItalic.ttf", "NotoSerif-BoldItalic.ttf", "DroidSerif-Regular.ttf", "NotoSerif-Regular.ttf"},
            // Courier
            {"DroidSansMono.ttf", "NotoSansMono.ttf"},
            {"DroidSansMono-Bold.ttf", "NotoSansMono-Bold.ttf", "DroidSansMono.ttf", "NotoSansMono.ttf"},
            {"DroidSansMono-BoldItalic.ttf", "NotoSansMono-BoldItalic.ttf", "DroidSansMono.ttf", "NotoSansMono.ttf"},
            {"DroidSansMono-Italic.ttf", "NotoSansMono-Italic.ttf", "DroidSansMono.ttf", "NotoSansMono.ttf"}
    };

    /**
     * Get the family name of the given font.
     */
    public static String getFamilyName(String fontPath) {
        // A null or empty path returns null without reaching native code.
        if (TextUtils.isEmpty(fontPath)) {
            return null;
        }
        return nativeGetFamilyName(fontPath);
    }

    /**
     * Read the font file into byte array
     */
    private static byte[] getFileContent(String filePath) {
        // The byte array is sized from the file length. Any IOException, including a missing file,
        // yields null.
        try (FileInputStream inputStream = new FileInputStream(filePath)) {
            File file = new File(filePath);
            byte[] fileData = new byte[(int) file.length()];
            inputStream.read(fileData);
            return fileData;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Get font binary data by postscript_name
     */
    public static byte[] getFontDataFromPostName(String postScriptName) {
        if (TextUtils.isEmpty(postScriptName)) {
            return null;
        }
        
        // Non-standard names are resolved natively
        if (!STANDARD_PSNAME_SET.contains(postScriptName)) {
            return nativeGetFontDataFromPostName(postScriptName);
        }
        
        // The set lookup above has already matched this exact string, so this loop always finds an
        // index; the case-insensitive compare accepts nothing extra.
        int targetIndex = -1;
        for (int index = 0; index < STANDARD_PSNAMES.length; index++) {
            if (STANDARD_PSNAMES[index].equalsIgnoreCase(postScriptName)) {
                targetIndex = index;
                break;
            }
        }
        
        // Use the first candidate file that exists in the system fonts directory
        if (targetIndex >= 0 && targetIndex < STANDARD_FONT_PATHS.length) {
            String[] pathCandidates = STANDARD_FONT_PATHS[targetIndex];
            for (String fileName : pathCandidates) {
                String candidatePath = SYSTEM_FONTS_DIR + fileName;
                File fontFile = new File(candidatePath);
                // Stops at the first candidate file that exists. If reading that file fails, null
                // is returned rather than trying the next candidate. For example, Times-Bold
                // (index 5) tries DroidSerif-Bold.ttf, then NotoSerif-Bold.ttf, then the regular
                // serif files.
                if (fontFile.exists()) {
                    return getFileContent(candidatePath);
                }
            }
        }
        // Reached when none of the candidate files exists.
        return null;
    }

    /**
     * Set font platform.
     */
    private static boolean setFontPlatform(int fontPlatform) {
        return nativeSetFontPlatform(fontPlatform);
    }

    public static ArrayList<CPDFFontName> getFontName() {
        // When the SDK is not initialized, null is returned and nothing is cached, so a later call
        // can still build the list.
        if (!CPDFSdk.isInitialized()) {
            return null;
        }
        synchronized (FONT_CACHE_LOCK) {
            if (fontNameList != null) {
                return fontNameList;
            }

            ArrayList<CPDFFontName> fontNames = new ArrayList<>();
            // Out fonts are added before inner fonts. The sort orders by family name only, and
            // because Collections.sort is stable, families with equal names keep that order.
            ArrayList<CPDFFontName> outFontNames = getOutFontName();
            ArrayList<CPDFFontName> innerFontNames = getInnerFontName();
            if (outFontNames != null) {
                fontNames.addAll(outFontNames);
            }
            if (innerFontNames != null) {
                fontNames.addAll(innerFontNames);
            }
            Collections.sort(fontNames, new Comparator<CPDFFontName>() {
                @Override
                public int compare(CPDFFontName o1, CPDFFontName o2) {
                    return o1.getFamilyName().compareTo(o2.getFamilyName());
                }
            });
            // The cached list itself is returned, so every caller shares the same instance.
            fontNameList = fontNames;
            return fontNames;
        }
    }

    public static ArrayList<String> getPSNameList(String familyName) {
        if (TextUtils.isEmpty(familyName)) {
            return null;
        }
        CPDFFontName cpdfFontName = findFontByFamilyName(familyName);
        if (cpdfFontName == null) {
            return null;
        }
        // Returns the family's own PostScript name list, not a copy.
        return cpdfFontName.getPsName();
    }

    /**
     * The family must match exactly. The style's position in the style list selects the PostScript
     * name at the same index, which relies on the two lists being index-aligned. Returns null if
     * the family, the style, or a PostScript name at that index is missing.
     */
    public static String getPsName(String familyName, String styleName) {
        if (TextUtils.isEmpty(familyName) || TextUtils.isEmpty(styleName)) {
            return null;
        }
        ArrayList<CPDFFontName> fontNames = getFontName();
        if (fontNames == null || fontNames.size() == 0) {
            return null;
        }
        CPDFFontName cpdfFontName = null;
        for (CPDFFontName fontName : fontNames) {
            if (fontName != null && familyName.equals(fontName.getFamilyName())) {
                cpdfFontName = fontName;
                break;
            }
        }
        if (cpdfFontName == null) {
            return null;
        }
        ArrayList<String> styleNames = cpdfFontName.getStyleName();
        if (styleNames == null) {
            return null;
        }
        for (int i = 0; i < styleNames.size(); i++) {
            if (styleName.equals(styleNames.get(i))) {
                ArrayList<String> psNames = cpdfFontName.getPsName();
                if (psNames != null && psNames.size() > i) {
                    return psNames.get(i);
                }
                return null;
            }
        }
        return null;
    }

    public static ArrayList<String> getStyleName(String familyName) {
        if (TextUtils.isEmpty(familyName)) {
            return null;
        }
        CPDFFontName cpdfFontName = findFontByFamilyName(familyName);
        if (cpdfFontName == null) {
            return null;
        }
        return cpdfFontName.getStyleName();
    }

    public static String getPsName(String familyName, boolean bold, boolean italic) {
        if (TextUtils.isEmpty(familyName)) {
            return null;
        }
        CPDFFontName cpdfFontName = findFontByFamilyName(familyName);
        if (cpdfFontName == null) {
            return null;
        }
        ArrayList<String> styleNames = cpdfFontName.getStyleName();
        if (styleNames == null) {
            return null;
        }
        // Scans all styles to learn whether the family has any bold or any italic style. A
        // requested trait the family lacks is switched off, so bold=true on a family with no Bold
        // style searches for a non-bold style instead.
        boolean targetBold = false;
        boolean targetItalic = false;
        for (String styleName : styleNames) {
            if (styleName != null && styleName.contains("Bold")) {
                targetBold = true;
            }
            if (styleName != null && containItalic(styleName)) {
                targetItalic = true;
            }
        }
        int styleIndex = findStyleIndex(styleNames, bold && targetBold, italic && targetItalic);
        ArrayList<String> psNames = cpdfFontName.getPsName();
        if (psNames == null || psNames.isEmpty()) {
            return null;
        }
        // When there is no usable index (-1, or past the end of the PostScript list), falls back
        // to the first PostScript name.
        if (styleIndex >= 0 && styleIndex < psNames.size()) {
            return psNames.get(styleIndex);
        }
        return psNames.get(0);
    }

    public static ArrayList<CPDFFontName> getOutFontName() {
        if (!CPDFSdk.isInitialized()) {
            return null;
        }
        synchronized (FONT_CACHE_LOCK) {
            if (outFontNameList != null) {
                return outFontNameList;
            }
            // A null native result is not cached, so the next call asks native code again.
            ArrayList<CPDFFontName> fontNames = nativeGetOutFontName();
            if (fontNames == null) {
                return null;
            }
            // 过滤部分字体族
            HashSet<String> filterFamilySet = new HashSet<>(
                    Arrays.asList("MIUI EX", "Emoji icon", "HW-digit"));
            // Removes the listed families by exact name before the list is sorted and cached.
            Iterator<CPDFFontName> iterator = fontNames.iterator();
            while (iterator.hasNext()) {
                CPDFFontName fontName = iterator.next();
                if (filterFamilySet.contains(fontName.getFamilyName())) {
                    iterator.remove();
                }
            }

            // Sorts the native list in place by family name, and that same list becomes the cache.
            Collections.sort(fontNames, new Comparator<CPDFFontName>() {
                @Override
                public int compare(CPDFFontName o1, CPDFFontName o2) {
                    return o1.getFamilyName().compareTo(o2.getFamilyName());
                }
            });
            outFontNameList = fontNames;
            return fontNames;
        }
    }

    public static ArrayList<CPDFFontName> getInnerFontName() {
        if (!CPDFSdk.isInitialized()) {
            return null;
        }
        synchronized (FONT_CACHE_LOCK) {
            // A null native result is stored too, but because null also marks an empty cache, the
            // next call retries. This list is cached unsorted.
            if (innerFontNameList == null) {
                innerFontNameList = nativeGetInnerFontName();
            }
            return innerFontNameList;
        }
    }

    /**
     * 外部接口：清理字体缓存
     */
    public static void clearFontCache() {
        // Clears all three caches together, so getFontName cannot keep a merged list built from
        // lists that were dropped.
        synchronized (FONT_CACHE_LOCK) {
            fontNameList = null;
            outFontNameList = null;
            innerFontNameList = null;
        }
    }

    private static native String nativeGetFamilyName(String filePath);
    private static native byte[] nativeGetFontDataFromPostName(String postScriptName);
    private static native boolean nativeSetFontPlatform(int fontPlatform);
    private static native ArrayList<CPDFFontName> nativeGetOutFontName();
    private static native ArrayList<CPDFFontName> nativeGetInnerFontName();
}
