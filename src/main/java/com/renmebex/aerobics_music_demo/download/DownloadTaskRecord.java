package com.renmebex.aerobics_music_demo.download;

/**
 *  A single download task record.
 *
 */
public final class DownloadTaskRecord {
    public DownloadTaskRecord() {}
    
    /**
     * chapterIndex and order are accepted but not stored, since this class has no fields for them;
     * the other arguments are copied as given.
     */
    public DownloadTaskRecord(final Integer taskId, final Integer albumId, final String albumName,
                         final Integer chapterIndex, final String chapterName, final String status,
                         final String message, final Integer order) {
    	this.taskId=taskId;
        this.albumId = albumId;
        this.albumName= albumName;
        this.chapterName = chapterName;
        this.status = status;
        this.message = message;
    }

    /** The Task id of this record */
    public Integer taskId;
    
    /** The Album id of this record */
    public Integer albumId;

    /** The Album Name of this record */
    public String albumName;

    /** The chapter name of this record */
    public String chapterName;

    /** The status of this record */
    public String status;

    /** The message of this record */
    public String message;    

}
