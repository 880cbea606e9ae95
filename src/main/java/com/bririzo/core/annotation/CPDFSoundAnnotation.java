package com.bririzo.core.annotation;

import com.bririzo.core.page.CPDFPage;

import java.io.File;

/**
 * Represents a sound annotation in a PDF document.
 *
 * Sound annotations are interactive elements that allow sound recording, attachment,
 * or playback within the PDF document.
 * <p>
 *     {@link Type#SOUND}
 * </p>
 */
public class CPDFSoundAnnotation extends CPDFAnnotation{
    private boolean isRecorded;
    private String soundFilePath;


    /**
     * Applies the specified annotation attributes to this {@link CPDFSoundAnnotation} object.
     *
     * @param annotationUndoAttr The annotation undo attributes to apply.
     */
    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationUndoAttr) {
        annotationUndoAttr.applyAnnotationAttr(this);
    }

    /**
     * Gets the attributes of this annotation for use in undo/redo operations.
     *
     * @return Annotation attributes for undo/redo.
     */
    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFSoundAnnotationAttr(this);
    }

    private CPDFSoundAnnotation(long mPointer) {
        super(mPointer, Type.SOUND);
        // Starts out recorded only if the document already holds a sound source. soundFilePath
        // stays null until a load or set succeeds.
        this.isRecorded = super.hasSoundSource();
    }

    /**
     * Gets the path to the sound file associated with this annotation.
     *
     * @return The path to the sound file or null if not set.
     */
    public String getSoundFilePath() {
        return soundFilePath;
    }

    /**
     * Checks if the sound for this annotation has been recorded.
     *
     * @return true if the sound is recorded, false otherwise.
     */
    public boolean isRecorded() {
        return isRecorded;
    }

    /**
     * Loads the sound source for the annotation from the specified path and file name.
     *
     * @param path     The path to the directory containing the sound file.
     * @param fileName The name of the sound file.
     *
     * @return The path to the loaded sound source.
     */
    @Override
    public String loadSoundSource(String path, String fileName) {
        String result = super.loadSoundSource(path, fileName);
        // Only a non-empty result replaces the cached path, so a failed load keeps the previous
        // one.
        if (result != null && !result.isEmpty()) {
            soundFilePath = result;
        }
        return result;
    }

    /**
     * Sets the sound source for the annotation from the specified file path.
     *
     * @param soundPath The path to the sound file.
     *
     * @return true if the sound source is set successfully, false otherwise.
     */
    @Override
    public boolean setSoundPath(String soundPath) {
        //check soundPath
        if (!isValid() || soundPath == null || soundPath.length() == 0) {
            return false;
        }
        // A path to a file that does not exist is rejected before the listener or the native
        // setter runs.
        File file = new File(soundPath);
        if (!file.exists()) {
            return false;
        }

        //listener
        if (soundPath != null && !soundPath.equals(this.soundFilePath)) {
            if (onAnnotationChanged != null && needListener && pdfPage != null) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }

        boolean result = super.setSoundPath(soundPath);
        if (result) {
            this.isRecorded = true;
            this.soundFilePath = soundPath;
        }
        return result;
    }

    /**
     * Inner class representing the attributes of a CPDFSoundAnnotation for use in undo/redo operations.
     */
    public static class CPDFSoundAnnotationAttr extends CPDFAnnotationUndoAttr {

        private String soundFilePath;
        private boolean isRecorded;

        /**
         * Constructor to initialize CPDFSoundAnnotationAttr from a CPDFSoundAnnotation.
         *
         * @param annotation The sound annotation from which to create the attributes.
         */
        public CPDFSoundAnnotationAttr(CPDFSoundAnnotation annotation) {
            super(annotation);
            this.soundFilePath = annotation.getSoundFilePath();
            this.isRecorded = annotation.isRecorded();
        }

        /**
         * Applies the attributes to the specified annotation.
         *
         * @param annotation The annotation to which the attributes should be applied.
         */
        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            if (annotation instanceof CPDFSoundAnnotation) {
                // Saves the listener flag and turns it off while the snapshot is reapplied, so
                // setSoundPath below does not report the restore as a new edit. The finally block
                // puts the saved value back even if applying throws.
                boolean needListener = annotation.needListener;
                CPDFSoundAnnotation soundAnnotation = (CPDFSoundAnnotation) annotation;
                soundAnnotation.needListener = false;
                try {
                    super.applyAnnotationAttr(annotation);
                    // A stored path is replayed through setSoundPath. If that file no longer
                    // exists, the call returns false and the cached fields stay as they were.
                    if (soundFilePath != null && !soundFilePath.isEmpty()) {
                        soundAnnotation.setSoundPath(soundFilePath);
                    } else {
                        // With no path, the recorded flag is kept only if the annotation still
                        // holds a sound source.
                        soundAnnotation.isRecorded = isRecorded && soundAnnotation.hasSoundSource();
                        soundAnnotation.soundFilePath = soundFilePath;
                    }
                } finally {
                    soundAnnotation.needListener = needListener;
                }
            } else {
                super.applyAnnotationAttr(annotation);
            }
        }
    }
}
