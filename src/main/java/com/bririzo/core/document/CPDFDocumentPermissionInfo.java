/*
 * Holds seven independent permission flags covering printing, high-quality printing, copying,
 * changes, assembly, commenting and form entry. The object is filled once by its private
 * constructor. Its getters and setters read and write only these Java fields, with no native call
 * and no document notification.
 */
package com.bririzo.core.document;

public class CPDFDocumentPermissionInfo {

    private boolean allowsPrinting;

    /**
     * Stored independently of `allowsPrinting`; the class enforces no link, so this flag can be
     * true while `allowsPrinting` is false.
     */
    private boolean allowsHighQualityPrinting;

    private boolean allowsCopying;

    private boolean allowsDocumentChanges;

    private boolean allowsDocumentAssembly;

    private boolean allowsCommenting;

    private boolean allowsFormFieldEntry;



    /**
     * Private and never called within the class, so other classes cannot create instances with
     * `new`.
     */
    private CPDFDocumentPermissionInfo(boolean allowsPrinting, boolean allowsHighQualityPrinting,
                                       boolean allowsCopying, boolean allowsDocumentChanges,
                                       boolean allowsDocumentAssembly, boolean allowsCommenting,
                                       boolean allowsFormFieldEntry) {
        this.allowsPrinting = allowsPrinting;
        this.allowsHighQualityPrinting = allowsHighQualityPrinting;
        this.allowsCopying = allowsCopying;
        this.allowsDocumentChanges = allowsDocumentChanges;
        this.allowsDocumentAssembly = allowsDocumentAssembly;
        this.allowsCommenting = allowsCommenting;
        this.allowsFormFieldEntry = allowsFormFieldEntry;
    }

    public boolean isAllowsCommenting() {
        return allowsCommenting;
    }

    public boolean isAllowsCopying() {
        return allowsCopying;
    }

    public boolean isAllowsDocumentAssembly() {
        return allowsDocumentAssembly;
    }

    public boolean isAllowsDocumentChanges() {
        return allowsDocumentChanges;
    }

    public boolean isAllowsFormFieldEntry() {
        return allowsFormFieldEntry;
    }

    public boolean isAllowsHighQualityPrinting() {
        return allowsHighQualityPrinting;
    }

    public boolean isAllowsPrinting() {
        return allowsPrinting;
    }

    /**
     * Setters change only this object. Nothing here writes a flag back to a document or marks one
     * changed.
     */
    public void setAllowsCommenting(boolean allowsCommenting) {
        this.allowsCommenting = allowsCommenting;
    }

    public void setAllowsCopying(boolean allowsCopying) {
        this.allowsCopying = allowsCopying;
    }

    public void setAllowsDocumentAssembly(boolean allowsDocumentAssembly) {
        this.allowsDocumentAssembly = allowsDocumentAssembly;
    }

    public void setAllowsDocumentChanges(boolean allowsDocumentChanges) {
        this.allowsDocumentChanges = allowsDocumentChanges;
    }

    public void setAllowsFormFieldEntry(boolean allowsFormFieldEntry) {
        this.allowsFormFieldEntry = allowsFormFieldEntry;
    }

    public void setAllowsHighQualityPrinting(boolean allowsHighQualityPrinting) {
        this.allowsHighQualityPrinting = allowsHighQualityPrinting;
    }

    public void setAllowsPrinting(boolean allowsPrinting) {
        this.allowsPrinting = allowsPrinting;
    }

    @Override
    public String toString() {
        // Lists all seven flags in constructor order.
        return "TDocumentPermissionInfo{" +
                "allowsPrinting=" + allowsPrinting +
                ", allowsHighQualityPrinting=" + allowsHighQualityPrinting +
                ", allowsCopying=" + allowsCopying +
                ", allowsDocumentChanges=" + allowsDocumentChanges +
                ", allowsDocumentAssembly=" + allowsDocumentAssembly +
                ", allowsCommenting=" + allowsCommenting +
                ", allowsFormFieldEntry=" + allowsFormFieldEntry +
                '}';
    }
}
