package com.renmebex.aerobics_music_demo.download;

/**
 * A book row.
 */
public final class AlbumRecord {
    public AlbumRecord() {}

    /**
     * Only name, authorName and bookIntro are kept; bookId, bookImage and appVersion are not stored.
     */
    public AlbumRecord(final Integer bookId, final String name, final String authorName,
                       final byte[] bookImage, final String bookIntro, final Integer appVersion) {
        this.name = name;
        this.authorName = authorName;
        this.bookIntro = bookIntro;
    }

    /** The name of this book. */
    public String name;

    /** The author of this book. */
    public String authorName;

    /** The intro text of this book. */
    public String bookIntro;

}
