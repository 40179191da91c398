package com.ralsadex.hawk.ts.launchersdkcommon;

public final class R {
    private R() {
    }
}
