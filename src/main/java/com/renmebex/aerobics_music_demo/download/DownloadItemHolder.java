package com.renmebex.aerobics_music_demo.download;

/**
 * Simple Download item holder.
 */
public final class DownloadItemHolder {
    public DownloadItemHolder() {}
    
    /**
     * Holds the given record itself, so changes to it show through here.
     */
    public DownloadItemHolder(final ChapterRecord item) {
        this.item = item;
    }

    /** Download item. */
    public ChapterRecord item;

}
