package com.renmebex.aerobics_music_demo.download;

/**
 * A bookmark row, with its point as display text.
 */
public final class DownloadItem {
    public DownloadItem() {}

    /**
     * Stores every argument except appVersion, which this class has no field for.
     */
    public DownloadItem(final Integer bookmarkId, final Integer bookId, final String bookName,
                        final String chapterName, final String bookmarkPoint, final Integer appVersion) {
        this.bookmarkId = bookmarkId;
        this.bookId = bookId;
        this.bookName = bookName;
        this.chapterName = chapterName;
        this.bookmarkPoint = bookmarkPoint;
    }

    /** The id of this bookmark. */
    public Integer bookmarkId;

    /** The id of the bookmarked book. */
    public Integer bookId;

    /** The name of the bookmarked book. */
    public String bookName;

    /** The name of the bookmarked chapter. */
    public String chapterName;

    /** The point of this bookmark. */
    public String bookmarkPoint;

}
