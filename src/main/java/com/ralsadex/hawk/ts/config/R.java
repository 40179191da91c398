package com.ralsadex.hawk.ts.config;

public final class R {
    private R() {
    }
}
