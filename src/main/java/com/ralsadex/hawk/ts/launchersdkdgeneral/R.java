package com.ralsadex.hawk.ts.launchersdkdgeneral;

public final class R {
    private R() {
    }
}
