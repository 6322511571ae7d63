package com.renmebex.aerobics_music_demo.download;

/**
 * An album row.
 */
public final class AlbumRecord {
    public AlbumRecord() {}

    /**
     * Only name, url and path are kept; id, image and simpleId are not stored.
     */
    public AlbumRecord(final Integer id, final String name, final String url,
                       final byte[] image, final String path, final Integer simpleId) {
        this.name = name;
        this.url = url;
        this.path = path;
    }

    /** The name of this album. */
    public String name;

    /** The URL of this album. */
    public String url;

    /** The path of this album. */
    public String path;

}
