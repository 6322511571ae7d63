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
     * Copies every argument unchanged. stopPoint is text while startPoint is a number, so callers
     * must convert before comparing them.
     */
    public ChapterRecord(final Integer albumId, final String albumName, final Integer chapterIndex,
                         final String chapterName, final String chapterFile, final Integer startPoint,
                         final String stopPoint, final Integer fileSize) {
        this.albumId = albumId;
        this.albumName= albumName;
        this.chapterIndex = chapterIndex;
        this.chapterName = chapterName;
        this.chapterFile = chapterFile;
        this.startPoint = startPoint;
        this.stopPoint = stopPoint;
        this.fileSize = fileSize;
    }

    /** The Album id of this chapter */
    public Integer albumId;

    /** The Album Name of this chapter */
    public String albumName;

    /** The Chapter (column) index of this chapter */
    public Integer chapterIndex;

    /** The column (chapter) name of this chapter */
    public String chapterName;

    /** The column (chapter) file of this chapter */
    public String chapterFile;

    /** The StartPoint of this chapter */
    public Integer startPoint;

    /** The StopPoint of this chapter */
    public String stopPoint;

    /** The FileSize of this chapter */
    public Integer fileSize;

}
