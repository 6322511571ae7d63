package com.renmebex.aerobics_music_demo.download;

/**
 * A playlist entry holding one chapter.
 */
public final class DownloadItemHolder {
    public DownloadItemHolder() {}
    
    /**
     * Holds the given record itself, so changes to it show through here.
     */
    public DownloadItemHolder(final ChapterRecord item) {
        this.item = item;
    }

    /** The chapter of this entry. */
    public ChapterRecord item;

}
