package com.ralsadex.tw.core.common;

public final class R {
    private R() {
    }
}
