// Stand-in for the native half of com.bririzo.core.document.CPDFDocument (library "compdf"):
// open by descriptor or path (with password), page count and size, page handles, save, close,
// done with PDFBox.
package compdf;

import android.graphics.RectF;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Each native method of CPDFDocument runs here against a PDDocument kept in Engine's handle table
 * under docPtr. A load stores its new handle into the real object's docPtr field by reflection.
 * Results are reported as the private id codes of the core's error and save-type enums.
 * nativeGetPage makes a fresh page handle on every call, while nativeClosePage and
 * nativeCloseAllPages only return true.
 */
@Implements(value = CPDFDocument.class, isInAndroidSdk = false)
public class ShadowCPDFDocument {

    @RealObject
    private CPDFDocument real;

    /** The code an enum of the core stands for (its private field id). */
    private static int id(Enum<?> value) {
        return ReflectionHelpers.getField(value, "id");
    }

    private static PDDocument pdf(long docPtr) {
        return Engine.get(docPtr);
    }

    @Implementation
    protected static long nativeCreateDocument() {
        return Engine.put(new PDDocument());
    }

    @Implementation
    protected int nativeLoadDocument(int fd, String password) {
        return load(Engine.fdPath(fd), password);
    }

    @Implementation
    protected int nativeLoadDocumentByPath(String path, String password) {
        return load(path, password);
    }

    /** The file is read whole, so the document holds no file open. */
    private int load(String path, String password) {
        PDDocument pdf;
        try {
            pdf = Loader.loadPDF(Files.readAllBytes(Paths.get(path)), password == null ? "" : password);
        } catch (InvalidPasswordException e) {
            return id(CPDFDocument.PDFDocumentError.PDFDocumentErrorPassword);
        } catch (IOException e) {
            return new File(path).canRead() ? id(CPDFDocument.PDFDocumentError.PDFDocumentErrorFormat)
                    : id(CPDFDocument.PDFDocumentError.PDFDocumentErrorFile);
        }
        ReflectionHelpers.setField(real, "docPtr", Engine.put(pdf));
        return id(CPDFDocument.PDFDocumentError.PDFDocumentErrorSuccess);
    }

    @Implementation
    protected boolean nativeIsEncrypted(long docPtr) {
        return pdf(docPtr).isEncrypted();
    }

    @Implementation
    protected int nativeGetPageCount(long docPtr) {
        return pdf(docPtr).getNumberOfPages();
    }

    @Implementation
    protected RectF nativeGetPageSize(long docPtr, int pageIndex) {
        return Engine.shownSize(pdf(docPtr).getPage(pageIndex));
    }

    @Implementation
    protected CPDFPage nativeGetPage(long docPtr, int pageIndex) {
        PDDocument pdf = pdf(docPtr);
        if (pageIndex < 0 || pageIndex >= pdf.getNumberOfPages()) {
            return null;
        }
        long pagePtr = Engine.put(new Engine.Page(pdf, pdf.getPage(pageIndex)));
        return ReflectionHelpers.callConstructor(CPDFPage.class,
                ClassParameter.from(long.class, pagePtr), ClassParameter.from(int.class, pageIndex));
    }

    @Implementation
    protected boolean nativeClosePage(long docPtr, int pageIndex) {
        return true;
    }

    @Implementation
    protected boolean nativeCloseAllPages(long docPtr) {
        return true;
    }

    @Implementation
    protected boolean nativeSaveAsCopy(long docPtr, int fd, int type, boolean removeUnusedObjects) {
        return save(docPtr, Engine.fdPath(fd), type);
    }

    @Implementation
    protected boolean nativeSaveAsByFilePath(long docPtr, String filePath, int type) {
        return save(docPtr, filePath, type);
    }

    /** A full rewrite; "remove security" saves without encryption. */
    private static boolean save(long docPtr, String path, int type) {
        PDDocument pdf = pdf(docPtr);
        if (type == id(CPDFDocument.PDFDocumentSaveType.PDFDocumentSaveRemoveSecurity)) {
            pdf.setAllSecurityToBeRemoved(true);
        }
        try (OutputStream out = new FileOutputStream(path)) {
            pdf.save(out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected boolean nativeClose(long docPtr) {
        PDDocument pdf = pdf(docPtr);
        Engine.remove(docPtr);
        try {
            pdf.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
