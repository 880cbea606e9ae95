/*
 * Holds all eight entries exactly as given and hands each back through its getter. There are no
 * setters, and null entries are stored and returned as null.
 */
package com.bririzo.core.document;

/**
 * The document information dictionary, as read by nativeGetInfo and written by setInfo.
 */
public class CPDFInfo {

    private String title;
    private String author;
    private String subject;
    private String creator;
    private String producer;
    /**
     * Dates are kept as the raw strings passed in; nothing here parses or checks their format.
     */
    private String creationDate;
    private String modificationDate;
    private String keywords;

    /**
     * All arguments are Strings taken by position, so swapping two of them, such as creationDate
     * and modificationDate, still compiles but stores each under the other's getter.
     */
    public CPDFInfo(String title, String author, String subject, String creator, String producer,
                    String creationDate, String modificationDate, String keywords) {
        this.title = title;
        this.author = author;
        this.subject = subject;
        this.creator = creator;
        this.producer = producer;
        this.creationDate = creationDate;
        this.modificationDate = modificationDate;
        this.keywords = keywords;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getSubject() {
        return subject;
    }

    public String getCreator() {
        return creator;
    }

    public String getProducer() {
        return producer;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public String getKeywords() {
        return keywords;
    }
}
