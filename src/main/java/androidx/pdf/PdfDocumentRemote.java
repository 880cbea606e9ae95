/*
 * Carries calls on a PDF document across a Binder boundary. A caller gets a PdfDocumentRemote from
 * Stub.asInterface, which is either an object found in this process or a Proxy. The Proxy packs
 * each call's arguments into a Parcel, sends it with that method's transaction code and unpacks
 * the reply. On the receiving side, Stub.onTransact checks the DESCRIPTOR token, reads the
 * arguments back in the same order, calls the concrete method on itself and writes a no-exception
 * marker followed by any result. The transaction codes, the token and the order of every write and
 * read are a contract shared by both ends, so Proxy and onTransact must change together.
 */
package androidx.pdf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RestrictTo;
import androidx.pdf.annotation.models.PaginatedAnnotations;
import androidx.pdf.annotation.models.PdfObject;
import androidx.pdf.models.Dimensions;

import com.microsoft.clarity.parcel.ParcelUtils;

import java.util.List;

/**
 * A remote interface for a PdfDocument which supports read and write operations.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface PdfDocumentRemote extends android.os.IInterface {

    /**
     * The default implementation of {@link PdfDocumentRemote}.
     */
    public static class Default implements PdfDocumentRemote {

        /**
         * Every method in Default is final and returns 0, false or null, or does nothing. It holds
         * no state and makes no Binder call, so a caller using it sees a zero page count, a zero
         * version and null for every page object. Here pdfFd and password are ignored, so the
         * descriptor is neither read nor closed.
         */
        @Override
        public final int openDocument(android.os.ParcelFileDescriptor pdfFd, String password) {
            return 0;
        }

        @Override
        public final boolean isEditable() {
            return false;
        }

        @Override
        public final int getVersion() {
            return 0;
        }

        @Override
        public final int getPageCount() {
            return 0;
        }

        /**
         * Null here is the same value a Proxy returns when the remote side sent no Dimensions, so
         * callers have to handle null either way.
         */
        @Override
        public final Dimensions getPageDimensions(int pageNum) {
            return null;
        }

        @Override
        public final android.graphics.Bitmap renderPage(int pageNum, int width, int height, RenderParams renderParams) {
            return null;
        }

        @Override
        public final android.graphics.Bitmap renderPageTile(int pageNum, int tileX, int tileY, int tileWidth, int tileHeight, int tileWidthInPage, int tileHeightInPage, RenderParams renderParams) {
            return null;
        }

        @Override
        public final java.util.List<android.graphics.pdf.content.PdfPageTextContent> getPageText(int pageNum) {
            return null;
        }

        /**
         * Does nothing: no page state exists in Default to release.
         */
        @Override
        public final void releasePage(int pageNum) {
        }

        @Override
        public final java.util.List<android.graphics.pdf.models.PageMatchBounds> searchPageText(int pageNum, String query) {
            return null;
        }

        @Override
        public final android.graphics.pdf.models.selection.PageSelection getPageSelection(int pageNum, android.graphics.pdf.models.selection.SelectionBoundary start, android.graphics.pdf.models.selection.SelectionBoundary stop) {
            return null;
        }

        @Override
        public final java.util.List<android.graphics.pdf.content.PdfPageLinkContent> getPageLinks(int pageNum) {
            return null;
        }

        @Override
        public final java.util.List<android.graphics.pdf.content.PdfPageGotoLinkContent> getPageGotoLinks(int pageNum) {
            return null;
        }

        @Override
        public final java.util.List<android.graphics.pdf.content.PdfPageImageContent> getPageImages(int pageNum) {
            return null;
        }

        @Override
        public final java.util.List<android.graphics.pdf.models.FormWidgetInfo> getFormWidgets(int pageNum) {
            return null;
        }

        @Override
        public final java.util.List<android.graphics.pdf.models.FormWidgetInfo> getFormWidgetsByIds(int pageNum, int[] widgetTypes) {
            return null;
        }

        @Override
        public final java.util.List<android.graphics.Rect> getFormEditBounds(int pageNumber, android.graphics.pdf.models.FormEditRecord formEditInfo) {
            return null;
        }

        /**
         * Nothing is written to destinationFd and the descriptor is not closed, so the caller
         * keeps ownership of it.
         */
        @Override
        public final void writeDocument(android.os.ParcelFileDescriptor destinationFd, boolean removePrivateData) {
        }

        /**
         * Does nothing, so calling close more than once, or calling other methods after it, has no
         * effect here.
         */
        @Override
        public final void close() {
        }

        @Override
        public final PaginatedAnnotations getAnnotations(int pageNumber) {
            return null;
        }

        @Override
        public final PaginatedAnnotations getAnnotationsRange(int startPageIndex, int endPageIndex) {
            return null;
        }

        /**
         * Returns null rather than an empty result, so code that applies edits through Default
         * must check for null.
         */
        @Override
        public final DraftEditResult applyDraftEdits(java.util.List<DraftEditOperation> editOperations) {
            return null;
        }

        @Override
        public final PdfObject getObjectAtPoint(int pageIndex, android.graphics.PointF point, int[] objectTypesToInclude) {
            return null;
        }

        /**
         * Default has no binder behind it, so any code that asks it for one gets null.
         */
        @Override
        public final android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Abstract base class for {@link PdfDocumentRemote} stubs.
     */
    public static abstract class Stub extends android.os.Binder implements PdfDocumentRemote {

        /**
         * Turns a binder into a callable interface, preferring an object already in this process
         * over a Proxy that parcels every call.
         */
        public static PdfDocumentRemote asInterface(android.os.IBinder obj) {
            // A null binder gives null rather than a Proxy, so callers must check the result
            // before use.
            if ((obj==null)) {
                return null;
            }
            // queryLocalInterface returns whatever object is attached to this binder under
            // DESCRIPTOR in this process. When that object implements PdfDocumentRemote, calls
            // reach it directly with no Parcel or transact.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof PdfDocumentRemote))) {
                return ((PdfDocumentRemote)iin);
            }
            // A new Proxy is built on every call. Two calls with the same binder therefore give
            // two distinct Proxy objects that share one mRemote.
            Proxy proxy = new Proxy();
            proxy.mRemote = obj;
            return proxy;
        }

        /**
         * Stub extends Binder, so the Stub itself is the binder that is handed to other processes.
         */
        @Override
        public final android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the receiving side for each incoming transaction. It returns true once a known
         * code has been handled, and passes any other code to Binder.
         */
        @Override
        public final boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Only application call codes carry the interface token written by Proxy, so system
            // codes such as INTERFACE_TRANSACTION skip the check. enforceInterface throws when the
            // token does not match DESCRIPTOR, before any argument is read.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
              data.enforceInterface(descriptor);
            }
            switch (code) {
                // Answers the descriptor query with DESCRIPTOR. No token check applies to this
                // code, since the caller sends none.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            switch (code) {
                // Reads pdfFd and then password, the order in which Proxy.openDocument writes
                // them. A null descriptor sent by the caller arrives here as null through
                // readTypedObject's presence marker.
                case TRANSACTION_openDocument: {
                    android.os.ParcelFileDescriptor _arg0 = data.readTypedObject(android.os.ParcelFileDescriptor.CREATOR);
                    java.lang.String _arg1 = data.readString();
                    int _result = this.openDocument(_arg0, _arg1);
                    // The no-exception marker goes first because Proxy calls readException before
                    // reading the int. If openDocument throws, control leaves before this line and
                    // no result is written.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Takes no arguments, so the reply is only the marker and one int.
                case TRANSACTION_getPageCount: {
                    int _result = this.getPageCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // A null Dimensions result is written by writeTypedObject as a single 0 marker,
                // which Proxy's readTypedObject turns back into null.
                case TRANSACTION_getPageDimensions: {
                    int _arg0 = data.readInt();
                    Dimensions _result = this.getPageDimensions(_arg0);
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, while
                    // Proxy writes arguments with flags 0.
                    reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads pageNum, width and height, then RenderParams through its CREATOR, the
                // order in which Proxy.renderPage writes them.
                case TRANSACTION_renderPage: {
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    androidx.pdf.RenderParams _arg3 = data.readTypedObject(androidx.pdf.RenderParams.CREATOR);
                    android.graphics.Bitmap _result = this.renderPage(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads seven ints in a fixed order: page, tileX, tileY, tileWidth, tileHeight,
                // tileWidthInPage, tileHeightInPage. RenderParams comes last. All seven are plain
                // ints, so swapping two reads would pass the wrong values without any error.
                case TRANSACTION_renderPageTile: {
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    int _arg5 = data.readInt();
                    int _arg6 = data.readInt();
                    androidx.pdf.RenderParams _arg7 = data.readTypedObject(androidx.pdf.RenderParams.CREATOR);
                    android.graphics.Bitmap _result = this.renderPageTile(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
                    reply.writeNoException();
                    reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getPageText: {
                    int _arg0 = data.readInt();
                    java.util.List<android.graphics.pdf.content.PdfPageTextContent> _result = this.getPageText(_arg0);
                    reply.writeNoException();
                    // _Parcel.writeTypedList writes the count, or -1 for null, and then each
                    // element. Proxy's createTypedArrayList reads the same layout. For example,
                    // three items go out as 3 and three typed objects, an empty list as 0, and a
                    // null list as -1, which the caller receives as null.
                    _Parcel.writeTypedList(android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE, reply, _result);
                    return true;
                }
                // Reads the page and then the query string. A null query written by the caller is
                // read back as null.
                case TRANSACTION_searchPageText: {
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    java.util.List<android.graphics.pdf.models.PageMatchBounds> _result = this.searchPageText(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedList(android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE, reply, _result);
                    return true;
                }
                // Reads the start boundary before the stop boundary. The two have the same type,
                // so the order alone tells them apart.
                case TRANSACTION_getPageSelection: {
                    int _arg0 = data.readInt();
                    android.graphics.pdf.models.selection.SelectionBoundary _arg1 = data.readTypedObject(android.graphics.pdf.models.selection.SelectionBoundary.CREATOR);
                    android.graphics.pdf.models.selection.SelectionBoundary _arg2 = data.readTypedObject(android.graphics.pdf.models.selection.SelectionBoundary.CREATOR);
                    android.graphics.pdf.models.selection.PageSelection _result = this.getPageSelection(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getPageLinks: {
                    int _arg0 = data.readInt();
                    java.util.List<android.graphics.pdf.content.PdfPageLinkContent> _result = this.getPageLinks(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedList(android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE, reply, _result);
                    return true;
                }
                // Same shape as getPageLinks but with its own code and element type; the caller
                // must rebuild the list with PdfPageGotoLinkContent.CREATOR.
                case TRANSACTION_getPageGotoLinks: {
                    int _arg0 = data.readInt();
                    java.util.List<android.graphics.pdf.content.PdfPageGotoLinkContent> _result = this.getPageGotoLinks(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedList(android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE, reply, _result);
                    return true;
                }
                case TRANSACTION_getPageImages: {
                    int _arg0 = data.readInt();
                    java.util.List<android.graphics.pdf.content.PdfPageImageContent> _result = this.getPageImages(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedList(android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE, reply, _result);
                    return true;
                }
                // The boolean goes out with writeBoolean and is read by Proxy with readBoolean, so
                // both ends use the same encoding.
                case TRANSACTION_isEditable: {
                    boolean _result = this.isEditable();
                    reply.writeNoException();
                    reply.writeBoolean(_result);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    int _result = this.getVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // A void call: only the marker is written. Proxy still reads it, so an exception
                // recorded in the reply reaches the caller.
                case TRANSACTION_releasePage: {
                    int _arg0 = data.readInt();
                    this.releasePage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Takes no arguments and returns nothing. The marker alone tells the caller that
                // close finished without an exception.
                case TRANSACTION_close: {
                    this.close();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getFormWidgets: {
                    int _arg0 = data.readInt();
                    java.util.List<android.graphics.pdf.models.FormWidgetInfo> _result = this.getFormWidgets(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedList(android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE, reply, _result);
                    return true;
                }
                // createIntArray reads a length and then that many ints. A length of -1, which
                // writeIntArray sends for a null array, gives null here.
                case TRANSACTION_getFormWidgetsByIds: {
                    int _arg0 = data.readInt();
                    int[] _arg1 = data.createIntArray();
                    java.util.List<android.graphics.pdf.models.FormWidgetInfo> _result = this.getFormWidgetsByIds(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedList(android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE, reply, _result);
                    return true;
                }
                // Reads the page number and then a FormEditRecord rebuilt from its CREATOR. The
                // method returns a list of Rect written with the list layout above.
                case TRANSACTION_getFormEditBounds: {
                    int _arg0 = data.readInt();
                    android.graphics.pdf.models.FormEditRecord _arg1 = data.readTypedObject(android.graphics.pdf.models.FormEditRecord.CREATOR);
                    java.util.List<android.graphics.Rect> _result = this.getFormEditBounds(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedList(android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE, reply, _result);
                    return true;
                }
                // Reads the destination descriptor and then one boolean, in that order, before
                // calling writeDocument.
                case TRANSACTION_writeDocument: {
                    android.os.ParcelFileDescriptor _arg0 = data.readTypedObject(android.os.ParcelFileDescriptor.CREATOR);
                    boolean _arg1 = data.readBoolean();
                    this.writeDocument(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Annotations for one page come back as a single PaginatedAnnotations object,
                // which may be null.
                case TRANSACTION_getAnnotations: {
                    int _arg0 = data.readInt();
                    PaginatedAnnotations _result = this.getAnnotations(_arg0);
                    reply.writeNoException();
                    reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads startPageIndex and then endPageIndex. Neither value is checked here; both
                // are passed to getAnnotationsRange as read.
                case TRANSACTION_getAnnotationsRange: {
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    PaginatedAnnotations _result = this.getAnnotationsRange(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // DraftEditOperation.CREATOR_2 rebuilds each element. createTypedArrayList expects
                // the count followed by typed objects, the layout _Parcel.writeTypedList produces
                // on the Proxy side, and a count of -1 gives a null list.
                case TRANSACTION_applyDraftEdits: {
                    java.util.List<DraftEditOperation> _arg0 = data.createTypedArrayList(DraftEditOperation.CREATOR_2);
                    DraftEditResult _result = this.applyDraftEdits(_arg0);
                    reply.writeNoException();
                    reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads the page index, then a PointF, then the int array of object types. A null
                // array from the caller arrives as null.
                case TRANSACTION_getObjectAtPoint: {
                    int _arg0 = data.readInt();
                    android.graphics.PointF _arg1 = data.readTypedObject(android.graphics.PointF.CREATOR);
                    int[] _arg2 = data.createIntArray();
                    PdfObject _result = this.getObjectAtPoint(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default: {
                    // Any code not matched above goes to Binder's own onTransact, which handles
                    // the standard system codes and reports other codes as not handled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Runs on the calling side. Each method obtains a data and a reply Parcel, writes the
         * token and its arguments, calls transact, checks the reply for a remote exception and
         * reads the result. Both Parcels are recycled in finally, so they go back to the pool even
         * when transact or a read throws.
         */
        public static class Proxy implements PdfDocumentRemote {

            /**
             * Set by asInterface right after construction. It must be non-null before any call,
             * since every method transacts on it.
             */
            public android.os.IBinder mRemote;

            @Override
            public final android.os.IBinder asBinder() {
                // Returns the wrapped binder rather than itself, so passing the Proxy on sends the
                // original remote object.
                return mRemote;
            }

            @Override
            public final int openDocument(android.os.ParcelFileDescriptor pdfFd, String password) throws android.os.RemoteException {
                // Both Parcels are obtained before the try, so the finally block can always
                // recycle them.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    // The token must be the first thing written, because onTransact calls
                    // enforceInterface before reading any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(pdfFd, 0);
                    _data.writeString(password);
                    // Flags 0 make this a two-way call: the thread blocks until onTransact on the
                    // other side has written the reply.
                    mRemote.transact(Stub.TRANSACTION_openDocument, _data, _reply, 0);
                    // readException rethrows an exception recorded in the reply. Otherwise it
                    // consumes the no-exception marker, so the next read sees the int result.
                    _reply.readException();
                    // The result is read inside the try. Recycling the reply first would discard
                    // its contents.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final int getPageCount() throws android.os.RemoteException {
                // Sends only the token; the reply holds the marker and the page count.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPageCount, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The interface method declares no RemoteException, so the whole body is wrapped and
             * any Throwable, RemoteException included, is rethrown unchanged through sneakyThrow.
             * Callers may still get RemoteException even though the signature does not show it.
             */
            @Override
            public final Dimensions getPageDimensions(int pageNum) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    Dimensions _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(pageNum);
                        mRemote.transact(Stub.TRANSACTION_getPageDimensions, _data, _reply, 0);
                        _reply.readException();
                        // Gives null when the remote side returned no Dimensions, since it then
                        // wrote only a 0 marker.
                        _result = _reply.readTypedObject(Dimensions.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Wrapped in the same way as getPageDimensions. The Bitmap is rebuilt from the reply
             * with Bitmap.CREATOR and is null when the remote side returned none.
             */
            @Override
            public final android.graphics.Bitmap renderPage(int pageNum, int width, int height, RenderParams renderParams) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    android.graphics.Bitmap _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // The order pageNum, width, height, renderParams must match the reads in
                        // onTransact's renderPage case.
                        _data.writeInt(pageNum);
                        _data.writeInt(width);
                        _data.writeInt(height);
                        _data.writeTypedObject(renderParams, 0);
                        mRemote.transact(Stub.TRANSACTION_renderPage, _data, _reply, 0);
                        _reply.readException();
                        _result = _reply.readTypedObject(android.graphics.Bitmap.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public final android.graphics.Bitmap renderPageTile(int pageNum, int tileX, int tileY, int tileWidth, int tileHeight, int tileWidthInPage, int tileHeightInPage, RenderParams renderParams) {
                // Also wrapped with sneakyThrow, because renderPageTile declares no checked
                // exception.
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    android.graphics.Bitmap _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // Seven ints follow the token in the same order onTransact reads them,
                        // then renderParams with flags 0.
                        _data.writeInt(pageNum);
                        _data.writeInt(tileX);
                        _data.writeInt(tileY);
                        _data.writeInt(tileWidth);
                        _data.writeInt(tileHeight);
                        _data.writeInt(tileWidthInPage);
                        _data.writeInt(tileHeightInPage);
                        _data.writeTypedObject(renderParams, 0);
                        mRemote.transact(Stub.TRANSACTION_renderPageTile, _data, _reply, 0);
                        _reply.readException();
                        _result = _reply.readTypedObject(android.graphics.Bitmap.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Declares RemoteException, so no wrapping is needed. createTypedArrayList returns
             * null when the remote side wrote -1 for a null list.
             */
            @Override
            public final java.util.List<android.graphics.pdf.content.PdfPageTextContent> getPageText(int pageNum) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<android.graphics.pdf.content.PdfPageTextContent> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pageNum);
                    mRemote.transact(Stub.TRANSACTION_getPageText, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(android.graphics.pdf.content.PdfPageTextContent.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Nothing is read after readException, yet the call is still needed so a failure on
             * the remote side reaches the caller.
             */
            @Override
            public final void releasePage(int pageNum) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pageNum);
                    mRemote.transact(Stub.TRANSACTION_releasePage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The query is sent with writeString. A null query is sent as null and read back as
             * null by onTransact.
             */
            @Override
            public final java.util.List<android.graphics.pdf.models.PageMatchBounds> searchPageText(int pageNum, String query) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<android.graphics.pdf.models.PageMatchBounds> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pageNum);
                    _data.writeString(query);
                    mRemote.transact(Stub.TRANSACTION_searchPageText, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(android.graphics.pdf.models.PageMatchBounds.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Wrapped with sneakyThrow. start is written before stop, matching the two
             * readTypedObject calls in onTransact.
             */
            @Override
            public final android.graphics.pdf.models.selection.PageSelection getPageSelection(int pageNum, android.graphics.pdf.models.selection.SelectionBoundary start, android.graphics.pdf.models.selection.SelectionBoundary stop) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    android.graphics.pdf.models.selection.PageSelection _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(pageNum);
                        _data.writeTypedObject(start, 0);
                        _data.writeTypedObject(stop, 0);
                        mRemote.transact(Stub.TRANSACTION_getPageSelection, _data, _reply, 0);
                        _reply.readException();
                        _result = _reply.readTypedObject(android.graphics.pdf.models.selection.PageSelection.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Rebuilds the list with PdfPageLinkContent.CREATOR. The element type must match the
             * one the remote side wrote, or decoding would misread the reply.
             */
            @Override
            public final java.util.List<android.graphics.pdf.content.PdfPageLinkContent> getPageLinks(int pageNum) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<android.graphics.pdf.content.PdfPageLinkContent> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pageNum);
                    mRemote.transact(Stub.TRANSACTION_getPageLinks, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(android.graphics.pdf.content.PdfPageLinkContent.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same steps as getPageLinks, using its own code and PdfPageGotoLinkContent.CREATOR.
             */
            @Override
            public final java.util.List<android.graphics.pdf.content.PdfPageGotoLinkContent> getPageGotoLinks(int pageNum) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<android.graphics.pdf.content.PdfPageGotoLinkContent> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pageNum);
                    mRemote.transact(Stub.TRANSACTION_getPageGotoLinks, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(android.graphics.pdf.content.PdfPageGotoLinkContent.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same steps again, using its own code and PdfPageImageContent.CREATOR.
             */
            @Override
            public final java.util.List<android.graphics.pdf.content.PdfPageImageContent> getPageImages(int pageNum) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<android.graphics.pdf.content.PdfPageImageContent> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pageNum);
                    mRemote.transact(Stub.TRANSACTION_getPageImages, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(android.graphics.pdf.content.PdfPageImageContent.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final boolean isEditable() throws android.os.RemoteException {
                // Sends only the token and reads a single boolean after the exception check.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isEditable, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readBoolean();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final int getVersion() throws android.os.RemoteException {
                // Sends only the token and reads a single int after the exception check.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Wrapped with sneakyThrow because getFormWidgets declares no checked exception. The
             * list is null when the remote side sent -1.
             */
            @Override
            public final java.util.List<android.graphics.pdf.models.FormWidgetInfo> getFormWidgets(int pageNum) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    java.util.List<android.graphics.pdf.models.FormWidgetInfo> _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(pageNum);
                        mRemote.transact(Stub.TRANSACTION_getFormWidgets, _data, _reply, 0);
                        _reply.readException();
                        _result = _reply.createTypedArrayList(android.graphics.pdf.models.FormWidgetInfo.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public final java.util.List<android.graphics.pdf.models.FormWidgetInfo> getFormWidgetsByIds(int pageNum, int[] widgetTypes) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<android.graphics.pdf.models.FormWidgetInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pageNum);
                    // writeIntArray writes the length and then the elements. A null array is
                    // written as length -1 and arrives as null.
                    _data.writeIntArray(widgetTypes);
                    mRemote.transact(Stub.TRANSACTION_getFormWidgetsByIds, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(android.graphics.pdf.models.FormWidgetInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The FormEditRecord is written with flags 0 after the page number, and the reply is
             * decoded as a list of Rect.
             */
            @Override
            public final java.util.List<android.graphics.Rect> getFormEditBounds(int pageNumber, android.graphics.pdf.models.FormEditRecord formEditInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<android.graphics.Rect> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pageNumber);
                    _data.writeTypedObject(formEditInfo, 0);
                    mRemote.transact(Stub.TRANSACTION_getFormEditBounds, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(android.graphics.Rect.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final void writeDocument(android.os.ParcelFileDescriptor destinationFd, boolean removePrivateData) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null destinationFd is sent as an absence marker and read as null by
                    // onTransact.
                    _data.writeTypedObject(destinationFd, 0);
                    ParcelUtils.writeFlag(_data);
                    mRemote.transact(Stub.TRANSACTION_writeDocument, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Wrapped with sneakyThrow. Nothing is read after readException, so the call only
             * reports whether the remote close threw.
             */
            @Override
            public final void close() {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(Stub.TRANSACTION_close, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Declares RemoteException, so failures pass through directly. The result may be null.
             */
            @Override
            public final PaginatedAnnotations getAnnotations(int pageNumber) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                PaginatedAnnotations _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pageNumber);
                    mRemote.transact(Stub.TRANSACTION_getAnnotations, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readTypedObject(PaginatedAnnotations.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Wrapped with sneakyThrow. startPageIndex is written before endPageIndex, and the
             * Proxy does not check their order.
             */
            @Override
            public final PaginatedAnnotations getAnnotationsRange(int startPageIndex, int endPageIndex) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    PaginatedAnnotations _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(startPageIndex);
                        _data.writeInt(endPageIndex);
                        mRemote.transact(Stub.TRANSACTION_getAnnotationsRange, _data, _reply, 0);
                        _reply.readException();
                        _result = _reply.readTypedObject(PaginatedAnnotations.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Sends the whole edit list in one transaction and reads back a single
             * DraftEditResult, which may be null.
             */
            @Override
            public final DraftEditResult applyDraftEdits(java.util.List<DraftEditOperation> editOperations) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                DraftEditResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments use flags 0. A null list goes out as -1, which onTransact's
                    // createTypedArrayList reads back as a null list.
                    _Parcel.writeTypedList(0, _data, editOperations);
                    mRemote.transact(Stub.TRANSACTION_applyDraftEdits, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readTypedObject(DraftEditResult.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Wrapped with sneakyThrow. It writes the page index, point and type array in the
             * order onTransact reads them.
             */
            @Override
            public final PdfObject getObjectAtPoint(int pageIndex, android.graphics.PointF point, int[] objectTypesToInclude) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    PdfObject _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(pageIndex);
                        _data.writeTypedObject(point, 0);
                        _data.writeIntArray(objectTypesToInclude);
                        mRemote.transact(Stub.TRANSACTION_getObjectAtPoint, _data, _reply, 0);
                        _reply.readException();
                        _result = _reply.readTypedObject(PdfObject.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Rethrows the given throwable unchanged without declaring it.
             */
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // T is inferred as an unchecked type at each call site and the cast is erased at
                // runtime, so the original Throwable, checked or not, leaves the method unchanged.
                // The declared return type lets callers write throw sneakyThrow(e), so the
                // compiler sees the method exit there.
                throw (T) thrown;
            }
        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus a fixed offset, from +0 for openDocument to +22
         * for getObjectAtPoint. Proxy and onTransact match calls only by these numbers, so both
         * ends must use the same numbering.
         */
        static final int TRANSACTION_openDocument = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getPageCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getPageDimensions = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_renderPage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_renderPageTile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getPageText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_searchPageText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getPageSelection = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getPageLinks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getPageGotoLinks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getPageImages = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_isEditable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_releasePage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_close = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_getFormWidgets = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_getFormWidgetsByIds = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_getFormEditBounds = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_writeDocument = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_getAnnotations = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_getAnnotationsRange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_applyDraftEdits = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
        /**
         * The highest code, +22, is still inside the FIRST_CALL_TRANSACTION to
         * LAST_CALL_TRANSACTION range, so onTransact checks the token for every method.
         */
        static final int TRANSACTION_getObjectAtPoint = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    }

    /**
     * Methods declared with RemoteException report transport failures as that checked exception.
     * The eight declared without it may still throw it at runtime from Proxy through sneakyThrow.
     */
    int openDocument(android.os.ParcelFileDescriptor pdfFd, String password) throws android.os.RemoteException;

    int getPageCount() throws android.os.RemoteException;

    Dimensions getPageDimensions(int pageNum);

    android.graphics.Bitmap renderPage(int pageNumber, int width, int height, RenderParams renderParams);

    /**
     * Only parameter position matters over the wire, so topX and topY here line up with tileX and
     * tileY in the implementations.
     */
    android.graphics.Bitmap renderPageTile(int pageNumber, int topX, int topY, int tileWidth, int tileHeight, int tileWidthInPage, int tileHeightInPage, RenderParams renderParams);

    java.util.List<android.graphics.pdf.content.PdfPageTextContent> getPageText(int pageNum) throws android.os.RemoteException;

    void releasePage(int pageNum) throws android.os.RemoteException;

    java.util.List<android.graphics.pdf.models.PageMatchBounds> searchPageText(int pageNum, java.lang.String query) throws android.os.RemoteException;

    android.graphics.pdf.models.selection.PageSelection getPageSelection(int pageNum, android.graphics.pdf.models.selection.SelectionBoundary start, android.graphics.pdf.models.selection.SelectionBoundary stop);

    java.util.List<android.graphics.pdf.content.PdfPageLinkContent> getPageLinks(int pageNum) throws android.os.RemoteException;

    java.util.List<android.graphics.pdf.content.PdfPageGotoLinkContent> getPageGotoLinks(int pageNum) throws android.os.RemoteException;

    java.util.List<android.graphics.pdf.content.PdfPageImageContent> getPageImages(int pageNum) throws android.os.RemoteException;

    boolean isEditable() throws android.os.RemoteException;

    int getVersion() throws android.os.RemoteException;

    java.util.List<android.graphics.pdf.models.FormWidgetInfo> getFormWidgets(int pageNum);

    java.util.List<android.graphics.pdf.models.FormWidgetInfo> getFormWidgetsByIds(int pageNum, int[] widgetIds) throws android.os.RemoteException;

    java.util.List<android.graphics.Rect> getFormEditBounds(int pageNumber, android.graphics.pdf.models.FormEditRecord formEditInfo) throws android.os.RemoteException;

    void writeDocument(android.os.ParcelFileDescriptor destinationFd, boolean removePrivateData) throws android.os.RemoteException;

    void close();

    PaginatedAnnotations getAnnotations(int pageNumber) throws android.os.RemoteException;

    PaginatedAnnotations getAnnotationsRange(int startPageIndex, int endPageIndex);

    DraftEditResult applyDraftEdits(java.util.List<DraftEditOperation> editOperations) throws android.os.RemoteException;

    PdfObject getObjectAtPoint(int pageIndex, android.graphics.PointF point, int[] objectTypesToInclude);

    /**
     * Holds the list writer shared by onTransact, for list results, and by Proxy, for the draft
     * edit list.
     */
    class _Parcel {
        /**
         * Writes a {@link List} into the given {@link android.os.Parcel}; a null list is written as -1.
         */
        public static void writeTypedList(int flags, Parcel out, List<?> list) {
            // -1 is the null marker that createTypedArrayList on the reading side turns back into
            // a null list.
            if (list == null) {
                out.writeInt(-1);
                return;
            }
            // Writes the count and then each element, so an empty list is written as a single 0.
            final int count = list.size();
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                // Each element must be Parcelable or the cast throws. writeTypedObject writes a
                // presence marker per element, so a null element is read back as null at the same
                // position; for example [a, null] becomes 2, then 1 followed by a's data, then 0.
                out.writeTypedObject((Parcelable) list.get(i), flags);
            }
        }
    }

    /**
     * Written first by every Proxy call and checked by enforceInterface in onTransact. It is also
     * the key for queryLocalInterface and the reply to INTERFACE_TRANSACTION, so both ends must
     * use the same string.
     */
    public static final java.lang.String DESCRIPTOR = "androidx.pdf.PdfDocumentRemote";
}
