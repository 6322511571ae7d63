package com.renmebex.aerobics_music_demo.download;

/**
 * A chapter row.
 */
public final class ChapterRecord {
    /**
     * Leaves all fields null for callers that fill them in one by one.
     */
    public ChapterRecord() {}
    
    /**
     * Copies every argument unchanged, in the column order of tbChapter.
     */
    public ChapterRecord(final Integer chapterId, final String chapterName, final Integer bookId,
                         final String chapterLength, final String fileName, final Integer status,
                         final String chapterInfo, final Integer appVersion) {
        this.chapterId = chapterId;
        this.chapterName= chapterName;
        this.bookId = bookId;
        this.chapterLength = chapterLength;
        this.fileName = fileName;
        this.status = status;
        this.chapterInfo = chapterInfo;
        this.appVersion = appVersion;
    }

    /** The id of this chapter */
    public Integer chapterId;

    /** The name of this chapter */
    public String chapterName;

    /** The id of the book this chapter belongs to */
    public Integer bookId;

    /** The length text of this chapter */
    public String chapterLength;

    /** The file name of this chapter */
    public String fileName;

    /** The download status of this chapter: 1 downloaded, 0 pending */
    public Integer status;

    /** The info text of this chapter */
    public String chapterInfo;

    /** The app version of this chapter: 0 demo, 1 paid */
    public Integer appVersion;

}
