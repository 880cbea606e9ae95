/*
 * Wraps a native PDF document handle (docPtr) and loads it from a file path, a content URI or a
 * file descriptor, then saves it in place or to a new target and edits pages, bookmarks, outlines,
 * watermarks, signatures, permissions and imported annotations. Loading goes through open(Uri) or
 * open(String), which choose between a file path and a content descriptor and end in the private
 * open(int, String); that method passes a detached descriptor to native code and resets the
 * caches. Java wrappers for native objects are cached (pages by index, bookmarks, the outline
 * root, watermarks, signatures, info and permissions), and those caches are released whenever an
 * insertion, removal, move or import could shift page indices. Edit methods call markChanged on
 * success, and loads and saves clear the flag again. Descriptor saves that are not incremental,
 * and compressed saves, close the native document and set shouleReloadDocument, so the caller must
 * reload before using the document again.
 */
package com.bririzo.core.document;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.documentfile.provider.DocumentFile;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFMarkupAnnotation;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.common.CPDFDocumentException;
import com.bririzo.core.font.CPDFFont;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.signature.CPDFSignature;
import com.bririzo.core.utils.CPDFSysFontUtils;
import com.bririzo.core.utils.TFileUtils;
import com.bririzo.core.watermark.CPDFWatermark;
import com.microsoft.clarity.na.B0;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * <p>Class used to represent a logical PDF file in memory. </p>
 * <p>A PDF file is made up of a single {@link CPDFDocument}, which is then further
 * broken down into {@link  CPDFPage}. A {@link CPDFDocument} can be loaded from a
 * variety of different source locations, such as a local file or URI.
 * Once the {@link CPDFDocument} is loaded, you can then process and modify it
 * according to your requirements.</p>
 */
public class CPDFDocument {

    /**
     * <p>This enumeration represents the PDF or PDF/A type of a document.
     * </p>
     */
    public enum PDFDocumentType {
        /**
         * Each constant carries the integer code exchanged with native code. The codes run 0 to 8
         * in declaration order, so ordinal() and type are equal for every constant, and
         * convertType passes ordinal() to native code on that basis.
         */
        PDFType(0),
        PDFTypeA1a(1),
        PDFTypeA1b(2),
        PDFTypeA2a(3),
        PDFTypeA2u(4),
        PDFTypeA2b(5),
        PDFTypeA3a(6),
        PDFTypeA3u(7),
        PDFTypeA3b(8),
        ;
        public int type;

        PDFDocumentType(int type) {
            this.type = type;
        }

        /**
         * Overloads the enum's built-in valueOf(String) with a linear search over the codes. An
         * unknown code such as 9 or -1 falls back to PDFType, so getType never returns null.
         */
        static public PDFDocumentType valueOf(int type) {
            PDFDocumentType[] types = PDFDocumentType.values();
            for (PDFDocumentType documentType : types) {
                if (documentType.type == type) {
                    return documentType;
                }
            }
            return PDFType;
        }
    }

    /**
     * <p>This enumeration represents the type of document for permissions.
     * </p>
     */
    public enum PDFDocumentPermissions {
        /**
         * Ids returned by nativeGetPermissions. Ids 0x01 and 0x02 distinguish a document opened
         * with user rights from one opened with owner rights.
         */
        PDFDocumentPermissionsNone(0x00),
        PDFDocumentPermissionsUser(0x01),
        PDFDocumentPermissionsOwner(0x2);
        public int id;

        PDFDocumentPermissions(int id) {
            this.id = id;
        }

        /**
         * Linear search over the ids. Any id outside 0, 1 and 2 maps to
         * PDFDocumentPermissionsNone, which is also what getPermissions returns for an invalid
         * document.
         */
        static public PDFDocumentPermissions toEnum(int id) {
            PDFDocumentPermissions[] all = PDFDocumentPermissions.values();
            for (PDFDocumentPermissions permission : all) {
                if (permission.id == id) {
                    return permission;
                }
            }
            return PDFDocumentPermissionsNone;
        }

    }

    /**
     * <p>This enumeration represents the type of document for encryption.
     * </p>
     */
    public enum PDFDocumentEncryptAlgo {
        /**
         * The ids are the algorithm codes exchanged with nativeGetEncryptAlgorithm and
         * nativeSetEncryptAlgorithm.
         */
        PDFDocumentRC4(0x00),
        PDFDocumentAES128(0x01),
        PDFDocumentAES256(0x02),
        /**
         * no encryption algorithm
         */
        PDFDocumentNoEncryptAlgo(0x03);

        private int id;

        PDFDocumentEncryptAlgo(int id) {
            this.id = id;
        }

        /**
         * setEncryptAlgorithm uses this to pass the raw id to native code.
         */
        public int toInt() {
            return id;
        }

        /**
         * An unrecognized native code, for example 7, maps to PDFDocumentNoEncryptAlgo rather than
         * null.
         */
        public static PDFDocumentEncryptAlgo toEnum(int id) {
            PDFDocumentEncryptAlgo[] all = PDFDocumentEncryptAlgo.values();
            for (PDFDocumentEncryptAlgo documentError : all) {
                if (documentError.id == id) {
                    return documentError;
                }
            }
            return PDFDocumentNoEncryptAlgo;
        }
    }

    /**
     * <p>This enumeration represents the type of error that occurred during PDF document loading.
     * </p>
     */
    public enum PDFDocumentError {
        /**
         * No read permission.
         */
        PDFDocumentErrorNoReadPermission(-2),
        /**
         * no verify license
         */
        PDFDocumentNotVerifyLicense(-1),
        /**
         * success
         */
        PDFDocumentErrorSuccess(0x00),
        /**
         * unknown error
         */
        PDFDocumentErrorUnknown(0x01),
        /**
         * can't open file
         */
        PDFDocumentErrorFile(0x02),
        /**
         * file format error, e.g not PDF format
         */
        PDFDocumentErrorFormat(0x03),
        /**
         * need password
         */
        PDFDocumentErrorPassword(0x04),
        /**
         * security error
         */
        PDFDocumentErrorSecurity(0x05),
        /**
         * page error
         */
        PDFDocumentErrorPage(0x06);
        /**
         * Holds the raw code returned by the nativeLoadDocument family. The two negative codes, -2
         * and -1, sit below the success code 0, and the positive codes 1 to 6 are load failures.
         */
        private int id;

        PDFDocumentError(int id) {
            this.id = id;
        }

        /**
         * Converts a native load code to a constant. A code with no match, such as 42, becomes
         * PDFDocumentErrorUnknown, so open and reload never return null.
         */
        public static PDFDocumentError toEnum(int id) {
            PDFDocumentError[] all = PDFDocumentError.values();
            for (PDFDocumentError documentError : all) {
                if (documentError.id == id) {
                    return documentError;
                }
            }
            return PDFDocumentErrorUnknown;
        }
    }

    /**
     * <p>this enumeration represents the type of document for saving.
     * </p>
     */
    public enum PDFDocumentSaveType {
        /**
         * The id goes to native code as type.id in both save(int, ...) and save(String, ...).
         * Incremental is the only type that leaves the document open after a descriptor save.
         */
        PDFDocumentSaveIncremental(0x01),
        PDFDocumentSaveNoIncremental(0x02),
        PDFDocumentSaveRemoveSecurity(0x03),
        ;
        /**
         * Private, but the enclosing class can still read it; the save methods pass it to native
         * code.
         */
        private int id;

        PDFDocumentSaveType(int id) {
            this.id = id;
        }
    }

    /**
     * This enumeration represents the quality level of the PDF document.
     */
    public enum PDFDocumentCompressLevel {
        /**
         * Each quality value is passed straight to nativeSaveAsCompressOptimize. All four lie
         * inside the (0,120] range that saveAsCompressOptimize accepts, and HIGH sits exactly on
         * the upper bound.
         */
        MICRO(30),
        STANDARD(60),
        MEDIUM(90),
        HIGH(120),
        ;

        public int quality;

        PDFDocumentCompressLevel(int quality) {
            this.quality = quality;
        }

        /**
         * Maps an integer back to a level only on an exact match. For example, 45 is not a listed
         * quality, so it returns STANDARD.
         */
        public static PDFDocumentCompressLevel valueOf(int quality) {
            PDFDocumentCompressLevel[] all = PDFDocumentCompressLevel.values();
            for (PDFDocumentCompressLevel level : all) {
                if (level.quality == quality) {
                    return level;
                }
            }
            return STANDARD;
        }
    }

    /**
     * This enumeration represents how an image is placed on an inserted page.
     */
    public enum PDFDocumentImageMode {
        /**
         * The id is passed as imageMode to the native insert-with-image calls. The
         * two-argument-shorter overloads default to ScaleAspectFit.
         */
        PDFDocumentImageModeScaleToFill(0),
        PDFDocumentImageModeScaleAspectFit(1),
        PDFDocumentImageModeScaleAspectFill(2),
        PDFDocumentImageModeCenter(3),
        PDFDocumentImageModeTop(4),
        PDFDocumentImageModeBottom(5),
        PDFDocumentImageModeLeft(6),
        PDFDocumentImageModeRight(7),
        PDFDocumentImageModeTopLeft(8),
        PDFDocumentImageModeTopRight(9),
        PDFDocumentImageModeBottomLeft(10),
        PDFDocumentImageModeBottomRight(11);

        public int id;

        PDFDocumentImageMode(int id) {
            this.id = id;
        }

        /**
         * An unlisted id, such as 12, falls back to PDFDocumentImageModeScaleToFill.
         */
        public static PDFDocumentImageMode valueOf(int id) {
            PDFDocumentImageMode[] all = PDFDocumentImageMode.values();
            for (PDFDocumentImageMode mode : all) {
                if (mode.id == id) {
                    return mode;
                }
            }
            return PDFDocumentImageModeScaleToFill;
        }
    }

    /**
     * This class represents options for compressing and optimizing PDF documents.
     * It  allows customization of various settings to achieve a balance between
     * file size reduction and maintaining document quality.
     */
    public static class CPDFOptimizeOptions {

        /**
         * Bit flags combined with OR into optimizeFlags. The two lowest bits are the values 1 and
         * 2, and the rest are single shifted bits, so any subset can be combined without overlap.
         */
        public static final int REMOVE_UNUSED_OBJECTS = 1;
        public static final int REMOVE_EMPTY_OBJECTS = 2;

        public static final int REMOVE_SPECIAL_ATTRIBUTES = 1 << 2;

        public static final int REMOVE_EMBEDDED_FONTS = 1 << 3;
        public static final int REMOVE_INVALID_LINKS = 1 << 4;
        public static final int REMOVE_INVALID_BOOKMARKS = 1 << 5;

        public static final int COMPRESS_IMAGES = 1 << 6;

        public static final int REMOVE_BOOKMARKS = 1 << 7;

        public static final int REMOVE_HIDDEN_LAYERS = 1 << 17;

        public static final int OPTIMIZE_PAGE_CONTENT = 1 << 22;

        public static final int REMOVE_UNUSED_NAMED_TARGETS = 1 << 21;
        public static final int REPLACE_LZW_WITH_FLATE = 1 << 20;
        public static final int USE_FLATE_FOR_UNCOMPRESSED_STREAMS = 1 << 19;
        public static final int REMOVE_REPLACED_IMAGES_ALT_TEXT = 1 << 27;
        public static final int REMOVE_JAVASCRIPT_ACTIONS = 1 << 25;

        /**
         * Includes every flag declared above except REMOVE_EMBEDDED_FONTS. The ORed bits are 0, 1,
         * 2, 4, 5, 6, 7, 17, 19, 20, 21, 22, 25 and 27, which sum to 175767799.
         */
        public static final int DEFAULT_OPTIMIZE_FLAGS = (REMOVE_UNUSED_OBJECTS
                | REMOVE_EMPTY_OBJECTS
                | REMOVE_SPECIAL_ATTRIBUTES
                | REMOVE_INVALID_LINKS
                | REMOVE_INVALID_BOOKMARKS
                | COMPRESS_IMAGES
                | REMOVE_BOOKMARKS
                | REMOVE_HIDDEN_LAYERS
                | REMOVE_UNUSED_NAMED_TARGETS
                | REPLACE_LZW_WITH_FLATE
                | USE_FLATE_FOR_UNCOMPRESSED_STREAMS
                | REMOVE_REPLACED_IMAGES_ALT_TEXT
                | REMOVE_JAVASCRIPT_ACTIONS
                | OPTIMIZE_PAGE_CONTENT);

        /**
         * Starts at the default mask. Callers add or clear single bits, for example optimizeFlags
         * &= ~COMPRESS_IMAGES.
         */
        public int optimizeFlags = DEFAULT_OPTIMIZE_FLAGS;

        public float imageQuality = 40.0f;

        /**
         * The constructor arguments are upperPpi, targetPpi, quality, blockSize and algorithm.
         * Color and grayscale images default to 225, 150, 40, 256 with kJPX, and monochrome images
         * default to 450, 300, 40, 256 with kJBIG2.
         */
        public CPDFImageOptimizeOptions colorImageOptions = new CPDFImageOptimizeOptions(225, 150, 40, 256, CPDFCompressAlgorithm.kJPX);
        public CPDFImageOptimizeOptions grayscaleImageOptions = new CPDFImageOptimizeOptions(225, 150, 40, 256, CPDFCompressAlgorithm.kJPX);
        public CPDFImageOptimizeOptions monochromeImageOptions = new CPDFImageOptimizeOptions(450, 300, 40, 256, CPDFCompressAlgorithm.kJBIG2);

        public CPDFOptimizeOptions() {
        }

        /**
         * Deep-copies the three nested image option objects, so editing the copy never alters the
         * source. A null argument leaves every field at its default.
         */
        public CPDFOptimizeOptions(CPDFOptimizeOptions options) {
            if(options == null) {
                return;
            }
            this.optimizeFlags = options.optimizeFlags;
            this.imageQuality = options.imageQuality;
            this.colorImageOptions = new CPDFImageOptimizeOptions(options.colorImageOptions);
            this.grayscaleImageOptions = new CPDFImageOptimizeOptions(options.grayscaleImageOptions);
            this.monochromeImageOptions = new CPDFImageOptimizeOptions(options.monochromeImageOptions);
        }

    }

    /**
     * Per image class resampling and encoding settings, used for the color, grayscale and
     * monochrome slots of CPDFOptimizeOptions.
     */
    public static class CPDFImageOptimizeOptions {
        public int upperPpi;
        public int targetPpi;
        public int quality;
        public int blockSize;
        /**
         * Instances built with the no-argument constructor keep zero ppi, quality and block size,
         * with kNone as the algorithm.
         */
        public CPDFCompressAlgorithm compressAlgorithm = CPDFCompressAlgorithm.kNone;

        public CPDFImageOptimizeOptions() {

        }

        public CPDFImageOptimizeOptions(int upperPpi,int targetPpi,int quality,int blockSize, CPDFCompressAlgorithm compressAlgorithm) {
            this.upperPpi = upperPpi;
            this.targetPpi = targetPpi;
            this.quality = quality;
            this.blockSize = blockSize;
            this.compressAlgorithm = compressAlgorithm;
        }

        /**
         * Copy constructor. A null source leaves the numeric fields at zero and the algorithm at
         * kNone.
         */
        public CPDFImageOptimizeOptions(CPDFImageOptimizeOptions options) {
            if(options == null) {
                return;
            }
            this.upperPpi = options.upperPpi;
            this.targetPpi = options.targetPpi;
            this.quality = options.quality;
            this.blockSize = options.blockSize;
            this.compressAlgorithm = options.compressAlgorithm;
        }
    }

    /**
     * Numeric values are stored in the final value field so the image option objects can carry
     * them.
     */
    public enum CPDFCompressAlgorithm {
        kNone(0),
        kFlate(1),
        kRunLength(2),
        kDCT(3),
        kJBIG2(4),
        kJPX(5);

        public final int value;

        CPDFCompressAlgorithm(int value) {
            this.value = value;
        }

        /**
         * A value outside 0 to 5 falls back to kNone.
         */
        public static CPDFCompressAlgorithm toEnum(int value) {
            CPDFCompressAlgorithm[] all = CPDFCompressAlgorithm.values();
            for (CPDFCompressAlgorithm compressAlgorithm : all) {
                if (compressAlgorithm.value == value) {
                    return compressAlgorithm;
                }
            }
            return kNone;
        }
    }

    /**
     * This listener used for compression progress callbacks.
     *
     */
    public interface CompressListener {
        /**
         * get compression progress update.
         *
         * @param percentage The percentage of compression progress.
         */
        void onUpdate(int percentage);
    }

    /**
     * This listener used for reading stream data callbacks.
     *
     */
    public interface StreamListener {
        /**
         * Get stream data callback.
         *
         * @param position The start position of the stream to be obtained.
         * @param readCount The number of bytes to obtain.
         * @return Returns the obtained stream data.
         *
         */
        byte[] onGetStreamData(long position, long readCount);
    }

    /**
     * removeSignature calls this only after native removal succeeds and only when a matching
     * widget was found on some page. It runs after that widget's form has been reset.
     */
    public interface SignatureRemoveListener {
        void onSignatureRemove(CPDFSignatureWidget signatureWidget);
    }

    /**
     * Callback used while extracting images from the document.
     */
    public interface ExtractImageListener {
        /**
         * Both extractImage overloads pass the listener unchanged to nativeExtractImage. Each call
         * identifies an image by page, image and array index.
         */
        String extractImageCallback(int pageIndex, int imageIndex, int arrayIndex);
    }

    /**
     * This enumeration represents the type of mdpP.
     */
    public enum PDFDocMdpP {
        /**
         * The id reaches native code as the mdpP argument of the signature-writing calls.
         */
        PDFDocMdpPForbidAllModify(1),
        PDFDocMdpPAllowFillForm(2),
        PDFDocMdpPAllowAnnotation(3);

        public int id;

        PDFDocMdpP(int id) {
            this.id = id;
        }

        /**
         * An id outside 1 to 3 falls back to PDFDocMdpPForbidAllModify.
         */
        static public PDFDocMdpP valueOf(int id) {
            PDFDocMdpP[] allMdpP = PDFDocMdpP.values();
            for (PDFDocMdpP mdpP : allMdpP) {
                if (mdpP.id == id) {
                    return mdpP;
                }
            }
            return PDFDocMdpPForbidAllModify;
        }
    }

    /**
     * Native document handle. Zero means nothing is loaded or the document was closed; isValid()
     * tests exactly this. It is volatile so a close on one thread is seen by others.
     */
    private volatile long docPtr;
    private Uri uri;
    private Context context;
    private String password;
    /**
     * Set after a save that closes or rewrites the native document, and cleared by each successful
     * open. Callers read it through shouleReloadDocument() to know a reload is required.
     */
    private boolean shouleReloadDocument = false;
    private String fileName;
    private String absolutePath;
    /**
     * Set by the load paths from the result of the write checks. It is forced to false when native
     * code reports a repaired file, and save() throws CANNOT_WRITE while it is false.
     */
    private boolean isCanWrite;
    /**
     * Cache of page wrappers keyed by 0-based page index. It is null until createDocument or a
     * successful open assigns it, and it is cleared or trimmed whenever an edit can shift indices.
     */
    private ConcurrentHashMap<Integer, CPDFPage> pages;
    /**
     * Null means not loaded yet or released after a structural change. getBookmarks repopulates it
     * lazily.
     */
    private List<CPDFBookmark> bookmarks;
    private CPDFInfo tpdfInfo;
    private CPDFDocumentPermissionInfo tDocumentPermissionInfo;
    /**
     * The value -1 marks each version field as not yet fetched. close resets the major and minor
     * fields to -1.
     */
    private int majorVersion = -1;
    private int minorVersion = -1;
    private int reVersion = -1;
    private String reVersionStr;
    private CPDFOutline outlineRoot;
    /**
     * Replaced only when native code accepts new options in setOptimizeOptions.
     * saveAsCompressOptimize pushes it to native code again before every compressed save.
     */
    private CPDFOptimizeOptions optimizeOptions = new CPDFOptimizeOptions();
    private String buildTag;
    /**
     * Change flag kept on the Java side. Edit methods set it through markChanged, and loads,
     * successful saves and close clear it.
     */
    private volatile boolean hasChangesFromSdk = false;
    /**
     * Holds every watermark wrapper handed out by createWatermark or getWatermark, so
     * releaseAllWatermarks and close can release them together.
     */
    private ArrayList<CPDFWatermark> watermarks = new ArrayList<>();
    /**
     * Initial size hint for the signature cache. It grows to twice the count when more signatures
     * exist, for example 12 signatures give a capacity of 24.
     */
    private int signatureCapacity = 10;
    /**
     * Signature wrappers keyed by index. The cache is created lazily by getSignatureCount or
     * getPdfSignature and cleared after any signature is written or removed.
     */
    private SparseArray<CPDFSignature> signatures = null;
    /**
     * Monitor guarding multi-step native access such as loading, saving, page caching and closing.
     * Java monitors are reentrant, so the methods here that lock it can call each other.
     */
    private final Object nativeAccessLock = new Object();
    private long fileAccessPtr;
    private long originalFileSize = 0L;
    private int fd;

    /**
     * Returns a new empty native document handle, or 0 on failure, which createDocument turns into
     * a null result.
     */
    private native static long nativeCreateDocument();

    private native static void nativeImportFontDir();

    private native boolean nativeWriteSignatureToPath(long docPtr, long annotPtr, String sourceFile, String outputFile,
                                                      String keyStorePath, String keyStorePassword, String reason,
                                                      String location, int mdpP);

    private native boolean nativeWriteSignatureFdToPath(long docPtr, long annotPtr, int sourceFileFd, String outputFilePath,
                                                        String keyStorePath, String keyStorePassword, String reason,
                                                        String location, int mdpP);

    private native boolean nativeWriteSignature(long docPtr, long annotPtr, String sourceFile, String outputFile, String keyStorePath,
                                                String keyStorePassword, String reason, String location, int mdpP);


    /**
     * Returns a raw code that callers map through PDFDocumentError.toEnum. The fd passed in has
     * already been detached from its ParcelFileDescriptor.
     */
    private native int nativeLoadDocument(int fd, String password);

    private native int nativeLoadDocumentByPath(String path, String password);

    private native int nativeLoadDocumentByStream(long length, String password, StreamListener streamListener);

    private native boolean nativeClose(long docPtr);

    private native boolean nativeCheckPassword(long docPtr, String password, boolean revision);

    private native boolean nativeCheckOwnerUnlocked(long docPtr);

    private native boolean nativeCheckOwnerPassword(long docPtr, String password);

    private native boolean nativeHasRepaired(long docPtr);

    private native String nativeGetLanguage(long docPtr);

    private native boolean nativeSetLanguage(long docPtr, String language);

    private native boolean nativeSetOwnerPassword(long docPtr, String ownerPassword);

    private native boolean nativeSetUserPassword(long docPtr, String userPassword);

    private native boolean nativeSetPermissionsInfo(long docPtr, boolean allowsPrinting, boolean allowsHighQualityPrinting,
                                                    boolean allowsCopying, boolean allowsDocumentChanges,
                                                    boolean allowsDocumentAssembly, boolean allowsCommenting,
                                                    boolean allowsFormFieldEntry);

    private native boolean nativeSetInfo(long docPtr, String title, String author, String subject, String creator, String producer, String creationDate, String modificationDate, String keywords);

    private native CPDFInfo nativeGetInfo(long docPtr);

    /**
     * Returns the native bookmark pointer. addBookmark treats 0 as failure.
     */
    private native long nativeAddBookmark(long docPtr, int page, String title, String date);

    private native CPDFBookmark[] nativeGetBookmarks(long docPtr);

    private native boolean nativeRemoveBookmark(long docPtr, int page);

    private native boolean nativeMergePage(long docPtr, int[] pages);

    private native int[] nativeGetPageNumbers(long docPtr, String pageNumbers);

    private native boolean nativeRemovePage(long docPtr, int pageIndex);

    private native boolean nativeInsertPageWidthImagePath(long docPtr, int pageIndex, float width, float height, String imagePath, int imageMode);

    private native int nativeGetSignatureCount(long docPtr);

    private native CPDFSignature nativeGetPdfSignature(long docPtr, int index);

    private native int nativeGetPageCount(long docPtr);

    private native int nativeGetPageIndex(long docPtr, CPDFPage page);

    private native RectF nativeGetPageSize(long docPtr, int pageIndex);

    private native String nativeGetPageLabel(long docPtr, int pageIndex);

    private native CPDFBackground nativeGetBackground(long docPtr);

    private native CPDFHeaderFooter nativeGetHeaderFooter(long docPtr);

    private native CPDFBates nativeGetBates(long docPtr);

    private native CPDFWatermark nativeCreateWatermark(long docPtr, int type);

    private native CPDFWatermark nativeGetWatermark(long docPtr, int index);

    private native int nativeGetWatermarkCount(long docPtr);

    private native boolean nativeRemoveAllWatermarks(long docPtr);
    private native boolean nativeCloseWatermark(long docPtr,int index);

    private native CPDFOutline nativeGetOutlineRoot(long docPtr);

    private native CPDFOutline nativeNewOutlineRoot(long docPtr);

    /**
     * Returns a fresh page wrapper. Every caller attaches it to this document before caching it by
     * index.
     */
    private native CPDFPage nativeGetPage(long docPtr, int pageIndex);
    private native boolean nativeClosePage(long docPtr,int pageIndex);
    private native boolean nativeCloseAllPages(long docPtr);
    private native boolean nativeCloseAllWatermarks(long docPtr);

    private native CPDFPage nativeCopyPage(long docPtr, int documentIndex, int newDocumentIndex);

    private native boolean nativeInsertPage(long docPtr, int pageIndex, float width, float height);

    private native boolean nativeInsertPageWithImage(long docPtr, int pageIndex, float width, float height, int image, int imageMode);

    private native boolean nativeExchangePage(long docPtr, int index1, int index2);

    private native boolean nativeMovePage(long docPtr, int fromIndex, int toIndex);

    private native boolean nativeAddPage(long docPtr, long pagePtr, int pageIndex);

    private native boolean nativeImportPages(long docPtr, CPDFDocument sourceDoc, String pageNumbers, int destinationIndex);

    private native boolean nativeExportAnnotations(long docPtr, String outputFDFfilePath, String subType);

    private native boolean nativeImportAnnotations(long docPtr, String inputFDFfilePath, String subType);

    private native boolean nativeExportWidgets(long docPtr, String outputFDFfilePath, String subType);

    private native boolean nativeImportWidgets(long docPtr, String inputFDFfilePath, String subType);

    private native boolean nativeExportCustomWidgets(long docPtr, String outputFDFfilePath, String subType, String[] widgetNames);

    private native boolean nativeImportCustomWidgets(long docPtr, String inputFDFfilePath, String subType);

    /**
     * type is a PDFDocumentSaveType id. The descriptor must be open for read and write; the Java
     * callers open it in "rw" mode.
     */
    private native boolean nativeSaveAsCopy(long docPtr, int fd, int type, boolean removeUnusedObjects);

    private native boolean nativeSaveToStream(long docPtr, OutputStream stream, int type);

    private native boolean nativeSaveAsByFilePath(long docPtr, String filePath, int type);

    private native boolean nativeOptimizeSaveAsCopy(long docPtr, String outputFilePath, boolean removeSecurity);

    private native boolean nativeOptimizeSaveAsCopyToStream(long docPtr, OutputStream outputStream, boolean removeSecurity);

    private native boolean nativeWriteBitmapToPng(long docPtr, String filePath);

    private native boolean nativeIsLocked(long docPtr);

    private native String nativeGetPassword(long docPtr);

    private native int nativeGetMajorVersion();

    private native int nativeGetMinorVersion();

    private native CPDFDocumentPermissionInfo nativeGetPermissionsInfo(long docPtr);

    private native int nativeGetEncryptAlgorithm(long docPtr);

    private native boolean nativeSetEncryptAlgorithm(long docPtr, int algorithm);

    private native int nativeGetPermissions(long docPtr);

    private native int nativeGetType(long docPtr);

    private native boolean nativeConvertType(long docPtr, int type, String sdkIntentPath);

    private native boolean nativeConvertTypeByPath(long docPtr, int type, String sdkIntentPath);
    private native boolean nativeConvertTypeByPathAndUA(long docPtr, int type, String sdkIntentPath, String title, int version);

    private native boolean nativeRemoveSignature(long docPtr, long signaturePtr, boolean isFlatten);

    private native CPDFSignature nativePdfSignatureByWidget(long widgetPtr);

    private native boolean nativeIsDirty(long docPtr);

    private native boolean nativeIsImageDoc(long docPtr);

    private native String nativeGetBuildTag();

    private native String nativeGetReVersion();

    private native boolean nativeCanSaveIncrementally(long docPtr);

    private native boolean nativeExtractImage(long docPtr, String outputDir, ExtractImageListener listener);

    private native boolean nativeExtractImage(long docPtr, String outputDir, int[] pageNumbers, ExtractImageListener listener);

    private native boolean nativeIsEncrypted(long docPtr);

    private native boolean nativeGetOptimizeOptions(long docPtr, CPDFOptimizeOptions options);

    private native boolean nativeSetOptimizeOptions(long docPtr, CPDFOptimizeOptions options);
    private native boolean nativeSaveAsCompressOptimize(long docPtr, int compressLevel, int fd,  CompressListener listener);

    /**
     * Order matters here: set the system-font flag, clear cached fonts, record the directory, then
     * ask native code to import. An empty or null path returns before any of these steps, leaving
     * the font setup unchanged.
     */
    public static void importFontDir(String dirPath, boolean isAddSystemFont) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        CPDFSdk.setAddSystemFont(isAddSystemFont);
        CPDFFont.clearFontCache();
        CPDFSysFontUtils.setImportFontPath(dirPath);
        nativeImportFontDir();
    }

    /**
     * Builds a new empty document rather than loading one. Failure to create the native handle
     * returns null, and success starts with an empty page cache so pageAtIndex can store pages.
     */
    public static CPDFDocument createDocument(Context context) {
        long docPtr = nativeCreateDocument();
        if (docPtr == 0) {
            return null;
        }
        CPDFDocument document = new CPDFDocument(context);
        document.docPtr = docPtr;
        document.pages = new ConcurrentHashMap<>(0);

        return document;
    }

    /**
     * Only stores the context. No native document exists until open or createDocument runs, so
     * isValid() stays false until then.
     */
    public CPDFDocument(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public PDFDocumentError open(String path) {
        // Null password. Encrypted files return PDFDocumentErrorPassword, and the caller can retry
        // through the two-argument overload.
        return open(path, null);
    }


    public PDFDocumentError open(String path, String password) {
        // A plain path has no parent URI, so loadByAbsolutePath derives the URI from the path and
        // checks writability against it.
        return loadByAbsolutePath(null, path, password);
    }

    public PDFDocumentError open(Uri uri) {
        return open(uri, null);
    }

    /**
     * Chooses a load strategy. A null uri is a file error. If the content can be written, a
     * writable real file path is preferred, and the method otherwise falls back to a descriptor,
     * read-only for virtual documents. If the content cannot be written, a writable file path is
     * still used when one exists, and everything else opens read-only through a descriptor.
     */
    public PDFDocumentError open(Uri uri, String password) {
        if (uri == null) {
            return PDFDocumentError.PDFDocumentErrorFile;
        }

        DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
        // Documents from this first provider authority always open read-only through a descriptor
        // and skip every write check below.
        if ("com.google.android.apps.docs.storage".equals(uri.getAuthority())) {
            return loadByUri(uri, password, false);
        }

        boolean canWrite;
        // For this second authority, writability is whether the calling or current process holds
        // the URI write grant, instead of the general TFileUtils check.
        if ("com.microsoft.skydrive.content.StorageAccessProvider".equals(uri.getAuthority())) {
            canWrite = context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED;
        } else {
            canWrite = TFileUtils.isCanWrite(context, uri);
        }
        if (canWrite) {
            String path = TFileUtils.toPath(context, uri);
            if (TextUtils.isEmpty(path)) {
                // With no file path, isVirtual() decides the mode: read-only when it returns true,
                // writable otherwise.
                if (documentFile.isVirtual()) {
                    return loadByUri(uri, password, false);
                }
                return loadByUri(uri, password, true);
            }
            // A resolved path that is itself writable loads by path, keeping the content URI as
            // the parent. Otherwise the descriptor route is still marked writable, because the URI
            // check passed.
            File file = new File(path);
            if (TFileUtils.isCanWrite(file)) {
                return loadByAbsolutePath(uri, path, password);
            }
            return loadByUri(uri, password, true);
        } else {
            // Even without write access to the URI, direct file access to the resolved path may be
            // writable, and in that case the path route is preferred.
            String path = TFileUtils.toPath(context, uri);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (TFileUtils.isCanWrite(file)) {
                    return loadByAbsolutePath(uri, path, password);
                }
            }
            return loadByUri(uri, password, false);
        }
    }

    /**
     * Records the file name, the resolved path (which may be empty), the URI and the writable flag
     * before opening, so they are set even when loading then fails. Failures map as follows:
     * FileNotFoundException to ErrorFile, SecurityException to ErrorNoReadPermission, anything
     * else to ErrorUnknown.
     */
    private PDFDocumentError loadByUri(Uri uri, String password, boolean writable) {
        if (context == null) {
            return PDFDocumentError.PDFDocumentErrorUnknown;
        }
        DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
        this.fileName = documentFile.getName();
        this.absolutePath = TFileUtils.toPath(context, uri);
        this.uri = uri;
        this.isCanWrite = writable;
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return PDFDocumentError.PDFDocumentErrorUnknown;
            }
            // Opened read-only even when writable is true, because saves open their own "rw"
            // descriptors later. detachFd gives the raw fd to the native load, so pfd no longer
            // owns or closes it.
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(this.uri, "r");
            if (pfd == null) {
                return PDFDocumentError.PDFDocumentErrorNoReadPermission;
            }
            return open(pfd.detachFd(), password);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return PDFDocumentError.PDFDocumentErrorFile;
        } catch (SecurityException e) {
            return PDFDocumentError.PDFDocumentErrorNoReadPermission;
        } catch (Exception e) {
            return PDFDocumentError.PDFDocumentErrorUnknown;
        }
    }

    /**
     * An empty path returns ErrorFile before any state is changed. After that check, the name,
     * path, URI and writable flag are recorded first, as in loadByUri.
     */
    private PDFDocumentError loadByAbsolutePath(Uri parentUri, String path, String password) {
        if (context == null) {
            return PDFDocumentError.PDFDocumentErrorUnknown;
        }
        if (TextUtils.isEmpty(path)) {
            return PDFDocumentError.PDFDocumentErrorFile;
        }
        DocumentFile documentFile = DocumentFile.fromFile(new File(path));
        this.fileName = documentFile.getName();
        this.absolutePath = path;
        // Without a parent URI, the URI is built from the path and writability is checked against
        // that URI.
        if (parentUri == null) {
            this.uri = TFileUtils.toUri(path);
            this.isCanWrite = TFileUtils.isCanWrite(context, uri);
        } else {
            // A writable parent URI is kept as the document URI, so later saves write back through
            // it. Otherwise the path-derived URI and its own check are used instead.
            if (TFileUtils.isCanWrite(context, parentUri)) {
                this.uri = parentUri;
                this.isCanWrite = true;
            } else {
                this.uri = TFileUtils.toUri(path);
                this.isCanWrite = TFileUtils.isCanWrite(context, uri);
            }
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return PDFDocumentError.PDFDocumentErrorUnknown;
            }
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
            if (pfd == null) {
                return PDFDocumentError.PDFDocumentErrorNoReadPermission;
            }
            return open(pfd.detachFd(), password);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return PDFDocumentError.PDFDocumentErrorFile;
        } catch (SecurityException e) {
            return PDFDocumentError.PDFDocumentErrorNoReadPermission;
        } catch (Exception e) {
            return PDFDocumentError.PDFDocumentErrorUnknown;
        }
    }

    /**
     * Loads with no password, equivalent to passing null.
     */
    private PDFDocumentError open(int fd) {
        return open(fd, null);
    }

    /**
     * Core loader shared by all open variants and by reload. The whole sequence runs under the
     * native lock, so a concurrent page fetch or save cannot observe a half-loaded document.
     */
    private PDFDocumentError open(int fd, String password) {
        PDFDocumentError result;
        synchronized (getNativeAccessLock()) {
            // A load over an existing handle throws only when that handle still reports locked.
            // Otherwise native loading goes ahead.
            if (docPtr != 0) {
                if (isLocked()) {
                    throw new IllegalStateException("Can't open the document twice!");
                }
            }
            int code = nativeLoadDocument(fd, password);
            result = PDFDocumentError.toEnum(code);
            if (result == PDFDocumentError.PDFDocumentErrorSuccess) {
                // On success: size the page cache by the page count, preload bookmarks, mark
                // repaired files read-only, keep a non-empty password for reload, then clear the
                // reload and change flags. A failed load leaves these fields as they were.
                int pageCount = getPageCount();
                this.pages = new ConcurrentHashMap<>(pageCount);
                getBookmarks();
                if (hasRepaired()) {
                    isCanWrite = false;
                }
                if (!TextUtils.isEmpty(password)) {
                    this.password = password;
                }
                this.shouleReloadDocument = false;
                clearChanges();
            }
        }
        return result;
    }

    /**
     * <p>
     * Loads the document from the given file descriptor without preloading its bookmarks.
     * </p>
     */
    public PDFDocumentError openWithoutPreload(ParcelFileDescriptor pfd, String pwd) {
        // Same sequence as open(int, String) but without getBookmarks, so bookmarks stay null
        // until first requested. The descriptor is detached, so closing pfd afterwards does not
        // close the fd handed to native code.
        PDFDocumentError result;
        synchronized (getNativeAccessLock()) {
            if (docPtr != 0) {
                if (isLocked()) {
                    throw new IllegalStateException("Can't open the document twice!");
                }
            }
            int code = nativeLoadDocument(pfd.detachFd(), pwd);
            result = PDFDocumentError.toEnum(code);
            if (result == PDFDocumentError.PDFDocumentErrorSuccess) {
                int pageCount = getPageCount();
                this.pages = new ConcurrentHashMap<>(pageCount);
                if (hasRepaired()) {
                    isCanWrite = false;
                }
                if (!TextUtils.isEmpty(pwd)) {
                    this.password = pwd;
                }
                this.shouleReloadDocument = false;
                clearChanges();
            }
        }
        return result;
    }

    public PDFDocumentError reload() {
        // Reuses the password stored by the last successful open or returned by getPassword.
        return reload(password);
    }

    /**
     * Reopens the stored uri read-only and runs the full load again, as needed after saves that
     * closed the document. A SecurityException maps to ErrorSecurity here, whereas the initial
     * loads map it to ErrorNoReadPermission.
     */
    public PDFDocumentError reload(String password) {
        ParcelFileDescriptor pfd;
        try {
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd == null) {
                return PDFDocumentError.PDFDocumentErrorNoReadPermission;
            }
        } catch (FileNotFoundException e) {
            return PDFDocumentError.PDFDocumentErrorFile;
        } catch (SecurityException e) {
            return PDFDocumentError.PDFDocumentErrorSecurity;
        }
        return open(pfd.detachFd(), password);
    }

    public boolean shouleReloadDocument() {
        return shouleReloadDocument;
    }

    /**
     * <p>Check whether the document has been unlocked with the owner password</p>
     *
     * @return Returns the true if owner password to unlock otherwise returns the false.
     */
    public boolean checkOwnerUnlocked() {
        // Every native query below first checks isValid, so a closed or never-loaded document
        // answers false instead of passing a zero handle to native code.
        if (!isValid()) {
            return false;
        }
        return nativeCheckOwnerUnlocked(docPtr);
    }

    public boolean checkOwnerPassword(String password) {
        if (!isValid()) {
            return false;
        }
        return nativeCheckOwnerPassword(docPtr, password);
    }


    /** Check whether the document is encrypted. */
    public boolean isEncrypted() {
        if (!isValid()) {
            return false;
        }
        return nativeIsEncrypted(docPtr);
    }

    public boolean isImageDoc() {
        if (!isValid()) {
            return false;
        }
        return nativeIsImageDoc(docPtr);
    }

    public Uri getUri() {
        return uri;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getAbsolutePath() {
        return this.absolutePath;
    }

    /**
     * Cached after the first call, with -1 meaning not fetched. The native call takes no document
     * handle, so this works before a document is loaded. close resets the cache.
     */
    public int getMajorVersion() {
        if (majorVersion != -1) {
            return majorVersion;
        }
        majorVersion = nativeGetMajorVersion();
        return majorVersion;
    }

    public int getMinorVersion() {
        if (minorVersion != -1) {
            return minorVersion;
        }
        minorVersion = nativeGetMinorVersion();
        return minorVersion;

    }

    /**
     * Get accurate version numbers.
     */
    public int getReVersion() {
        // The string from native code is cached and parsed once. A non-numeric string yields 0,
        // while a null string leaves reVersion at -1, so the next call queries native code again.
        if (reVersion != -1) {
            return reVersion;
        }
        if (reVersionStr == null) {
            reVersionStr = nativeGetReVersion();
        }

        if (reVersionStr != null) {
            try {
                reVersion = Integer.parseInt(reVersionStr);
            } catch (NumberFormatException e) {
                reVersion = 0;
            }
        }
        return reVersion;
    }

    public String getBuildTag() {
        // Re-queried while the cached tag is null or empty.
        if (TextUtils.isEmpty(buildTag)) {
            buildTag = nativeGetBuildTag();
        }
        return buildTag;
    }

    /**
     * <p>Indicates whether the {@link CPDFDocument} has been closed or destroyed</p>
     * <p>When the associated {@link CPDFDocument} gets destroy, this object will
     * also be marked as invalid and no further functional call should be made on it.
     *
     * @return it returns true if the {@link CPDFDocument}is valid or false otherwise
     */
    public boolean isValid() {
        return docPtr != 0;
    }

    /**
     * Reports false for an invalid document. open(int, String) uses it to decide whether loading
     * over an existing handle must throw.
     */
    public boolean isLocked() {
        if (!isValid()) {
            return false;
        }
        return nativeIsLocked(docPtr);
    }

    /**
     * Returns the password kept from open if one was given. Otherwise it asks native code once and
     * caches the answer, which can itself be null or empty.
     */
    public String getPassword() {
        if (!isValid()) {
            return null;
        }
        if (password == null) {
            password = nativeGetPassword(docPtr);
        }
        return password;
    }

    public boolean isCanWrite() {
        return this.isCanWrite;
    }

    /**
     * Defaults to an incremental save back into the opened file. On an invalid document it returns
     * false before the writability check can throw.
     */
    public boolean save() throws CPDFDocumentException {
        if (!isValid()) {
            return false;
        }
        return save(PDFDocumentSaveType.PDFDocumentSaveIncremental);
    }

    public boolean save(PDFDocumentSaveType type) throws CPDFDocumentException {
        return save(type, false);
    }

    /**
     * Needs a loaded, writable document. Incremental saves write straight into the source
     * descriptor when native code allows it, and every other case goes through a temporary copy. A
     * SecurityException anywhere becomes CANNOT_WRITE.
     */
    public boolean save(PDFDocumentSaveType type, boolean removeUnusedObjects) throws CPDFDocumentException {
        if (!isValid()) {
            return false;
        }
        if (!isCanWrite) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
        }
        try {
            switch (type) {
                case PDFDocumentSaveIncremental:
                    // Incremental writing needs the source opened "rw". The descriptor is not
                    // detached, so it is closed after the native call, and the document stays open
                    // because the type is incremental.
                    if (canSaveIncrementally()) {
                        try {
                            ContentResolver resolver = context.getContentResolver();
                            ParcelFileDescriptor pfd = resolver.openFileDescriptor(this.uri, "rw");
                            if (pfd == null) {
                                throw new CPDFDocumentException(CPDFDocumentException.ErrType.FILE_NOT_FOUND);
                            }
                            // The descriptor stays with pfd and is closed after native returns,
                            // and the incremental save leaves the document open.
                            try {
                                return save(pfd.getFd(), type, removeUnusedObjects);
                            } finally {
                                try {
                                    pfd.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (FileNotFoundException e) {
                            throw new CPDFDocumentException(CPDFDocumentException.ErrType.FILE_NOT_FOUND);
                        }
                    } else {
                        // When native code refuses incremental saving, the whole document is
                        // rewritten through a temp file instead. That closes the document and sets
                        // shouleReloadDocument.
                        return saveByTempFile(type, removeUnusedObjects);
                    }
                // Both of these rewrite the file through a temp copy. RemoveSecurity additionally
                // strips encryption through saveAs.
                case PDFDocumentSaveNoIncremental:
                case PDFDocumentSaveRemoveSecurity:
                    return saveByTempFile(type, removeUnusedObjects);
                default:
                    throw new CPDFDocumentException(CPDFDocumentException.ErrType.INVALID_PARAMETER);
            }
        } catch (SecurityException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
        }
    }

    /**
     * Copies the source into the cache directory, saves incrementally into that copy, copies the
     * result back over the source URI, then deletes the copy. Any copy or open failure deletes the
     * temp file before returning or rethrowing.
     */
    private boolean saveAsCopyByIncreamental() throws CPDFDocumentException {
        String path = context.getCacheDir().getAbsolutePath();
        // The name embeds the current time in milliseconds and the document's file name. For
        // example, time 123 and "a.pdf" give "save-123-a.pdf", so repeated saves do not collide.
        String name = String.format("save-%d-%s", System.currentTimeMillis(), this.fileName);
        File file = TFileUtils.createWritableFile(path, name);
        if (file == null) {
            return false;
        }
        Uri saveUri = DocumentFile.fromFile(file).getUri();
        try {
            boolean result = TFileUtils.copyByUri(context, this.uri, saveUri);
            if (!result) {
                return false;
            }
        } catch (CPDFDocumentException e) {
            if (file.exists()) {
                file.delete();
            }
            throw e;
        }

        boolean result;
        ParcelFileDescriptor pfd = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            pfd = resolver.openFileDescriptor(saveUri, "rw");
            // save(int, Incremental) clears the change flag on success and leaves the document
            // open, because the type is incremental.
            result = save(pfd.getFd(), PDFDocumentSaveType.PDFDocumentSaveIncremental);
            if (!result) {
                return false;
            }
        } catch (FileNotFoundException e) {
            if (file.exists()) {
                file.delete();
            }
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.FILE_NOT_FOUND);
        } catch (SecurityException e) {
            if (file.exists()) {
                file.delete();
            }
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // markChangedIf after copying back sets the change flag again when the copy succeeded.
        result = TFileUtils.copyByUri(context, saveUri, this.uri);
        if (file.exists()) {
            file.delete();
        }
        markChangedIf(result);
        return result;
    }

    /**
     * Writes a full copy to a temp file in the cache directory, copies it over the original URI,
     * and then deletes the temp file. The source file is only overwritten after the full save has
     * succeeded.
     */
    private boolean saveByTempFile(PDFDocumentSaveType type, boolean removeUnusedObjects) throws CPDFDocumentException {
        String path = context.getCacheDir().getAbsolutePath();
        String name = String.format("save-%d-%s", System.currentTimeMillis(), this.fileName);
        File file = TFileUtils.createWritableFile(path, name);
        if (file == null) {
            return false;
        }
        Uri saveUri = DocumentFile.fromFile(file).getUri();
        try {
            // This saveAs ends in save(int, type) with a non-incremental type, so on success the
            // native document is already closed and shouleReloadDocument is true before the
            // copy-back starts.
            boolean result = saveAs(saveUri, type == PDFDocumentSaveType.PDFDocumentSaveRemoveSecurity, removeUnusedObjects);
            if (!result) {
                return false;
            }
        } catch (CPDFDocumentException e) {
            if (file.exists()) {
                file.delete();
            }
            throw e;
        }
        // The temp file is deleted whether or not the copy succeeds. The return value is the copy
        // result alone.
        boolean result = TFileUtils.copyByUri(context, saveUri, this.uri);
        if (file.exists()) {
            file.delete();
        }
        return result;
    }

    /**
     * Get document compression optimization options.
     *
     * @return  {@link CPDFOptimizeOptions}.
     */
    public CPDFOptimizeOptions getOptimizeOptions() {
        // Returns a deep copy, so callers must pass their edited copy to setOptimizeOptions for
        // the change to take effect.
        return new CPDFOptimizeOptions(optimizeOptions);
    }

    /**
     * Set document compression optimization options.
     *
     * @param options  Compression options.
     */
    public boolean setOptimizeOptions(CPDFOptimizeOptions options) {
        // Copies the argument before handing it to native code, so later caller edits cannot alter
        // the stored state. The stored options change only when native code accepts them, and null
        // or an invalid document returns false.
        if(options == null) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            if(!isValid()) {
                return false;
            }
            CPDFOptimizeOptions optimizeOptions = new CPDFOptimizeOptions(options);
            boolean result = nativeSetOptimizeOptions(docPtr, optimizeOptions);
            if(result) {
                this.optimizeOptions = optimizeOptions;
            }
            return result;
        }
    }

    /**
     * Save document compressed output.
     *
     * @param  quality  Compression level.
     */
    public boolean saveAsCompressOptimize(String newFilepath, int quality) throws CPDFDocumentException {
        // Passes a null listener, so no progress updates are delivered.
        return saveAsCompressOptimize(newFilepath, quality, null);
    }

    /**
     * Save document compressed output.
     *
     * @param  newFilepath  The Compressed file output path.
     * @param  level  Compression level.
     */
    public boolean saveAsCompressOptimize(String newFilepath, PDFDocumentCompressLevel level, CompressListener compressListener) throws CPDFDocumentException {
        // Unwraps the level to its quality number. For example, MEDIUM passes 90.
        return saveAsCompressOptimize(newFilepath, level.quality, compressListener);
    }

    /**
     * Save document compressed output.
     *
     * @param newFilepath  The Compressed file output path.
     * @param quality  Compression level.
     */
    public boolean saveAsCompressOptimize(String newFilepath, int quality, CompressListener compressListener) throws CPDFDocumentException {
        // Validates the quality, creates the target file, refuses the document's own path, then
        // compresses into a fresh file. Success closes the document and asks the caller to reload
        // it.
        if (!isValid()) {
            return false;
        }
        // The range is open at zero and closed at 120. For example, 0 and 121 throw
        // INVALID_PARAMETER, while 1 and 120 pass.
        if(quality <= 0 || quality > 120) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.INVALID_PARAMETER, "The quality must be between (0,120]");
        }
        if (!TFileUtils.checkAndCreateWritableFile(newFilepath)) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.INVALID_PARAMETER);
        }
        if (TextUtils.equals(newFilepath, this.absolutePath)) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_SAVEAS_CURRENTFILE);
        }

        // The file just created by the check is deleted, then opened again through its file URI in
        // "rw" mode, so the output starts empty.
        new File(newFilepath).delete();
        DocumentFile outputFile = DocumentFile.fromFile(new File(newFilepath));
        Uri outputUri = outputFile.getUri();

        ParcelFileDescriptor pfd = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            pfd = resolver.openFileDescriptor(outputUri, "rw");
            synchronized (getNativeAccessLock()) {
                // The stored options are pushed again right before compressing, so the save uses
                // the last accepted options even if native state changed since then.
                nativeSetOptimizeOptions(docPtr, optimizeOptions);
                int fd = pfd.getFd();
                boolean result = nativeSaveAsCompressOptimize(docPtr, quality, fd, compressListener);
                // Clearing changes and closing happen inside the lock, so no other thread sees a
                // valid handle to a document that was just rewritten.
                if (result) {
                    shouleReloadDocument = true;
                    clearChanges();
                    this.close();
                }
                return result;

            }
        } catch (FileNotFoundException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.FILE_NOT_FOUND);
        } catch (SecurityException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
        } finally {
            // The descriptor was not detached, so this close releases the fd after native code has
            // finished with it.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps unused objects; see the three-argument overload.
     */
    public boolean save(int fd, PDFDocumentSaveType type) {
        return save(fd, type, false);
    }

    /**
     * Writes the document to an already-open descriptor. The caller keeps ownership of fd. Any
     * type other than incremental closes the native document on success and sets
     * shouleReloadDocument, so later calls on this object see isValid() false until reload.
     */
    public boolean save(int fd, PDFDocumentSaveType type, boolean removeUnusedObjects) {
        synchronized (getNativeAccessLock()) {
            if (!isValid()) {
                return false;
            }
            boolean result = nativeSaveAsCopy(docPtr, fd, type.id, removeUnusedObjects);
            // Closing happens before clearChanges. clearChanges only resets the Java flag, so it
            // still runs after the handle is gone.
            if (result && type != PDFDocumentSaveType.PDFDocumentSaveIncremental) {
                shouleReloadDocument = true;
                close();
            }
            if (result) {
                clearChanges();
            }
            return result;
        }
    }

    /**
     * Path-based counterpart of save(int, ...). It also flags a reload after non-incremental
     * saves, but it does not close the native document.
     */
    private boolean save(String path, PDFDocumentSaveType type, boolean removeUnusedObjects) {
        synchronized (getNativeAccessLock()) {
            if (!isValid()) {
                return false;
            }
            boolean result = nativeSaveAsByFilePath(docPtr, path, type.id);
            if (result && type != PDFDocumentSaveType.PDFDocumentSaveIncremental) {
                shouleReloadDocument = true;
            }
            if (result) {
                clearChanges();
            }
            return result;
        }
    }

    public boolean saveAs(String filePath, boolean removeSecurity) throws CPDFDocumentException {
        // Goes through the descriptor path, so a successful save closes the document.
        return fontSubsetSaveAs(filePath, removeSecurity, false);
    }

    /**
     * Builds a file URI for the target and saves through an "rw" descriptor as a full rewrite,
     * with or without security. Checks run in this order: document valid, target file creatable
     * (else INVALID_PARAMETER), target not the current path (else CANNOT_SAVEAS_CURRENTFILE).
     */
    private boolean fontSubsetSaveAs(String filePath, boolean removeSecurity, boolean removeUnusedObjects) throws CPDFDocumentException {
        if (!isValid()) {
            return false;
        }
        boolean result = TFileUtils.checkAndCreateWritableFile(filePath);
        if (!result) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.INVALID_PARAMETER);
        }
        if (TextUtils.equals(filePath, this.absolutePath)) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_SAVEAS_CURRENTFILE);
        }
        DocumentFile outputFile = DocumentFile.fromFile(new File(filePath));
        ParcelFileDescriptor pfd = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            pfd = resolver.openFileDescriptor(outputFile.getUri(), "rw");
            result = save(pfd.getFd(), removeSecurity ? PDFDocumentSaveType.PDFDocumentSaveRemoveSecurity : PDFDocumentSaveType.PDFDocumentSaveNoIncremental, removeUnusedObjects);
        } catch (FileNotFoundException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.FILE_NOT_FOUND);
        } catch (SecurityException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public boolean saveAs(Uri uri, boolean removeSecurity) throws CPDFDocumentException {
        return saveAs(uri, removeSecurity, false);
    }

    /**
     * Saves to another URI as a full rewrite. Null throws INVALID_PARAMETER, and the document's
     * own URI throws CANNOT_SAVEAS_CURRENTFILE. On success the document is closed by save(int,
     * ...).
     */
    public boolean saveAs(Uri uri, boolean removeSecurity, boolean removeUnusedObjects) throws CPDFDocumentException {
        if (!isValid()) {
            return false;
        }
        if (uri == null) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.INVALID_PARAMETER);
        }
        if (uri.equals(this.uri)) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_SAVEAS_CURRENTFILE);
        }
        // When the URI reports no write access, the method falls back to its file path. The path
        // must be non-empty, the file must exist and must be writable, and then the URI is
        // replaced by that file's URI.
        if (!TFileUtils.isCanWrite(context, uri)) {
            String filePath = TFileUtils.toPath(context, uri);
            if (TextUtils.isEmpty(filePath)) {
                throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
            }
            File file = new File(filePath);
            if (!file.exists() || !TFileUtils.isCanWrite(file)) {
                throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
            }
            uri = DocumentFile.fromFile(file).getUri();
        }
        ParcelFileDescriptor pfd = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            pfd = resolver.openFileDescriptor(uri, "rw");
            return save(pfd.getFd(), removeSecurity ? PDFDocumentSaveType.PDFDocumentSaveRemoveSecurity : PDFDocumentSaveType.PDFDocumentSaveNoIncremental, removeUnusedObjects);
        } catch (FileNotFoundException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.FILE_NOT_FOUND);
        } catch (SecurityException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean saveAs(String filePath, boolean removeSecurity, boolean absolutePath) throws CPDFDocumentException {
        return saveAs(filePath, removeSecurity, absolutePath, false);
    }

    /**
     * With absolutePath true, native code writes directly to filePath and the document stays open,
     * only flagged for reload. With false, the call goes through the descriptor route, which
     * closes the document on success.
     */
    public boolean saveAs(String filePath, boolean removeSecurity, boolean absolutePath, boolean removeUnusedObjects) throws CPDFDocumentException {
        if (absolutePath) {
            if (!isValid()) {
                return false;
            }
            boolean result = TFileUtils.checkAndCreateWritableFile(filePath);
            if (!result) {
                throw new CPDFDocumentException(CPDFDocumentException.ErrType.INVALID_PARAMETER);
            }
            if (TextUtils.equals(filePath, this.absolutePath)) {
                throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_SAVEAS_CURRENTFILE);
            }
            return save(filePath, removeSecurity ? PDFDocumentSaveType.PDFDocumentSaveRemoveSecurity : PDFDocumentSaveType.PDFDocumentSaveNoIncremental, removeUnusedObjects);
        } else {
            return fontSubsetSaveAs(filePath, removeSecurity, removeUnusedObjects);
        }
    }

    /**
     * Passes the native result through unchanged and sets the change flag only when it is true.
     */
    private boolean markChangedIf(boolean modified) {
        if (modified) {
            markChanged();
        }
        return modified;
    }

    /**
     * <p>Set the owner password. </p>
     */
    public boolean setOwnerPassword(String ownerPassword) {
        if (!isValid()) {
            return false;
        }
        // The new password is recorded natively and only reaches the file on the next save.
        return markChangedIf(nativeSetOwnerPassword(docPtr, ownerPassword));
    }

    /**
     * <p>Set the user password. </p>
     */
    public boolean setUserPassword(String userPassword) {
        if (!isValid()) {
            return false;
        }
        return markChangedIf(nativeSetUserPassword(docPtr, userPassword));
    }

    /**
     * ownerPermission is passed as native code's revision argument. For an invalid document the
     * result is false.
     */
    public boolean checkPassword(String password, boolean ownerPermission) {
        if (!isValid()) {
            return false;
        }
        return nativeCheckPassword(docPtr, password, ownerPermission);
    }

    public int getPageCount() {
        if (!isValid()) {
            return 0;
        }
        // Returns 0 for an invalid document, so loops over pages simply do not run.
        return nativeGetPageCount(docPtr);
    }

    /**
     * <p>Get the index of a page. </p>
     *
     * @param page The page to be queried, the page should be belong to this {@link CPDFDocument}.
     *
     * @return Return the index of a page.
     */
    public int indexOfPage(CPDFPage page) {
        // Returns -1 for a null page or an invalid document. Otherwise the index comes from native
        // code.
        if (page == null) {
            return -1;
        }
        if (!isValid()) {
            return -1;
        }
        return nativeGetPageIndex(docPtr, page);
    }

    /**
     * <p>get the size of a page</p>
     *
     * @param index Page index, starting from 0.
     */
    public RectF getPageSize(int index) {
        if (!isValid()) {
            return null;
        }
        // Returns null for an invalid document. Native code decides what an out-of-range index
        // returns.
        return nativeGetPageSize(docPtr, index);
    }

    public String getPageLabel(int index) {
        if (!isValid()) {
            return null;
        }
        return nativeGetPageLabel(docPtr, index);
    }

    /**
     * <p>获取当前文档对应的文档背景。</p>
     *
     * @see CPDFBackground
     */
    public CPDFBackground getBackground() {
        // Each call builds a new wrapper and attaches it to this document. It is neither cached
        // nor tracked for release.
        if (!isValid()) {
            return null;
        }
        CPDFBackground background = nativeGetBackground(docPtr);
        if (background != null) {
            background.attachDocument(this);
        }
        return background;

    }

    /**
     * <p>获取当前文档对应的文档页眉页脚。</p>
     *
     * @see CPDFHeaderFooter
     */
    public CPDFHeaderFooter getHeaderFooter() {
        if (!isValid()) {
            return null;
        }
        // Same pattern as getBackground: a new wrapper on every call, attached only when native
        // code returned one.
        CPDFHeaderFooter headerFooter = nativeGetHeaderFooter(docPtr);
        if (headerFooter != null) {
            headerFooter.attachDocument(this);
        }
        return headerFooter;
    }

    /**
     * <p>获取对应的Bates</p>
     *
     * @see CPDFBates
     */
    public CPDFBates getBates() {
        if (!isValid()) {
            return null;
        }
        // Same uncached, attach-on-return pattern as the background and header/footer getters.
        CPDFBates bates = nativeGetBates(docPtr);
        if (bates != null) {
            bates.attachDocument(this);
        }
        return bates;
    }

    /**
     * <p>为当前文档创建一个新的水印。</p>
     *
     * @param type The type of the new watermark to be created.
     *
     * @return Returns the created watermark if the source params are valid and the method executes successfully,
     * otherwise returns null.
     *
     * @see CPDFWatermark
     */
    public CPDFWatermark createWatermark(CPDFWatermark.Type type) {
        // The new watermark is attached and added to the watermarks list, so releaseAllWatermarks
        // and close release it later.
        if (!isValid()) {
            return null;
        }

        CPDFWatermark watermark = nativeCreateWatermark(docPtr, type.id);
        if (watermark == null) {
            return null;
        }
        watermark.attachDocument(this);
        watermarks.add(watermark);
        return watermark;
    }

    /**
     * <p>获取文档中的水印对象</p>
     * 水印个数可以通过{@link CPDFDocument#getWatermarkCount() getWatermarkCount}接口获取。
     *
     * @param index Watermark index, starting from 0.
     *
     * @return Returns the watermark if the source params are valid and the method executes successfully,
     * otherwise returns null.
     */
    public CPDFWatermark getWatermark(int index) {
        if (!isValid()) {
            return null;
        }
        // Out-of-range indices return null without a native call. Each successful call adds
        // another wrapper to the watermarks list, even when the same index is fetched again.
        if (index >= 0 && index < getWatermarkCount()) {
            CPDFWatermark watermark = nativeGetWatermark(docPtr, index);
            if (watermark == null) {
                return null;
            }
            watermark.attachDocument(this);
            watermarks.add(watermark);
            return watermark;
        }
        return null;
    }

    /**
     * 获取文档中的水印个数。
     *
     * @return Returns the count of watermarks
     */
    public int getWatermarkCount() {
        if (!isValid()) {
            return 0;
        }
        return nativeGetWatermarkCount(docPtr);
    }

    /**
     * <p>获取当前文档的信息(字符串内容)</p>
     *
     * @see CPDFInfo
     * @see CPDFDocument#setInfo(CPDFInfo)
     */
    public CPDFInfo getInfo() {
        if (!isValid()) {
            return null;
        }
        // Re-fetched from native code on every call. tpdfInfo only holds the latest copy until
        // close clears it.
        tpdfInfo = nativeGetInfo(docPtr);
        return tpdfInfo;
    }

    /**
     * <p>设置当前文档的信息。</p>
     *
     * @see CPDFInfo
     * @see CPDFDocument#getInfo()
     */
    public boolean setInfo(CPDFInfo info) {
        // Passes each CPDFInfo field, including its date strings, to native code unchanged. A null
        // info returns false.
        if (!isValid() || info == null) {
            return false;
        }
        return markChangedIf(
                nativeSetInfo(docPtr, info.getTitle(), info.getAuthor(), info.getSubject(), info.getCreator(),
                        info.getProducer(), info.getCreationDate(), info.getModificationDate(), info.getKeywords()));
    }

    /**
     * Cached after the first native fetch. releaseAllOutlines clears the cache after
     * page-structure changes, and the next call fetches the root again.
     */
    public CPDFOutline getOutlineRoot() {
        if (!isValid()) {
            return null;
        }
        if (outlineRoot != null) {
            return outlineRoot;
        }
        outlineRoot = nativeGetOutlineRoot(docPtr);
        if (outlineRoot != null) {
            outlineRoot.attachDocument(this);
        }
        return outlineRoot;
    }

    /**
     * <p>Creates a new outline root, releasing the previous one.</p>
     */
    public CPDFOutline newOutlineRoot() {
        // The old root wrapper is released before the native root is replaced, so it cannot be
        // used afterwards. The change flag is set only when a new root was returned.
        if (!isValid()) {
            return null;
        }
        if (outlineRoot != null) {
            outlineRoot.release();
        }
        outlineRoot = nativeNewOutlineRoot(docPtr);
        if (outlineRoot != null) {
            outlineRoot.attachDocument(this);
            markChanged();
        }
        return outlineRoot;
    }

    /**
     * <p>Obtain the corresponding page according to the page index. </p>
     *
     * @param index Page index, starting from 0.
     */
    public CPDFPage pageAtIndex(int index) {
        // Fast path: a valid cached wrapper is returned without taking the lock. On a miss, the
        // page is fetched, attached and cached under the lock. A failed fetch returns null and
        // nothing is cached.
        if (!isValid()) {
            return null;
        }
        CPDFPage page = null;
        if (pages != null) {
            page = pages.get(index);
        }
        // The docPtr check repeats isValid, because another thread may have closed the document
        // since the check at the top.
        if ((page != null && page.isValid()) || docPtr == 0) {
            return page;
        }
        synchronized (getNativeAccessLock()) {
            page = nativeGetPage(docPtr, index);
            if (page != null) {
                page.attachDocument(this);
                pages.put(index, page);
            }
        }
        return page;
    }


    /**
     * Reloads a single page at the specified index and updates the cache.
     *
     * This method removes the existing page at the given index from the cache (if exists),
     * forces native code to reload that page, wraps the new native page into a CPDFPage,
     * attaches it to this document, and puts it back into the pages cache.
     *
     * @param pageIndex The 0-based index of the page to reload.
     * @return The newly loaded CPDFPage instance, or null if reload failed or document is invalid.
     */
    public CPDFPage reloadPageAtIndex(int pageIndex) {
        if (!isValid()) {
            return null;
        }
        CPDFPage page = null;
        // The cache entry is removed and the native page closed inside the lock, so no other
        // locked caller can reach the old native page between the close and the reload.
        synchronized (getNativeAccessLock()) {
            // Remove existing cached page first
            if (pages != null) {
                page = pages.remove(pageIndex);
            }

            // Ask native to close the page data
            nativeClosePage(docPtr, pageIndex);

            // The old wrapper is released only after the native close, and its cache entry is
            // already gone.
            if (page != null) {
                page.releaseFromDocumentPageCache();
            }

            // Now retrieve a fresh page from native
            page = nativeGetPage(docPtr, pageIndex);
            if (page != null) {
                // Attach the newly loaded page to the document
                page.attachDocument(this);
                // Cache the new page
                if (pages != null) {
                    pages.put(pageIndex, page);
                }
            }
        }
        return page;
    }

    /**
     * Copies a page from the source index to the target index.
     * <p>
     * This method creates a new page by copying the content of the specified
     * source page and inserting it at the target index.
     * </p>
     *
     * @param sourceIndex The zero-based index of the page to be copied.
     * @param targetIndex The zero-based index where the copied page should be inserted.
     * @return The newly created page instance.
     */
    public CPDFPage copyPage(int sourceIndex, int targetIndex) {
        // Copies the page at sourceIndex into position targetIndex. Every cached page is dropped
        // first, because the insert shifts the pages at or after targetIndex. On success the copy
        // is cached at its new index.
        if (!isValid()) {
            return null;
        }
        CPDFPage newPage = null;
        synchronized (getNativeAccessLock()) {
            int pageCount = nativeGetPageCount(docPtr);
            // The target index may be 0 (first page) or the page count (after the last page).
            if (sourceIndex < 0 || sourceIndex >= pageCount || targetIndex < 0 || targetIndex > pageCount) {
                return null;
            }
            // Released before the native copy, while old indices still match their wrappers.
            releaseAllPages();
            newPage = nativeCopyPage(docPtr, sourceIndex, targetIndex);
            if (newPage != null) {
                newPage.attachDocument(this);
                if (pages != null) {
                    pages.put(targetIndex, newPage);
                }
                // Outlines, bookmarks and watermarks may hold page references that shifted, so all
                // three caches are dropped after a successful copy.
                releaseAllOutlines();
                releaseAllBookmarks();
                releaseAllWatermarks();
                markChanged();
            }
            return newPage;
        }
    }

    /**
     * Inserts a blank page of the given size at the given index.
     */
    public CPDFPage insertBlankPage(int pageIndex, float pageWidth, float pageHeight) {
        // After a successful native insert, every cached wrapper keyed at or after pageIndex
        // refers to a shifted page, so all caches are released before the new page is fetched. For
        // example, inserting at 2 in a 5-page document moves old pages 2 to 4 to indices 3 to 5.
        if (!isValid()) {
            return null;
        }
        if (docPtr != 0 && nativeInsertPage(docPtr, pageIndex, pageWidth, pageHeight)) {
            releaseAllOutlines();
            releaseAllBookmarks();
            releaseAllWatermarks();
            releaseAllPages();
            CPDFPage page = nativeGetPage(docPtr, pageIndex);
            if (page != null) {
                page.attachDocument(this);
                pages.put(pageIndex, page);
                markChanged();
                return page;
            }
        }
        return null;
    }

    /**
     * @see PDFDocumentImageMode#PDFDocumentImageModeScaleAspectFit
     */
    public CPDFPage insertPageWithImage(int pageIndex, float pageWidth, float pageHeight, int image) {
        // Uses ScaleAspectFit for the image; the image argument is passed to native code as an
        // int.
        return insertPageWithImage(pageIndex, pageWidth, pageHeight, image, PDFDocumentImageMode.PDFDocumentImageModeScaleAspectFit);
    }

    /**
     * @see PDFDocumentImageMode
     */
    public CPDFPage insertPageWithImage(int pageIndex, float pageWidth, float pageHeight, int image, PDFDocumentImageMode imageMode) {
        if (!isValid()) {
            return null;
        }
        // Same insert-then-reset sequence as insertBlankPage, with the image placed according to
        // imageMode.id.
        if (docPtr != 0 && nativeInsertPageWithImage(docPtr, pageIndex, pageWidth, pageHeight, image, imageMode.id)) {
            releaseAllOutlines();
            releaseAllBookmarks();
            releaseAllWatermarks();
            releaseAllPages();
            CPDFPage page = nativeGetPage(docPtr, pageIndex);
            if (page != null) {
                page.attachDocument(this);
                pages.put(pageIndex, page);
                markChanged();
                return page;
            }
        }
        return null;
    }

    /**
     * @see PDFDocumentImageMode#PDFDocumentImageModeScaleAspectFit
     */
    public CPDFPage insertPageWithImagePath(int pageIndex, float pageWidth, float pageHeight, String imagePath) {
        // Uses ScaleAspectFit for the image file.
        return insertPageWithImagePath(pageIndex, pageWidth, pageHeight, imagePath,PDFDocumentImageMode.PDFDocumentImageModeScaleAspectFit);
    }

    /**
     * <p>插入页面并让其内容为一张图片。</p>
     *
     * @param pageIndex 待插入的图片索引，从0开始。
     * @param pageWidth 待插入的所在页面的宽度。
     * @param pageHeight 待插入的所在页面的高度。
     * @param imagePath 待插入图片的文件路径。
     * @param imageMode {@link PDFDocumentImageMode}
     */
    public CPDFPage insertPageWithImagePath(int pageIndex, float pageWidth, float pageHeight, String imagePath, PDFDocumentImageMode imageMode) {
        if (!isValid()) {
            return null;
        }
        // Same insert-then-reset sequence as insertBlankPage. The image file is read by native
        // code from imagePath.
        if (docPtr != 0 && nativeInsertPageWidthImagePath(docPtr, pageIndex, pageWidth, pageHeight, imagePath, imageMode.id)) {
            releaseAllOutlines();
            releaseAllBookmarks();
            releaseAllWatermarks();
            releaseAllPages();
            CPDFPage page = nativeGetPage(docPtr, pageIndex);
            if (page != null) {
                page.attachDocument(this);
                pages.put(pageIndex, page);
                markChanged();
                return page;
            }
        }
        return null;
    }

    /**
     * <p>Add a page to the Page objects collection. </p>
     *
     * @param page Need to insert the page in the page collection
     * @param pageIndex The index of the destination, starting from 0.
     */
    private boolean addPage(CPDFPage page, int pageIndex) {
        // Inserts an existing valid page by its native pointer. Because indices shift after the
        // insert, every cached page wrapper is released on success.
        if (!isValid()) {
            return false;
        }
        if (page == null || !page.isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            boolean result = nativeAddPage(docPtr, page.getPagePtr(), pageIndex);
            if (result) {
                releaseAllPages();
                markChanged();
            }
            return result;
        }
    }

    /**
     * Imports specified pages from a source document into this document at the specified index.
     *
     * @param sourceDocument The document from which pages will be imported.
     * @param startPage      The first page index (inclusive) to import from the source document.
     * @param endPage        The last page index (inclusive) to import from the source document.
     * @param insertionIndex The zero-based index in this document where the imported pages should be inserted.
     * @return True if the pages were successfully imported, false otherwise.
     */
    public boolean importPages(CPDFDocument sourceDocument, int startPage, int endPage, int insertionIndex) {
        // Rejects an insertion index past the end. An index equal to the page count appends, for
        // example index 10 in a 10-page document.
        if (!isValid()) return false;
        if (sourceDocument == null) return false;
        if (insertionIndex > getPageCount()) return false;
        // The 0-based inclusive bounds become a 1-based range string. For example, startPage 0 and
        // endPage 2 give "1-3". startPage equal to endPage imports one page.
        if (startPage > endPage) return false;

        // Construct the page range in the format "startPage-endPage".
        String pageRange = String.format("%d-%d", (startPage + 1), (endPage + 1));

        // Call the native method to import pages.
        boolean result = nativeImportPages(docPtr, sourceDocument, pageRange, insertionIndex);

        // If successful, release cached data and mark the document as changed.
        if (result) {
            // Page wrappers are released without a native close, because the native pages may
            // still be valid objects at new indices.
            releaseAllOutlines();
            releaseAllBookmarks();
            releaseAllWatermarks();
            releaseCachedPageWrappers();
            markChanged();
        }

        return result;
    }

    /**
     * Imports specified pages from a source document into this document at the specified index.
     *
     * @param sourceDocument The document from which pages will be imported.
     * @param pageIndices    An array containing the zero-based indices of the pages
     *                       to import from the source document.
     * @param insertionIndex The zero-based index in this document where the imported pages
     *                       should be inserted.
     * @return True if the pages were successfully imported, false otherwise.
     */
    public boolean importPages(CPDFDocument sourceDocument, int[] pageIndices, int insertionIndex) {
        // Ensure that the current document is valid
        if (!isValid() || sourceDocument == null) {
            return false;
        }

        // Check if insertionIndex is valid
        if (insertionIndex > getPageCount()) {
            return false;
        }

        // Check if pageIndices is not empty
        if (pageIndices == null || pageIndices.length == 0) {
            return false;
        }

        // Build a comma-separated string of page numbers (1-based)
        StringBuilder pageNumbersStringBuilder = new StringBuilder();
        // Converts each 0-based index to 1-based and joins them with commas in caller order. For
        // example, {0, 4, 2} becomes "1,5,3".
        for (int i = 0, pageArrLength = pageIndices.length; i < pageArrLength; i++) {
            if (i != 0) {
                pageNumbersStringBuilder.append(",");
            }
            pageNumbersStringBuilder.append((pageIndices[i] + 1));
        }

        // Invoke the native method to import the specified pages
        boolean result = nativeImportPages(docPtr, sourceDocument, pageNumbersStringBuilder.toString(), insertionIndex);

        // If successful, release cached resources and mark the document as changed
        if (result) {
            // Unlike the range overload, this variant also drops cached annotations of loaded
            // pages before dropping their wrappers.
            releaseAllAnnotations();
            releaseAllOutlines();
            releaseAllBookmarks();
            releaseAllWatermarks();
            releaseCachedPageWrappers();
            markChanged();
        }

        return result;
    }

    /**
     * Releases the wrappers for the inclusive index range without a native close. For example,
     * start 2 and end 4 release indices 2, 3 and 4 if they are cached.
     */
    private void releaseCachedPageWrappers(int startPage, int endPage) {
        // Ensure the pages map exists and has entries; if not, there's nothing to release.
        if (pages == null || pages.size() == 0) {
            return;
        }

        // Iterate over the specified page range and release each page from cache.
        for (int index = startPage; index <= endPage; index++) {
            releaseCachedPageWrapper(index);
        }
    }

    /**
     * Releases every cached wrapper and empties the map, without asking native code to close its
     * pages.
     */
    private void releaseCachedPageWrappers() {
        // If there is no valid map or it is empty, no need to release anything.
        if (pages == null || pages.size() == 0) {
            return;
        }

        // Iterate over all cached pages and release each page from the cache.
        for (CPDFPage page : pages.values()) {
            if (page != null) {
                page.releaseFromDocumentPageCache();
            }
        }

        // Clear the pages map after releasing all entries.
        pages.clear();
    }

    /**
     * Removes a single index from the cache and releases its wrapper. A missing entry is ignored.
     */
    private void releaseCachedPageWrapper(int pageIndex) {
        // Ensure pages map exists and has entries; otherwise, no need to release anything.
        if (pages == null || pages.size() == 0) {
            return;
        }

        // Remove the page wrapper for the given page index and release it if present.
        CPDFPage page = pages.remove(pageIndex);
        if (page != null) {
            page.releaseFromDocumentPageCache();
        }
    }

    /**
     * Reflects only changes made through this class's edit methods, not native state. An invalid
     * document always reports false.
     */
    public boolean hasChanges() {
        if (!isValid()) {
            return false;
        }
        return hasChangesFromSdk;
    }

    /**
     * Ignored while the document is invalid, so a close cannot be followed by a stale true.
     */
    public void markChanged() {
        if (isValid()) {
            hasChangesFromSdk = true;
        }
    }

    public void clearChanges() {
        // Unconditional, and also called during loads and close.
        hasChangesFromSdk = false;
    }

    /**
     * <p>Deletes the pages at the given indices, starting from 0.</p>
     *
     * @param pageIndices The indices of the pages to be deleted.
     *
     * @return True if all pages were removed successfully, or false otherwise.
     */
    public boolean removePages(int[] pageIndices) {
        // Null or empty input returns false before the validity check.
        if (pageIndices == null || pageIndices.length <= 0) {
            return false;
        }
        if (!isValid()) {
            return false;
        }
        // Arrays.sort orders the caller's own array in place. Deleting from the highest index down
        // keeps the lower indices pointing at the intended pages. For example, {3, 0, 5} is sorted
        // to {0, 3, 5} and deleted in the order 5, 3, 0.
        boolean result = false;
        // sort pages
        Arrays.sort(pageIndices);
        // delete pages from the last index
        for (int i = pageIndices.length - 1; i >= 0; --i) {
            // Stops at the first failure. Pages deleted before it stay deleted, and the method
            // returns false.
            result = nativeRemovePage(docPtr, pageIndices[i]);
            if (!result) {
                break;
            }
        }

        // Caches are released even after a partial failure, because some pages may already have
        // moved.
        releaseAllOutlines();
        releaseAllBookmarks();
        releaseAllWatermarks();
        releaseAllPages();
        if (result) {
            markChanged();
        }
        return result;
    }

    public boolean exchangePage(int index1, int index2) {
        if (!isValid()) {
            return false;
        }
        // Equal indices succeed without a native call or cache change.
        if (index1 == index2) {
            return true;
        }

        // Only the two swapped indices change content, so just those two wrappers are released.
        // Pages between them keep their wrappers.
        boolean result = nativeExchangePage(docPtr, index1, index2);
        if (result) {
            releaseAllAnnotations();
            releaseAllOutlines();
            releaseAllBookmarks();
            releaseAllWatermarks();
            releaseCachedPageWrapper(index1);
            releaseCachedPageWrapper(index2);
            markChanged();
        }
        return result;
    }

    /**
     * <p>Move the page at fromIndex to toIndex.</p>
     *
     * @param fromIndex The index of the page to be moved, starting from 0.
     * @param toIndex The destination index of the page to be moved to, starting
     * from 0.
     *
     * @return True if the page move successfully, false otherwise.
     */
    public boolean movePage(int fromIndex, int toIndex) {
        if (!isValid()) {
            return false;
        }
        // Equal indices succeed without a native call.
        if (fromIndex == toIndex) {
            return true;
        }

        boolean result = nativeMovePage(docPtr, fromIndex, toIndex);
        if (result) {
            releaseAllAnnotations();
            releaseAllOutlines();
            releaseAllBookmarks();
            releaseAllWatermarks();
            // The indexes between fromIndex and toIndex have changed, so release those cached pages.
            int min = Math.min(fromIndex, toIndex);
            int max = Math.max(fromIndex, toIndex);
            // For example, moving from 2 to 6 shifts pages 3 to 6 down by one and puts the moved
            // page at 6, so the cached indices 2 to 6 are released. Pages outside that range keep
            // their wrappers.
            releaseCachedPageWrappers(min, max);
            markChanged();
        }
        return result;
    }

    /**
     * <p>Export the annotation information of the document, and save it to the
     * specified XFDF file path </p>
     *
     * @param outputXFDFfilePath The XFDF file path
     *
     * @return True if exported annotation successfully, false otherwise
     */
    public boolean exportAnnotations(String outputXFDFfilePath, String annotationsType) {
        if (!isValid()) {
            return false;
        }
        // Export goes directly to native code. annotationsType is passed unchanged, and no cache
        // or change flag is touched.
        return nativeExportAnnotations(docPtr, outputXFDFfilePath, annotationsType);
    }

    /**
     * <p>Import the annotation information from the specified XFDF file path </p>
     *
     * @param inputXFDFfilePath The XFDF file path.
     *
     * @return Returns {@code true} if the annotations were successfully imported;
     * otherwise, returns {@code false}.
     *
     */
    public boolean importAnnotations(String inputXFDFfilePath, String annotationsType) {
        // After the native import succeeds, the annotations of cached pages are reloaded, and the
        // marked text of imported markup annotations is filled in from the XFDF file. The XFDF
        // parse is best-effort: its failures are swallowed, so the method still returns true.
        if (!isValid()) {
            return false;
        }
        boolean result = nativeImportAnnotations(docPtr, inputXFDFfilePath, annotationsType);
        if (!result) {
            return false;
        }
        Map<Integer, Map<String, CPDFAnnotation>> imported = reloadImportedAnnotationsByPage();
        parseImportedMarkupAnnotations(inputXFDFfilePath, imported);
        markChanged();
        return true;
    }

    /**
     * Reloads annotations only for pages already in the cache; uncached pages load fresh when they
     * are first requested. The result maps a page number to its named markup annotations, and
     * pages with none are left out.
     */
    private Map<Integer, Map<String, CPDFAnnotation>> reloadImportedAnnotationsByPage() {
        Map<Integer, Map<String, CPDFAnnotation>> result = new HashMap<>();

        if (pages == null || pages.size() == 0) {
            return result;
        }

        for (Map.Entry<Integer, CPDFPage> entry : pages.entrySet()) {
            CPDFPage page = entry.getValue();
            if (page == null) {
                continue;
            }

            List<CPDFAnnotation> annotations = page.reloadAnnotationsFromNative();
            if (annotations == null || annotations.size() == 0) {
                continue;
            }

            Map<String, CPDFAnnotation> nameToAnnotation = new HashMap<>();
            for (CPDFAnnotation annotation : annotations) {
                if (!(annotation instanceof CPDFMarkupAnnotation)) {
                    continue;
                }
                // Annotations without a name cannot be matched to XFDF entries, so they are
                // skipped. For a duplicate name, the later annotation replaces the earlier one.
                String name = annotation.getName();
                if (!TextUtils.isEmpty(name)) {
                    nameToAnnotation.put(name, annotation);
                }
            }

            if (nameToAnnotation.size() > 0) {
                result.put(page.getPageNum(), nameToAnnotation);
            }
        }

        return result;
    }

    /**
     * Parses the XFDF and, for each highlight, underline, strikeout and squiggly entry, sets the
     * marked text on the matching reloaded annotation. Any parse or I/O exception ends the pass
     * silently.
     */
    private void parseImportedMarkupAnnotations(String xfdfPath, Map<Integer, Map<String, CPDFAnnotation>> annotationsByPage) {
        if (TextUtils.isEmpty(xfdfPath)) {
            return;
        }

        if (annotationsByPage == null || annotationsByPage.size() == 0) {
            return;
        }

        try {
            File xfdfFile = new File(xfdfPath);
            // A file containing a DOCTYPE declaration is not parsed at all, so no marked text is
            // set for it.
            if (hasDoctypeDeclaration(xfdfFile)) {
                return;
            }
            DocumentBuilder documentBuilder = createSecureXfdfDocumentBuilder();
            org.w3c.dom.Document doc = documentBuilder.parse(xfdfFile);
            // Only the first annots element in the XFDF namespace is searched. Entries outside it
            // are ignored.
            NodeList annotsNodeList = doc.getElementsByTagNameNS("http://ns.adobe.com/xfdf/", "annots");
            if (annotsNodeList.getLength() <= 0) {
                return;
            }

            if (!(annotsNodeList.item(0) instanceof Element)) {
                return;
            }

            Element annotsElement = (Element) annotsNodeList.item(0);
            processMarkupAnnotationNodes(annotsElement.getElementsByTagNameNS("http://ns.adobe.com/xfdf/", "highlight"), annotationsByPage);
            processMarkupAnnotationNodes(annotsElement.getElementsByTagNameNS("http://ns.adobe.com/xfdf/", "underline"), annotationsByPage);
            processMarkupAnnotationNodes(annotsElement.getElementsByTagNameNS("http://ns.adobe.com/xfdf/", "strikeout"), annotationsByPage);
            processMarkupAnnotationNodes(annotsElement.getElementsByTagNameNS("http://ns.adobe.com/xfdf/", "squiggly"), annotationsByPage);
        } catch (Exception ignored) {
        }
    }

    /**
     * Namespace aware, with XInclude, entity expansion, DOCTYPE declarations and both kinds of
     * external entity turned off, plus the secure-processing feature. setXIncludeAware may throw
     * UnsupportedOperationException on some parsers; that case is ignored.
     */
    private DocumentBuilder createSecureXfdfDocumentBuilder() throws Exception {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        documentBuilderFactory.setNamespaceAware(true);
        try {
            documentBuilderFactory.setXIncludeAware(false);
        } catch (UnsupportedOperationException ignored) {
        }
        documentBuilderFactory.setExpandEntityReferences(false);
        // Each feature is applied only if the parser supports it, so missing support does not stop
        // the builder from being created.
        setFeatureIfSupported(documentBuilderFactory, "http://apache.org/xml/features/disallow-doctype-decl", true);
        setFeatureIfSupported(documentBuilderFactory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(documentBuilderFactory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(documentBuilderFactory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        // Any entity the parser still resolves reads as empty input instead of loading an external
        // resource.
        documentBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        return documentBuilder;
    }

    /**
     * A ParserConfigurationException from an unknown feature is swallowed, leaving that feature at
     * the parser default.
     */
    private void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException ignored) {
        }
    }

    /**
     * Scans the file in 1024-byte chunks, decoded as UTF-8 and lowercased, for "<!doctype". A
     * missing file or null argument reports false, and the stream is closed even when reading
     * throws.
     */
    private boolean hasDoctypeDeclaration(File file) throws IOException {
        if (file == null || !file.exists()) {
            return false;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            String carryOverLowercase = "";
            while ((read = inputStream.read(buffer)) != -1) {
                String chunk = carryOverLowercase + new String(buffer, 0, read, "UTF-8");
                if (chunk.toLowerCase(Locale.US).contains("<!doctype")) {
                    return true;
                }
                // Keep the tail so a declaration split across reads is still found.
                int carrySize = Math.min(chunk.length(), 16);
                // The last 16 characters of each chunk are carried forward, which covers the
                // 9-character marker. For example, "...<!DOC" at the end of one read and "TYPE" at
                // the start of the next still match after the join.
                carryOverLowercase = chunk.substring(chunk.length() - carrySize);
            }
            return false;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * For each element that has both page and name attributes, looks up the reloaded annotation by
     * page number and then by name, and sets its marked text. Entries that miss at any step are
     * skipped.
     */
    private void processMarkupAnnotationNodes(NodeList typedAnnotationList, Map<Integer, Map<String, CPDFAnnotation>> annotationsByPage) {
        if (typedAnnotationList == null) {
            return;
        }

        for (int index = 0; index < typedAnnotationList.getLength(); index++) {
            if (!(typedAnnotationList.item(index) instanceof Element)) {
                continue;
            }
            Element element = (Element) typedAnnotationList.item(index);
            String pageString = element.getAttribute("page");
            String itemName = element.getAttribute("name");
            if (TextUtils.isEmpty(pageString) || TextUtils.isEmpty(itemName)) {
                continue;
            }
            // The page attribute is used as is, both as the key into the reload map and as the
            // page cache key.
            Integer pageNum = parseXfdfPageNumber(pageString);
            if (pageNum == null) {
                continue;
            }
            Map<String, CPDFAnnotation> annotationNames = annotationsByPage.get(pageNum);
            if (annotationNames == null) {
                continue;
            }
            CPDFAnnotation annotation = annotationNames.get(itemName);
            if (annotation == null) {
                continue;
            }
            setMarkupMarkedText(annotation, pageNum);
        }
    }

    /**
     * Returns null for a non-numeric attribute such as "two", so that entry is skipped instead of
     * throwing.
     */
    private Integer parseXfdfPageNumber(String raw) {
        try {
            return Integer.parseInt(raw);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Works only on pages that are already cached, and needs a valid text page and at least one
     * quad. Empty extracted text leaves the annotation unchanged and returns false.
     */
    private boolean setMarkupMarkedText(CPDFAnnotation annotation, int pageNumber) {
        if (pages == null) {
            return false;
        }
        CPDFPage page = pages.get(pageNumber);
        if (page == null) {
            return false;
        }
        CPDFTextPage textPage = page.getTextPage();
        if (textPage == null || !textPage.isValid()) {
            return false;
        }

        RectF[] quadRects = getMarkupQuadRects(annotation);
        if (quadRects == null || quadRects.length == 0) {
            return false;
        }

        // Each quad's bounded text is trimmed and appended with no separator. For example, quads
        // yielding " Hello " and "world" give "Helloworld".
        StringBuilder stringBuilder = new StringBuilder();
        for (RectF quadRect : quadRects) {
            String text = textPage.getBoundedText(quadRect);
            if (text != null) {
                stringBuilder.append(text.trim());
            }
        }
        String markedText = stringBuilder.toString();
        if (TextUtils.isEmpty(markedText)) {
            return false;
        }
        return ((CPDFMarkupAnnotation) annotation).setMarkedText(markedText);
    }

    /**
     * Non-markup annotations return null, and the caller treats that as having no quads.
     */
    private RectF[] getMarkupQuadRects(CPDFAnnotation annotation) {
        if (annotation instanceof CPDFMarkupAnnotation) {
            return ((CPDFMarkupAnnotation) annotation).getQuadRects();
        }
        return null;
    }

    /**
     * <p>Export the widget information, and save it to the specified XFDF File.</p>
     *
     * @param outputXFDFfilePath The XFDF file path.
     *
     * @return Returns {@code true} if the form field was successfully exported;
     * otherwise, returns {@code false}.
     */
    public boolean exportWidgets(String outputXFDFfilePath, String formFieldType) {
        if (!isValid()) {
            return false;
        }
        // formFieldType and the path go unchanged to native code, with no cache or change-flag
        // effect.
        return nativeExportWidgets(docPtr, outputXFDFfilePath, formFieldType);
    }

    /**
     * <p>Import the widget information from the specified XFDF File.</p>
     *
     * @param inputXFDFfilePath The XFDF file path.
     *
     * @return Returns {@code true} if the form field was successfully imported;
     * otherwise, returns {@code false}.
     */
    public boolean importWidgets(String inputXFDFfilePath, String formFieldType) {
        if (!isValid()) {
            return false;
        }

        boolean result = nativeImportWidgets(docPtr, inputXFDFfilePath, formFieldType);
        if (result) {
            // Every page is visited through pageAtIndex, so all pages become cached. Each page
            // reloads its annotations and refreshes form appearances so the imported values
            // display.
            for (int pageIndex = 0, pageCount = getPageCount(); pageIndex < pageCount; pageIndex++) {
                CPDFPage page = pageAtIndex(pageIndex);
                if (page != null) {
                    page.reloadAnnotationsFromNative();
                    page.updateFormAp();
                }
            }
            markChanged();
        }
        return result;
    }

    /**
     * <p>Export the custom configured form field information, and save it to the
     * specified XFDF File.</p>
     *
     * @param exportCustomFilePath The XFDF file path
     * @param fieldNames A form field name collection.
     *
     * @return True if export successfully, false otherwise.
     */
    public boolean exportCustomWidgets(String exportCustomFilePath, String formFieldType, String[] fieldNames) {
        if (!isValid()) {
            return false;
        }
        // fieldNames selects the form fields to export and goes directly to native code.
        return nativeExportCustomWidgets(docPtr, exportCustomFilePath, formFieldType, fieldNames);
    }
    /**
     * <p>Import the custom configured form field information from the
     * specified XFDF File.</p>
     *
     * @param inputCustomFilePath The XFDF file path
     *
     * @return True if import successfully, false otherwise.
     */
    public boolean importCustomWidgets(String inputCustomFilePath, String formFieldType) {
        if (!isValid()) {
            return false;
        }

        boolean result = nativeImportCustomWidgets(docPtr, inputCustomFilePath, formFieldType);
        if (result) {
            // Same per-page reload and appearance refresh as importWidgets, applied after a
            // successful custom import.
            for (int pageIndex = 0, pageCount = getPageCount(); pageIndex < pageCount; pageIndex++) {
                CPDFPage page = pageAtIndex(pageIndex);
                if (page != null) {
                    page.reloadAnnotationsFromNative();
                    page.updateFormAp();
                }
            }
            markChanged();
        }
        return result;
    }

    /**
     * Convert the document to a specified document type.
     *
     * @param documentType The type of document
     *
     * @return True if converted successfully, or false otherwise.
     * @see PDFDocumentType
     */
    public boolean convertType(PDFDocumentType documentType) {
        // Refused whenever getPassword yields a non-empty password, including one fetched from
        // native code here. ordinal() equals the type code for every constant.
        if (!isValid() || !TextUtils.isEmpty(getPassword())) {
            return false;
        }
        return markChangedIf(nativeConvertType(docPtr, documentType.ordinal(), checkOutputIntentPath()));
    }

    /**
     * Ensures an "intent.icc" file exists under files/OutputIntent and returns its path. If the
     * directory cannot be created, the string "error" is returned. On an I/O or copy failure, the
     * directory path is returned instead of the file path.
     */
    public String checkOutputIntentPath() {
        String path = context.getFilesDir().getAbsolutePath() + File.separator + "OutputIntent";
        File file = new File(path);
        boolean create = file.exists() || file.mkdirs();
        if (!create) {
            return "error";
        }

        AssetManager assetManager = context.getAssets();
        try {
            File icc = new File(path, "intent.icc");
            String MD5 = "3947129e0967089c736f91a2989d89d8";
            // When B0.N's result for the file differs from the expected constant, the file is
            // overwritten from the asset "outputintent/intent.icc". Otherwise the existing file is
            // used as is.
            if (!B0.N(icc).equals(MD5)) {
                String str = "outputintent" + File.separator + "intent.icc";
                InputStream assetFileStream = assetManager.open(str);
                try {
                    OutputStream outputStream = new FileOutputStream(icc);
                    // Both streams are closed in nested finally blocks, so a failed copy still
                    // releases the asset and the output file.
                    try {
                        TFileUtils.copyByStream(assetFileStream, outputStream);
                    } finally {
                        outputStream.close();
                    }
                } finally {
                    if (assetFileStream != null) {
                        assetFileStream.close();
                    }
                }
            }

            return icc.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CPDFDocumentException e) {
            e.printStackTrace();
        }
        return path;
    }

    public CPDFDocumentPermissionInfo getPermissionsInfo() {
        if (!isValid()) {
            return null;
        }
        // Cached after the first native fetch. setPermissionsInfo replaces the cached value and
        // close clears it.
        if (tDocumentPermissionInfo != null) {
            return tDocumentPermissionInfo;
        }
        tDocumentPermissionInfo = nativeGetPermissionsInfo(docPtr);
        return tDocumentPermissionInfo;
    }

    public PDFDocumentEncryptAlgo getEncryptAlgorithm() {
        if (!isValid()) {
            return PDFDocumentEncryptAlgo.PDFDocumentNoEncryptAlgo;
        }
        return PDFDocumentEncryptAlgo.toEnum(nativeGetEncryptAlgorithm(docPtr));
    }

    public boolean setEncryptAlgorithm(PDFDocumentEncryptAlgo encryptAlgorithm) {
        if (!isValid()) {
            return false;
        }
        return markChangedIf(nativeSetEncryptAlgorithm(docPtr, encryptAlgorithm.toInt()));
    }

    public PDFDocumentPermissions getPermissions() {
        if (!isValid()) {
            return PDFDocumentPermissions.PDFDocumentPermissionsNone;
        }
        return PDFDocumentPermissions.toEnum(nativeGetPermissions(docPtr));
    }

    public PDFDocumentType getType() {
        if (!isValid()) {
            return PDFDocumentType.PDFType;
        }
        return PDFDocumentType.valueOf(nativeGetType(docPtr));
    }

    /**
     * @see CPDFDocumentPermissionInfo
     */
    public boolean setPermissionsInfo(CPDFDocumentPermissionInfo info) {
        if (!isValid() || info == null) {
            return false;
        }
        // All seven allow flags go to native code. On success the caller's object becomes the
        // cached permissions, so later edits to that object show up in getPermissionsInfo.
        boolean result = nativeSetPermissionsInfo(docPtr, info.isAllowsPrinting(), info.isAllowsHighQualityPrinting(),
                info.isAllowsCopying(), info.isAllowsDocumentChanges(), info.isAllowsDocumentAssembly(),
                info.isAllowsCommenting(), info.isAllowsFormFieldEntry());
        if(result) {
            tDocumentPermissionInfo = info;
            markChanged();
        }
        return result;
    }

    /**
     * Get the total number of signatures.
     *
     * @return Returns the total number of signatures.
     */
    public int getSignatureCount() {
        if (!isValid()) {
            return 0;
        }
        int count;
        // The native count is read under CPDFSignature's shared lock rather than this document's
        // lock.
        synchronized (CPDFSignature.lockObj) {
            count = nativeGetSignatureCount(docPtr);
        }
        // On first use the cache is sized to the larger of twice the count and the current
        // capacity. For example, 3 signatures give max(6, 10) = 10, and 8 give 16.
        if (signatures == null) {
            signatureCapacity = Math.max(count * 2, signatureCapacity);
            signatures = new SparseArray<>(signatureCapacity);
        }

        return count;
    }

    /**
     * Empties the cache but keeps the array, so its capacity survives.
     */
    private void clearSignaturesArr() {
        if (signatures == null) {
            return;
        }
        signatures.clear();
    }

    /**
     * Obtains the CPDFSignature object according to the index of the CPDFSignature.
     *
     * @param index The index of the signature object to be obtained.
     * @return If the <code>index</code> parameter is valid and the method is successfully executed,
     * the corresponding CPDFSignature object is returned, otherwise it returns null.
     */
    public CPDFSignature getPdfSignature(int index) {
        if (!isValid()) {
            return null;
        }
        // getSignatureCount runs first, so the cache always exists after this check. Negative or
        // too-large indices return null.
        if (index < 0 || index >= getSignatureCount()) {
            return null;
        }
        if (signatures == null) {
            signatureCapacity = Math.max(getSignatureCount() * 2, signatureCapacity);
            signatures = new SparseArray<>(signatureCapacity);
        }
        // A cached wrapper is reused only while valid. Otherwise a new one is fetched and stored
        // at the same index.
        CPDFSignature signature = signatures.get(index);
        if (signature != null && signature.isValid()) {
            return signature;
        }

        signature = nativeGetPdfSignature(docPtr, index);
        if (signature != null && signature.isValid()) {
            signatures.append(index, signature);
            return signature;
        }

        return null;
    }

    /**
     * Obtained by form field.
     *
     * @param widget form field.
     * @return If the <code>widget</code> parameter is valid and the method is successfully executed,
     * the corresponding CPDFSignature object is returned, otherwise it returns null.
     */
    public CPDFSignature getPdfSignature(CPDFSignatureWidget widget) {
        // Delegates to the widget, passing this document. Null or invalid widgets return null.
        if (widget == null || !widget.isValid()) {
            return null;
        }
        return widget.getSignature(this);
    }

    /**
     * With a stored URI, the document's own content is reopened read-only and its detached
     * descriptor is handed to the signing call, and any exception returns false. Without a URI,
     * the absolute path is used, and an empty path returns false. showingText and reason become
     * native code's reason and location arguments.
     */
    public boolean writeSignature(CPDFSignatureWidget signatureWidget, String signedSavingPath, String signatureP12, String password, String showingText, String reason, PDFDocMdpP pdfDocMdpP) {
        boolean result;
        if (uri != null) {
            try {
                ContentResolver contentResolver = getContext().getContentResolver();
                InputStream inputStream = contentResolver.openInputStream(uri);
                try {
                    ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, "r");
                    result = writeSignatureToPath(signatureWidget, pfd.detachFd(), signedSavingPath, signatureP12, password, showingText, reason, pdfDocMdpP);
                } finally {
                    inputStream.close();
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            if (!TextUtils.isEmpty(absolutePath)) {
                result = writeSignatureToPath(signatureWidget, absolutePath, signedSavingPath, signatureP12, password, showingText, reason, pdfDocMdpP);
            } else {
                return false;
            }
        }
        return result;
    }

    /**
     * Rejects an invalid document or widget, empty paths, and an output path equal to the source,
     * so the signed copy never overwrites its source. On success the signature cache is emptied.
     */
    private boolean writeSignatureToPath(CPDFSignatureWidget signatureWidget, String sourcePath, String outputFile, String keyStorePath, String keyStorePassword, String reason, String location, PDFDocMdpP mdpP) {
        if (!isValid()) {
            return false;
        }
        if (signatureWidget == null || !signatureWidget.isValid()) {
            return false;
        }
        if (TextUtils.isEmpty(sourcePath)) {
            return false;
        }
        if (TextUtils.isEmpty(outputFile)) {
            return false;
        }
        if (outputFile.equals(sourcePath)) {
            return false;
        }
        boolean result = nativeWriteSignatureToPath(docPtr, signatureWidget.getAnnotPtr(), sourcePath, outputFile, keyStorePath, keyStorePassword, reason, location, mdpP.id);
        if(result) {
            clearSignaturesArr();
        }
        // If the count now exceeds the capacity, a new, larger array replaces the cache. For
        // example, 12 signatures with capacity 10 give capacity 24.
        if (getSignatureCount() > signatureCapacity) {
            signatureCapacity = getSignatureCount() * 2;
            signatures = new SparseArray<>(signatureCapacity);
        }
        return result;
    }

    /**
     * Descriptor version of the signing write. A negative fd is rejected, and there is no
     * output-equals-source check because the source has no path here.
     */
    private boolean writeSignatureToPath(CPDFSignatureWidget signatureWidget, int sourceFileFd, String outputFile, String keyStorePath, String keyStorePassword, String reason, String location, PDFDocMdpP mdpP) {
        if (!isValid()) {
            return false;
        }
        if (signatureWidget == null || !signatureWidget.isValid()) {
            return false;
        }
        if (sourceFileFd < 0) {
            return false;
        }
        if (TextUtils.isEmpty(outputFile)) {
            return false;
        }
        boolean result = nativeWriteSignatureFdToPath(docPtr, signatureWidget.getAnnotPtr(), sourceFileFd, outputFile, keyStorePath, keyStorePassword, reason, location, mdpP.id);
        if (result) {
            clearSignaturesArr();
        }
        if (getSignatureCount() > signatureCapacity) {
            signatureCapacity = getSignatureCount() * 2;
            signatures = new SparseArray<>(signatureCapacity);
        }
        return result;
    }

    /**
     * Searches every page in order for the widget bound to this signature, which loads every page
     * into the cache. The native removal runs whether or not a widget was found. Only a found
     * widget is reset and reported to the listener.
     */
    public boolean removeSignature(CPDFSignature signature, boolean isFlatten, SignatureRemoveListener removeListener) {
        if (signature == null || !signature.isValid()) {
            return false;
        }
        CPDFSignatureWidget widget = null;
        boolean hadFound = false;
        for (int j = 0; j < getPageCount(); j++) {
            CPDFPage page = pageAtIndex(j);
            List<CPDFAnnotation> annotations = page.getAnnotations();
            for (CPDFAnnotation annotation : annotations) {
                if (annotation instanceof CPDFSignatureWidget) {
                    widget = (CPDFSignatureWidget) annotation;
                    hadFound = widget.checkSignatureToWidget(signature);
                    // Both loops stop at the first matching widget. Without a match, widget may
                    // still point at the last signature widget checked, and hadFound guards its
                    // use.
                    if (hadFound) {
                        break;
                    }
                }
            }
            if (hadFound) {
                break;
            }
        }

        boolean result = nativeRemoveSignature(docPtr, signature.getSignaturePtr(), isFlatten);
        if (result) {
            if (hadFound) {
                widget.resetForm();
                if (removeListener != null) {
                    removeListener.onSignatureRemove(widget);
                }
            }
            // Signature indices may have changed, so the whole cache is emptied.
            clearSignaturesArr();
            markChanged();
        }
        return result;
    }

    /**
     * Checks only the loaded bookmark list. While bookmarks is null, for example after
     * releaseAllBookmarks, the answer is false until getBookmarks loads them again.
     */
    public boolean hasBookmark(int pageIndex) {
        if (!isValid()) {
            return false;
        }
        if (bookmarks != null) {
            for (CPDFBookmark bookmark : bookmarks) {
                if (bookmark.getPageIndex() == pageIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<CPDFBookmark> getBookmarks() {
        if (!isValid()) {
            return null;
        }

        // Returns the cached list when present, so callers share one list with addBookmark and
        // removeBookmark.
        if (bookmarks != null) {
            return bookmarks;
        }

        if (bookmarks == null && docPtr != 0) {
            CPDFBookmark[] bookmarkList = nativeGetBookmarks(docPtr);
            if (bookmarkList == null) {
                // A null native result takes the list returned by a.p(), and no bookmarks are
                // attached.
                bookmarks = com.microsoft.clarity.U.a.p();
            } else {
                // Wrapped in a synchronized list so single add and remove calls from different
                // threads do not corrupt it. Each bookmark is attached to this document.
                bookmarks = Collections.synchronizedList(new ArrayList<>(Arrays.asList(bookmarkList)));
                for (CPDFBookmark bookmark : bookmarks) {
                    bookmark.attachDocument(this);
                }
            }
        }
        return bookmarks;
    }

    public boolean addBookmark(CPDFBookmark bookmark) {
        if (!isValid()) {
            return false;
        }
        if (bookmark == null) {
            return false;
        }

        // Native code stores the bookmark by page index, title and date. A zero pointer means
        // failure, and the bookmark object is then left untouched.
        long bookmarkPtr = nativeAddBookmark(docPtr, bookmark.getPageIndex(), bookmark.getTitle(), bookmark.getDate());
        if (bookmarkPtr == 0) {
            return false;
        }
        bookmark.documentPtr = docPtr;
        bookmark.bookmarkPtr = bookmarkPtr;
        bookmark.attachDocument(this);
        // Added to the cache only when the list is loaded. Otherwise the next getBookmarks reads
        // it back from native code.
        if (bookmarks != null) {
            bookmarks.add(bookmark);
        }
        markChanged();
        return true;
    }

    /**
     * Remove the bookmark with the page index.
     *
     * @param pageNumber The page index, starting from 0.
     *
     * @return It returns true if the bookmark has been removed successfully or false otherwise.
     */
    public boolean removeBookmark(int pageNumber) {
        if (!isValid()) {
            return false;
        }
        if (pageNumber < 0) {
            return false;
        }
        // Native code removes by page index. Only the first cached bookmark with that index is
        // removed and released, even if others share the index.
        boolean result = nativeRemoveBookmark(docPtr, pageNumber);
        if (result) {
            if (bookmarks != null && bookmarks.size() > 0) {
                int i;
                for (i = 0; i < bookmarks.size(); ++i) {
                    if (bookmarks.get(i).getPageIndex() == pageNumber) {
                        break;
                    }
                }
                if (i < bookmarks.size()) {
                    CPDFBookmark bookmarkNoSynchronized = bookmarks.remove(i);
                    if (bookmarkNoSynchronized != null) {
                        bookmarkNoSynchronized.release();
                    }
                }
            }
            markChanged();
            return result;
        }
        return false;
    }

    /**
     * Whether the document was repaired when it was loaded.
     */
    public boolean hasRepaired() {
        // Reports false for an invalid document. The open paths use it to force read-only access.
        if (!isValid()) {
            return false;
        }
        return nativeHasRepaired(docPtr);
    }

    /**
     * 释放所有已创建的CPDFPage对象。
     *
     */
    public void releaseAllPages() {
        // Native pages are closed before their wrappers are released, and only when the cache is
        // non-empty.
        synchronized (getNativeAccessLock()) {
            if (pages != null && pages.size() > 0) {
                nativeCloseAllPages(docPtr);
                for (CPDFPage page : pages.values()) {
                    if (page != null) {
                        page.releaseFromDocumentPageCache();
                    }
                }
                pages.clear();
            }
        }
    }

    public boolean applyRedactions() {
        if (!isValid()) {
            return false;
        }

        boolean result;
        // Stops at the first failing page and returns false without marking changes, although
        // earlier pages are already redacted. Every page is loaded into the cache along the way.
        int pageCount = getPageCount();
        for (int index = 0; index < pageCount; index++) {
            CPDFPage page = pageAtIndex(index);
            result = page.applyRedactions();
            if (!result) {
                return false;
            }
        }

        markChanged();
        return true;
    }

    public boolean removeAllAnnotations() {
        if (!isValid()) {
            return false;
        }
        // Same stop-at-first-failure loop as applyRedactions; the change flag is set only when
        // every page succeeds.
        int pageCount = getPageCount();
        boolean result = false;
        for (int index = 0; index < pageCount; index++) {
            CPDFPage page = pageAtIndex(index);
            result = page.removeAllAnnotations();
            if (!result) {
                return false;
            }
        }
        markChanged();
        return true;
    }

    public boolean removeAllFormAnnotations() {
        if (!isValid()) {
            return false;
        }
        // Same stop-at-first-failure loop, removing only form annotations on each page.
        int pageCount = getPageCount();
        boolean result = false;
        for (int index = 0; index < pageCount; index++) {
            CPDFPage page = pageAtIndex(index);
            result = page.removeAllFormAnnotations();
            if (!result) {
                return false;
            }
        }
        markChanged();
        return true;
    }

    public boolean removeAllSignStamps() {
        if (!isValid()) {
            return false;
        }
        // Both removals must succeed on each page. A missing page also returns false, and pages
        // already processed keep their changes.
        int pageCount = getPageCount();
        boolean result = false;
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            CPDFPage page = pageAtIndex(pageIndex);
            if (page == null) {
                return false;
            }
            result = page.removeAllSignStamps();
            if (!result) {
                return false;
            }
            result = page.removeAllSign();
            if (!result) {
                return false;
            }
        }
        markChanged();
        return true;
    }

    public boolean resetAllForm() {
        if (!isValid()) {
            return false;
        }
        int pageCount = getPageCount();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            // Each page is fetched and reset under the lock, one page at a time, so other threads
            // can get in between pages.
            synchronized (getNativeAccessLock()) {
                CPDFPage page = pageAtIndex(pageIndex);
                if (page == null) {
                    return false;
                }
                if (!page.resetAllForm()) {
                    return false;
                }
            }
        }
        // Cached annotation wrappers are dropped after every page is reset, so later reads see the
        // reset values.
        releaseAllAnnotations();
        markChanged();
        return true;
    }

    /**
     * Whether the document can be saved incrementally.
     */
    public boolean canSaveIncrementally() {
        if (!isValid()) {
            return false;
        }
        return nativeCanSaveIncrementally(docPtr);
    }

    /**
     * Exports all images added to the document to the specified directory.
     *
     * @param outputDirectory The output directory for the extracted images.
     * @param listener        {@link ExtractImageListener}
     *
     * @return Returns true if the document successfully completes extraction or false otherwise.
     *
     */
    public boolean extractImage(String outputDirectory, ExtractImageListener listener) {
        if (!isValid()) {
            return false;
        }

        // Extraction runs under the lock so pages cannot be released or closed during it.
        synchronized (getNativeAccessLock()) {
            return nativeExtractImage(docPtr, outputDirectory, listener);
        }
    }

    /**
     * Exports images added to the document at the specified page indices to the specified directory.
     *
     * @param outputDirectory The output directory for the extracted images.
     * @param pageIndices     Page indices, starting from 0.
     * @param listener        {@link ExtractImageListener}
     *
     * @return Returns true if the document successfully completes extraction or false otherwise.
     */
    public boolean extractImage(String outputDirectory, int[] pageIndices, ExtractImageListener listener) {
        if (!isValid()) {
            return false;
        }

        synchronized (getNativeAccessLock()) {
            // pageIndices are 0-based and passed to native code unchanged.
            return nativeExtractImage(docPtr, outputDirectory, pageIndices, listener);
        }
    }

    /**
     * <p>
     * Get the native pointer of the document.
     * </p>
     *
     * @return reference of a document
     */
    public long getDocPtr() {
        // Zero after close or before a load.
        return docPtr;
    }


    /**
     * Flattens every page of the document.
     *
     * @param flags PDFFlattenOption controls the flattening behavior.
     *
     */
    public boolean flattenAllPages(CPDFPage.PDFFlattenOption flags) {
        if(!isValid()) {
            return false;
        }
        // Stops at the first page that fails to flatten. Pages flattened before it remain
        // flattened, and the change flag is not set.
        int pageCount = getPageCount();
        for (int index = 0; index < pageCount; index++) {
            CPDFPage page = pageAtIndex(index);
            boolean result = page.flatten(flags);
            if (!result) {
                return false;
            }
        }
        markChanged();
        return true;
    }

    /**
     * Exposed so other classes can serialize their native calls against this document's loads,
     * saves and closes.
     */
    public Object getNativeAccessLock() {
        return nativeAccessLock;
    }

    public void refreshPagesAfterContentStreamUpdate() {
        if (!isValid()) {
            return;
        }
        // Drops all native pages and wrappers, so the next pageAtIndex rebuilds each page from the
        // updated content.
        synchronized (getNativeAccessLock()) {
            releaseAllPages();
        }
    }

    /**
     * Checked outside the lock and then released under it. The next getOutlineRoot fetches a fresh
     * root.
     */
    public void releaseAllOutlines() {
        if (outlineRoot != null) {
            synchronized (getNativeAccessLock()) {
                outlineRoot.release();
                outlineRoot = null;
            }
        }
    }

    public void releaseAllBookmarks() {
        // Only a non-empty list is released and set to null. An empty list stays, so getBookmarks
        // returns it without asking native code again.
        if (bookmarks != null && bookmarks.size() > 0) {
            for (CPDFBookmark bookmark : bookmarks) {
                bookmark.release();
            }
            bookmarks.clear();
            bookmarks = null;
        }
    }

    public void releaseAllWatermarks() {
        // The list object is kept and only emptied, so createWatermark can keep adding to it.
        if (watermarks != null) {
            synchronized (getNativeAccessLock()) {
                for (CPDFWatermark watermark : watermarks) {
                    if (watermark != null) {
                        watermark.release();
                    }
                }
                watermarks.clear();
            }
        }
    }

    /**
     * Releases the annotations cached by every loaded page.
     *
     * @return Always true.
     *
     */
    public boolean releaseAllAnnotations() {
        // Affects only cached pages, and returns true in every case.
        if (pages == null || pages.size() <= 0) {
            return true;
        }
        Set<Map.Entry<Integer, CPDFPage>> entries = pages.entrySet();
        for (Map.Entry<Integer, CPDFPage> entry : entries) {
            CPDFPage page = entry.getValue();
            if (page != null) {
                page.releaseAllAnnotations();
            }
        }
        return true;
    }

    /**
     * Zeroes docPtr before tearing anything down, so isValid() turns false at once. It then
     * releases outlines, bookmarks, watermarks and pages, empties the signature cache, closes the
     * native handle through the saved local copy, and resets cached metadata. A second call does
     * nothing.
     */
    public void close() {
        synchronized (getNativeAccessLock()) {
            long docPtr = this.docPtr;
            if (docPtr != 0) {
                this.docPtr = 0L;
                if (outlineRoot != null) {
                    outlineRoot.release();
                    outlineRoot = null;
                }
                releaseAllBookmarks();
                if (watermarks != null) {
                    for (CPDFWatermark watermark : watermarks) {
                        if (watermark != null) {
                            watermark.release();
                        }
                    }
                    watermarks.clear();
                }

                // Cached pages are closed outright rather than released, since their document is
                // going away.
                if (pages != null && pages.size() > 0) {
                    Set<Map.Entry<Integer, CPDFPage>> entries = pages.entrySet();
                    for (Map.Entry<Integer, CPDFPage> entry : entries) {
                        CPDFPage page = entry.getValue();
                        if (page != null) {
                            page.close();
                        }
                    }
                    pages.clear();
                }
                clearSignaturesArr();
                // Uses the local copy, because the field was already zeroed above.
                nativeClose(docPtr);
                tDocumentPermissionInfo = null;
                tpdfInfo = null;
                majorVersion = -1;
                minorVersion = -1;
                originalFileSize = 0L;
                fd = 0;
                this.docPtr = 0;
                clearChanges();
                // Asks the runtime to run pending finalizers before close returns.
                System.runFinalization();
            }
        }
    }

    /**
     * Ends text editing on every loaded page.
     */
    public void releaseTextEdit(){
        // Only cached, valid pages are visited. Each page's endEdit runs under the lock, one page
        // at a time.
        if(pages==null || pages.isEmpty()) return;
        for (Map.Entry<Integer, CPDFPage> pageEntry : pages.entrySet()) {
            CPDFPage page = pageEntry.getValue();
            if(page==null || !page.isValid()) continue;
            synchronized (getNativeAccessLock()) {
                page.endEdit();
            }
        }
    }

    /**
     * 渲染PDF页面。
     * @param pageIndex 页索引，从0开始。
     */
    public boolean renderPageAtIndex(Bitmap bitmap, int pageIndex, int dpi, int startX, int startY, int sizeX, int sizeY, int clipLeft, int clipTop, int clipRight, int clipBottom, boolean drawAnnots, boolean drawForms) {
        if (!isValid()) {
            return false;
        }
        // The page fetch and the render run under one lock hold, so the page cannot be released
        // between them.
        synchronized (getNativeAccessLock()) {
            CPDFPage page = pageAtIndex(pageIndex);
            if (page == null || !page.isValid()) {
                return false;
            }
            final RectF size = page.getSize();
            if (size == null) {
                return false;
            }
            // The scale is dpi divided by the page width. For example, dpi 300 on a page 600 wide
            // gives 0.5. The render then uses both scale and dpi.
            float scale = dpi / size.width();
            return page.renderPage(bitmap, scale, dpi, startX, startY, sizeX, sizeY, clipLeft, clipTop, clipRight, clipBottom, drawAnnots, drawForms);
        }
    }


    /**
     * 渲染PDF页面。
     * @param pageIndex 页索引，从0开始。
     * @param scale 缩放比例。
     */
    public boolean renderPageScreenShotAtIndex(Bitmap bitmap, float scale, int pageIndex, int dpi, int startX, int startY, int sizeX, int sizeY, int clipLeft, int clipTop, int clipRight, int clipBottom, boolean drawAnnots, boolean drawForms) {
        if (!isValid()) {
            return false;
        }
        // Unlike renderPageAtIndex, the caller supplies the scale. The page size is only checked
        // for null and is not used in the calculation.
        synchronized (getNativeAccessLock()) {
            CPDFPage page = pageAtIndex(pageIndex);
            if (page == null || !page.isValid()) {
                return false;
            }
            final RectF size = page.getSize();
            if (size == null) {
                return false;
            }
            return page.renderPage(bitmap, scale, dpi, startX, startY, sizeX, sizeY, clipLeft, clipTop, clipRight, clipBottom, drawAnnots, drawForms);
        }
    }

}
