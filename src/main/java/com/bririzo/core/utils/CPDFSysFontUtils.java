/*
 * Builds a lazily cached pair of index-aligned lists (font names and font file paths) from font
 * directories, and serves font file sizes and bytes by index or by name. GetSysFontName fills the
 * cache on its first call, and the index- and name-based accessors call it first so that indexes
 * stay consistent. By default the SDK import directory is scanned; after setImportFontPath, the
 * given path is scanned instead. When CPDFSdk.isAddSystemFont() is true, a fallback entry and the
 * /system/fonts/ contents are appended after those fonts. Name lookups scan the directories on
 * disk rather than the cached lists, and changing the import path empties the cache so the next
 * call rebuilds it.
 */
package com.bririzo.core.utils;

import android.text.TextUtils;

import com.bririzo.core.document.CPDFSdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A utility class for querying and loading system fonts and imported fonts. */
public class CPDFSysFontUtils {

    private static final String TAG = "CPDFSysFontUtils";

    /** Default system font directory path (Android system font path) */
    private static final String DEFAULT_SYSTEM_FONT_PATH = "/system/fonts/";

    /**
     * Listed first among the appended system fonts, but its path is built from
     * CPDFSdk.getCustomFontPath() rather than the system font directory.
     */
    private static final String FALLBACK_FONT = "DroidSansFallback";
    private static final String TTF_EXTENSION = ".ttf";
    private static final String OTF_EXTENSION = ".otf";
    private static final String TTC_EXTENSION = ".ttc";

    /**
     * Chunk size in bytes for each read in readFileToByteArray.
     */
    private static final int BUFFER_SIZE = 16384;
    /**
     * Parallel lists: entry i of the name list is the font stored at entry i of this path list,
     * and null means the cache has not been built yet.
     */
    private static List<String> sysFontPathList;
    private static List<String> sysFontNameList;
    /**
     * Read only when isSystemFontPath is false; in the default mode the SDK import directory is
     * used instead.
     */
    private static String importFontPath = DEFAULT_SYSTEM_FONT_PATH;
    private static boolean isSystemFontPath = true;

    /**
     * Building the cache first means the count matches the indexes accepted by the index-based
     * getters.
     */
    public static int GetSysFontCount() {
        GetSysFontName();
        if (sysFontPathList == null) {
            return 0;
        }
        return sysFontPathList.size();
    }

    /**
     * Both lists are created here and reused on later calls until clearCache resets them.
     * Duplicate names are kept, so with system fonts on and an import folder holding A.ttf the
     * list reads [A, DroidSansFallback, then every /system/fonts entry].
     */
    public static List<String> GetSysFontName() {
        if (sysFontNameList == null) {
            sysFontNameList = new ArrayList<>();
            sysFontPathList = new ArrayList<>();

            // Fonts from the primary directory are loaded before the system ones, so they take the
            // lowest indexes.
            if (isSystemFontPath) {
                // Load fonts from the imported font directory first
                loadImportedFonts();
                if (CPDFSdk.isAddSystemFont()) {
                    loadSystemFonts();
                }
            } else {
                // Load fonts from the custom path first
                loadCustomFonts();
                if (CPDFSdk.isAddSystemFont()) {
                    loadSystemFonts();
                }
            }
        }
        return sysFontNameList;
    }

    /**
     * Returns the file length in bytes, or 0 for an index outside [0, size) or a file that no
     * longer exists.
     */
    public static int GetSysFontDataSize(int nIndex) {
        GetSysFontName();
        if (sysFontPathList != null && nIndex >= 0 && nIndex < sysFontPathList.size()) {
            File f = new File(sysFontPathList.get(nIndex));
            if (f.exists()) {
                return (int) f.length();
            }
        }
        return 0;
    }

    public static int GetSysFontDataSize(String fontName) {
        GetSysFontName();
        if (TextUtils.isEmpty(fontName)) {
            return 0;
        }
        File fontFile = findFontFileByName(fontName);
        if (fontFile != null && fontFile.exists()) {
            return (int) fontFile.length();
        }
        return 0;
    }

    /**
     * Returns the whole file's bytes, or null for an empty name, no matching file, or a failed
     * read.
     */
    public static byte[] GetSysFontData(String fontName) {
        GetSysFontName();
        if (TextUtils.isEmpty(fontName)) {
            return null;
        }
        File fontFile = findFontFileByName(fontName);
        if (fontFile != null) {
            return readFileToByteArray(fontFile.getAbsolutePath());
        }
        return null;
    }

    public static byte[] GetSysFontData(int nIndex) {
        GetSysFontName();
        if (sysFontPathList != null && nIndex >= 0 && nIndex < sysFontPathList.size()) {
            return readFileToByteArray(sysFontPathList.get(nIndex));
        }
        return null;
    }

    /**
     * Reads the file at the SDK default font path; returns null when that path is empty or the
     * read fails.
     */
    public static byte[] getDefaultFontData(int nIndex) {
        String defaultFontPath = CPDFSdk.getDefaultFontPath();
        if (!TextUtils.isEmpty(defaultFontPath)) {
            return readFileToByteArray(defaultFontPath);
        }
        return null;
    }

    public static int getDefaultFontDataSize(int nIndex) {
        String defaultFontPath = CPDFSdk.getDefaultFontPath();
        if (TextUtils.isEmpty(defaultFontPath)) {
            return 0;
        }
        File f = new File(defaultFontPath);
        if (f.exists()) {
            return (int) f.length();
        }
        return 0;
    }

    /**
     * Returns the number of bytes written into the buffer, or -1 for a bad index, a null buffer or
     * an I/O error. Reading stops once the buffer is full, so a buffer smaller than the file
     * receives only the file's first bytes.
     */
    public static int ReadSysFontData(int nIndex, ByteBuffer buffer) {
        GetSysFontName();
        if (sysFontPathList != null
                && nIndex >= 0
                && nIndex < sysFontPathList.size()
                && buffer != null) {
            return readFileToBuffer(sysFontPathList.get(nIndex), buffer);
        }
        return -1;
    }

    public static int ReadSysFontData(String fontName, ByteBuffer buffer) {
        GetSysFontName();
        if (!TextUtils.isEmpty(fontName) && buffer != null) {
            File fontFile = findFontFileByName(fontName);
            if (fontFile != null) {
                return readFileToBuffer(fontFile.getAbsolutePath(), buffer);
            }
        }
        return -1;
    }

    /**
     * An empty path is ignored; otherwise the class switches to the custom directory and drops the
     * cache so that indexes are rebuilt from it.
     */
    public static void setImportFontPath(String fontPath) {
        if (!TextUtils.isEmpty(fontPath)) {
            importFontPath = fontPath;
            isSystemFontPath = false;
            clearCache();
        }
    }

    private static void clearCache() {
        sysFontPathList = null;
        sysFontNameList = null;
    }

    /**
     * Searches in the same order the lists are loaded: the primary directory first, then the
     * system path if system fonts are enabled.
     */
    private static File findFontFileByName(String fontName) {
        if (isSystemFontPath) {
            return findFontInImportedDirs(fontName);
        } else {
            File f = findFontInDirectory(importFontPath, fontName);
            if (f == null && CPDFSdk.isAddSystemFont()) {
                f = findFontInSystemPath(fontName);
            }
            return f;
        }
    }

    private static File findFontInImportedDirs(String fontName) {
        File f = findFontInDirectory(CPDFSdk.getImportFontDir(), fontName);
        if (f != null) {
            return f;
        }
        if (CPDFSdk.isAddSystemFont()) {
            return findFontInSystemPath(fontName);
        }
        return null;
    }

    /**
     * Compares the exact, case-sensitive base name without its extension, so "/x/Roboto.ttf"
     * matches "Roboto". The first match in listFiles order wins.
     */
    private static File findFontInDirectory(String dirPath, String fontName) {
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return null;
        }

        File[] fontFiles = dir.listFiles();
        if (fontFiles == null) {
            return null;
        }

        for (File f : fontFiles) {
            if (isSupportedFontFile(f)) {
                String extractedName = extractFontName(f.getAbsolutePath());
                if (fontName.equals(extractedName)) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the directory scan, this tries three fixed file names in the order .ttf, .otf, .ttc.
     */
    private static File findFontInSystemPath(String fontName) {
        String[] formats = {
            DEFAULT_SYSTEM_FONT_PATH + fontName + TTF_EXTENSION,
            DEFAULT_SYSTEM_FONT_PATH + fontName + OTF_EXTENSION,
            DEFAULT_SYSTEM_FONT_PATH + fontName + TTC_EXTENSION
        };
        for (String path : formats) {
            File f = new File(path);
            if (f.exists()) {
                return f;
            }
        }
        return null;
    }

    private static boolean isSupportedFontFile(File f) {
        if (f == null || !f.isFile()) {
            return false;
        }
        // Lowercasing with Locale.US lets upper-case extensions such as ".TTF" match as well.
        String name = f.getName().toLowerCase(Locale.US);
        return name.endsWith(TTF_EXTENSION)
                || name.endsWith(OTF_EXTENSION)
                || name.endsWith(TTC_EXTENSION);
    }

    /**
     * Takes the text between the last '/' and the last '.', so "/system/fonts/Roboto-Regular.ttf"
     * gives "Roboto-Regular". It returns null when there is no '/' or when the last dot comes
     * before it, as in "/a.b/font".
     */
    private static String extractFontName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int lastSep = path.lastIndexOf('/');
        int dotIndex = path.lastIndexOf('.');
        if (lastSep < 0 || dotIndex <= lastSep) {
            return null;
        }
        return path.substring(lastSep + 1, dotIndex);
    }

    private static void loadSystemFonts() {
        // This entry is added without checking that the file exists; if it is missing, size
        // lookups for it return 0 and reads return null.
        sysFontNameList.add(FALLBACK_FONT);
        sysFontPathList.add(CPDFSdk.getCustomFontPath() + File.separator + FALLBACK_FONT + TTF_EXTENSION);
        loadFontsFromDirectory(DEFAULT_SYSTEM_FONT_PATH);
    }

    private static void loadCustomFonts() {
        loadFontsFromDirectory(importFontPath);
    }

    private static void loadImportedFonts() {
        String importFontDir = CPDFSdk.getImportFontDir();
        if (!TextUtils.isEmpty(importFontDir)) {
            loadFontsFromDirectory(importFontDir);
        }
    }

    private static void loadFontsFromDirectory(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) return;
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) return;
        File[] fontFiles = dir.listFiles();
        if (fontFiles == null) return;
        for (File f : fontFiles) {
            if (isSupportedFontFile(f)) {
                String path = f.getAbsolutePath();
                String fontName = extractFontName(path);
                if (fontName != null) {
                    sysFontNameList.add(fontName);
                    sysFontPathList.add(path);
                }
            }
        }
    }

    /**
     * Catching OutOfMemoryError as well makes a font too large to hold in memory return null
     * instead of throwing.
     */
    private static byte[] readFileToByteArray(String filePath) {
        try (FileInputStream fis = new FileInputStream(filePath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (OutOfMemoryError | IOException e) {
            return null;
        }
    }

    private static int readFileToBuffer(String filePath, ByteBuffer buffer) {
        try (FileInputStream fis = new FileInputStream(filePath);
                FileChannel fileChannel = fis.getChannel()) {
            // clear() sets the position to 0 and the limit to the capacity, so data is written
            // from the start; afterwards the position sits at totalRead.
            buffer.clear();
            int totalRead = 0;

            while (buffer.hasRemaining()) {
                int bytesRead = fileChannel.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                totalRead += bytesRead;
            }
            return totalRead;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Returns the cached list itself rather than a copy.
     */
    public static List<String> getSysFontPathList() {
        GetSysFontName();
        return sysFontPathList;
    }
}
