/*
 * Integer item type codes for detail lists; TYPE_START and PURE_TEXT share 101, the header type
 * DetailAdapter checks.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

public interface ItemType {

    int TYPE_START = 101;
    int PURE_TEXT = 101;
    int SINGLE_PIC = 102;
    int BIG_SINGLE_PIC = 103;
    int MULTI_PIC = 104;
    int FUN = 105;
    int GIF = 106;
    int VIDEO = 107;
    int EVALUATION = 108;
    int RELATED = 109;
    int HEAD_VIEW = 1000;
    int READED_POSITION = 999;
    int LOAD_MORE_VIEW = 10001;
}
