package com.oz.hlsparser;

/**
 * String resource ids for library.
 */
public final class R$string {
    private R$string() {}

    /**
     * Generated resource id; keep it matching the resource table.
     */
    public static final int app_name = 2131755064;
}
