package com.renmebex.aerobics_music_demo.download;

/**
 * A single download item.
 */
public final class DownloadItem {
    public DownloadItem() {}

    /**
     * Stores every argument except size, which this class has no field for.
     */
    public DownloadItem(final Integer id, final Integer order, final String title,
                        final String sourceUrl, final String localPath, final Integer size) {
        this.id = id;
        this.order = order;
        this.title = title;
        this.sourceUrl = sourceUrl;
        this.localPath = localPath;
    }

    /** The ID of this item. */
    public Integer id;

    /** Order index of this item. */
    public Integer order;

    /** The title of this item. */
    public String title;

    /** The source URL of this item. */
    public String sourceUrl;

    /** The local path of this item. */
    public String localPath;

}
