package com.oz.hlsparser;

public final class R {
    private R() {}
}
