/*
 * Builds a new PDF with one page per image and saves it into a target file or content Uri. Every
 * String overload reaches the seven-argument version. That version turns the target path into an
 * empty file and each image path into a file Uri through getFromPath. It then either reads image
 * sizes and calls createDocumentByFitImages, or calls the Uri builder with a single image mode.
 * The Uri builders detach raw descriptors for the target and each converted image, insert pages
 * and save into the target descriptor. On any exception, closeAfterFailure releases the document
 * and target descriptor before the exception is rethrown.
 */
package com.bririzo.ui.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.documentfile.provider.DocumentFile;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.PicUtils;

import java.io.File;
import java.io.IOException;

public class CPDFDocumentUtils {

  public static boolean createDocumentByImages(Context context, String filePath, String[] imagePaths, CPDFPage.PageSize pageSize) throws Exception {
    return createDocumentByImages(context, filePath, imagePaths, pageSize.w, pageSize.h);
  }

  public static boolean createDocumentByImages(Context context, String filePath, String[] imagePaths, int width, int height) throws Exception {
    return createDocumentByImages(context, filePath, imagePaths, width, height, CPDFDocument.PDFDocumentImageMode.PDFDocumentImageModeScaleAspectFit, false);
  }

  public static boolean createDocumentByImages(Context context, Uri filePath, Uri[] imagePaths, CPDFPage.PageSize pageSize) throws Exception {
    return createDocumentByImages(context, filePath, imagePaths, pageSize.w, pageSize.h);
  }

  public static boolean createDocumentByImages(Context context, Uri filePath, Uri[] imagePaths, CPDFPage.PageSize pageSize, CPDFDocument.PDFDocumentImageMode imageMode) throws Exception {
    return createDocumentByImages(context, filePath, imagePaths, pageSize.w, pageSize.h, imageMode);
  }

  public static boolean createDocumentByImages(Context context, Uri filePath, Uri[] imagePaths) throws Exception {
    return createDocumentByImages(context, filePath, imagePaths, CPDFPage.PageSize.A4.w, CPDFPage.PageSize.A4.h);
  }

  public static boolean createDocumentByImages(Context context, Uri filePath, Uri[] imagePaths, int width, int height) throws Exception {
    return createDocumentByImages(context, filePath, imagePaths, width, height, CPDFDocument.PDFDocumentImageMode.PDFDocumentImageModeScaleAspectFit);
  }

  /**
   * Detaching makes this code, not a ParcelFileDescriptor, the owner of the raw target fd. Each
   * image goes through PicUtils.ImgToJPG, is opened read-only and is inserted at width x height
   * with imageMode. The save uses the incremental flag.
   */
  public static boolean createDocumentByImages(Context context, Uri uri, Uri[] imagePaths, int width, int height, CPDFDocument.PDFDocumentImageMode imageMode) throws Exception {
    ContentResolver resolver = context.getContentResolver();
    int documentFd = resolver.openFileDescriptor(uri, "rw").detachFd();
    if (documentFd <= 0) {
      throw new Exception("documentFd is invalid");
    }
    CPDFDocument targetDocument = null;
    try {
      targetDocument = CPDFDocument.createDocument(context);
      for (int i = 0; i < imagePaths.length; i++) {
        // A null result aborts the whole build before any save, so no partial document is written.
        Uri tmpUri = PicUtils.ImgToJPG(context, imagePaths[i]);
        if (tmpUri == null) {
          throw new Exception("tmpUri is null");
        }
        ParcelFileDescriptor fd1 = resolver.openFileDescriptor(tmpUri, "r");
        int fd = fd1.detachFd();
        if (fd <= 0) {
          throw new Exception("fd is invalid");
        }
        // Each image goes in at index i, its position in imagePaths.
        targetDocument.insertPageWithImage(i, width, height, fd, imageMode);
      }

      CPDFDocument.PDFDocumentSaveType saveFlag = CPDFDocument.PDFDocumentSaveType.PDFDocumentSaveIncremental;
      if (!targetDocument.save(documentFd, saveFlag)) {
        throw new Exception("document save faild");
      }
    } catch (Exception e) {
      closeAfterFailure(targetDocument, documentFd);
      throw e;
    }
    return true;
  }

  /** Closes what a failed build opened: the new document, if any, and the detached target fd. */
  private static void closeAfterFailure(CPDFDocument targetDocument, int documentFd) throws IOException {
    // The finally block closes the fd even if closing the document throws. adoptFd gives the fd
    // back to a ParcelFileDescriptor so that close releases it.
    try {
      if (targetDocument != null) {
        targetDocument.close();
      }
    } finally {
      ParcelFileDescriptor.adoptFd(documentFd).close();
    }
  }

  /**
   * Works like the Uri builder above, but picks the mode per page. imageSize[i] must hold image
   * i's pixel size, with at least as many entries as imagePaths.
   */
  public static boolean createDocumentByFitImages(Context context, Uri uri, Uri[] imagePaths, Point[] imageSize, int width, int height) throws Exception {
    ContentResolver resolver = context.getContentResolver();
    int documentFd = resolver.openFileDescriptor(uri, "rw").detachFd();
    if (documentFd <= 0) {
      throw new Exception("documentFd is invalid");
    }
    CPDFDocument targetDocument = null;
    try {
      targetDocument = CPDFDocument.createDocument(context);
      for (int i = 0; i < imagePaths.length; i++) {
        Uri tmpUri = PicUtils.ImgToJPG(context, imagePaths[i]);
        if (tmpUri == null) {
          throw new Exception("tmpUri is null");
        }
        ParcelFileDescriptor fd1 = resolver.openFileDescriptor(tmpUri, "r");
        int fd = fd1.detachFd();
        if (fd <= 0) {
          throw new Exception("fd is invalid");
        }
        // Example: on a 600x800 page, a 700x500 image exceeds the width and is scaled to fit,
        // while a 300x200 image is centered.
        Point pointFile = imageSize[i];
        int imageWidth = pointFile.x;
        int imageHeight = pointFile.y;
        // images larger than the page are scaled down, smaller ones are centered
        if (imageWidth > width || imageHeight > height) {
          targetDocument.insertPageWithImage(i, width, height, fd, CPDFDocument.PDFDocumentImageMode.PDFDocumentImageModeScaleAspectFit);
        } else {
          targetDocument.insertPageWithImage(i, width, height, fd, CPDFDocument.PDFDocumentImageMode.PDFDocumentImageModeCenter);
        }
      }


      CPDFDocument.PDFDocumentSaveType saveFlag = CPDFDocument.PDFDocumentSaveType.PDFDocumentSaveIncremental;
      if (!targetDocument.save(documentFd, saveFlag)) {
        throw new Exception("document save faild");
      }
    } catch (Exception e) {
      closeAfterFailure(targetDocument, documentFd);
      throw e;
    }
    return true;
  }

  public static boolean createDocumentByImages(Context context, String filePath, String[] imagePaths) throws Exception {
    return createDocumentByImages(context, filePath, imagePaths, CPDFPage.PageSize.A4.w, CPDFPage.PageSize.A4.h);
  }

  public static boolean createDocumentByImages(Context context, String filePath, String[] imagePaths, CPDFPage.PageSize pageSize, CPDFDocument.PDFDocumentImageMode imageMode) throws Exception {
    return createDocumentByImages(context, filePath, imagePaths, pageSize.w, pageSize.h, imageMode, false);
  }

  public static boolean createDocumentByFitImages(Context context, String filePath, String[] imagePaths, CPDFPage.PageSize pageSize) throws Exception {
    // imageMode is null because the fit path picks a mode per page and never reads it.
    return createDocumentByImages(context, filePath, imagePaths, pageSize.w, pageSize.h, null, true);
  }

  //创建文件
  private static Uri getFromPath(String path, boolean createFile) {
    // With createFile true, missing parents are made and an existing file is deleted and
    // recreated, so the file ends up empty; null is returned if createNewFile throws IOException.
    // With createFile false, a missing file gives null and an existing one is left as it is. The
    // result is the file Uri from DocumentFile.
    File file = new File(path);
    if (!file.exists()) {
      if (createFile) {
        File mFile = file.getParentFile();
        if (!mFile.exists())
          mFile.mkdirs();
        try {
          file.createNewFile();
        } catch (IOException ignored) {
          return null;
        }
      } else {
        return null;
      }

    } else {
      if (createFile) {
        file.delete();
        file = new File(path);
        try {
          file.createNewFile();
        } catch (IOException ignored) {
          return null;
        }
      }
    }
    return DocumentFile.fromFile(file).getUri();
  }

  public static boolean createDocumentByImages(Context context, String filePath, String[] imagePaths, int width, int height, CPDFDocument.PDFDocumentImageMode imageMode, boolean fitSizeImages) throws Exception {
    // The target is created or emptied before any image path is checked, and a missing image makes
    // the method return false.
    Uri uri = getFromPath(filePath, true);
    if (uri == null) return false;
    Uri[] uris = new Uri[imagePaths.length];
    for (int i = 0; i < uris.length; i++) {
      Uri tmpUri = getFromPath(imagePaths[i], false);
      if (tmpUri == null) return false;
      uris[i] = tmpUri;
    }
    if (fitSizeImages) {
      // getBitmapRect reads only each image's header to get its size.
      Point[] imageSize = new Point[imagePaths.length];
      for (int i = 0; i < imageSize.length; i++) {
        imageSize[i] = CPDFBitmapUtils.getBitmapRect(imagePaths[i]);
      }
      return createDocumentByFitImages(context, uri, uris, imageSize, width, height);
    } else {
      return createDocumentByImages(context, uri, uris, width, height, imageMode);
    }

  }
}
