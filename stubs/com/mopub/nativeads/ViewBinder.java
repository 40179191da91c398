// Stand-in for the MoPub SDK: loads no ad; only the view binder and native ad types the code names.
package com.mopub.nativeads;

public class ViewBinder {
    private ViewBinder() {
    }

    /** Takes the ids the code names; with no ad to show, nothing reads them. */
    public static final class Builder {
        public Builder(int layoutId) { }
        public Builder titleId(int id) { return this; }
        public Builder textId(int id) { return this; }
        public Builder mainImageId(int id) { return this; }
        public Builder iconImageId(int id) { return this; }
        public Builder privacyInformationIconImageId(int id) { return this; }

        public ViewBinder build() { return new ViewBinder(); }
    }
}
