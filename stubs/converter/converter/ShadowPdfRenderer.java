// Stand-in for the native PDF renderer behind android.graphics.pdf.PdfRenderer, which Robolectric
// does not have: a shadow that opens the document with PDFBox for its page count, and refuses a
// password-protected one with SecurityException as the platform does. Only what the app calls.
package converter;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private ParcelFileDescriptor input;
    private int pageCount;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        byte[] data = new FileInputStream(input.getFileDescriptor()).readAllBytes();
        try (PDDocument pdf = Loader.loadPDF(data)) {
            pageCount = pdf.getNumberOfPages();
        } catch (InvalidPasswordException e) {
            throw new SecurityException("password required or incorrect password");
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected void close() throws IOException {
        input.close();
    }
}
