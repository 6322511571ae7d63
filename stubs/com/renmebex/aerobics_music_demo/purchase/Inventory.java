package com.renmebex.aerobics_music_demo.purchase;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the in-app billing stand-in (the store's billing service is not rebuilt here): the
 * user's owned items by sku. The stand-in's inventory is always empty.
 */
public class Inventory {
    public final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();
}
