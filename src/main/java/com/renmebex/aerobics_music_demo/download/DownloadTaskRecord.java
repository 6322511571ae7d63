package com.renmebex.aerobics_music_demo.download;

/**
 * A highlight row, with its chapter and book names and its points as display text.
 */
public final class DownloadTaskRecord {
    public DownloadTaskRecord() {}
    
    /**
     * bookId and appVersion are accepted but not stored, since this class has no fields for them;
     * the other arguments are copied as given.
     */
    public DownloadTaskRecord(final Integer highlightId, final Integer chapterId, final String chapterName,
                         final Integer bookId, final String bookName, final String startPoint,
                         final String stopPoint, final Integer appVersion) {
    	this.highlightId=highlightId;
        this.chapterId = chapterId;
        this.chapterName= chapterName;
        this.bookName = bookName;
        this.startPoint = startPoint;
        this.stopPoint = stopPoint;
    }

    /** The id of this highlight */
    public Integer highlightId;
    
    /** The id of the highlighted chapter */
    public Integer chapterId;

    /** The name of the highlighted chapter */
    public String chapterName;

    /** The name of the book the chapter belongs to */
    public String bookName;

    /** The start point of this highlight */
    public String startPoint;

    /** The stop point of this highlight */
    public String stopPoint;    

}
