package com.renmebex.aerobics_music_demo.purchase;

/**
 * Part of the in-app billing stand-in (the store's billing service is not rebuilt here): one owned
 * item. The stand-in itself never creates one.
 */
public class Purchase {
    public String sku;
    public String developerPayload;
}
