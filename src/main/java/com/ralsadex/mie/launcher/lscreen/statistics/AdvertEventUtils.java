/*
 * Builds analytics log events in memory: each method packs its arguments under short keys into a
 * list of LogDataEventValue entries and wraps that list in a LogDataEvent with a fixed event name.
 * Ad events use the name L1_AD and jump-out events use L1_star. Nothing is sent here; callers get
 * the built event back.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

import java.util.ArrayList;

/**
 * 广告数据统计
 */
public class AdvertEventUtils {

    public static LogDataEvent genAdvertEvent(String e,
                                       String a,
                                       String c,
                                       String d,
                                       String s,
                                       String t) {

        // Entries go in the fixed order e, a, c, d, s, t, each tagged as "string", and the
        // arguments reach build with no null checks here.
        ArrayList<LogDataEventValue> eventValue = new ArrayList<>();
        //事件
        eventValue.add(LogDataEventValue.build("e", e, "string"));
        //行为
        eventValue.add(LogDataEventValue.build("a", a, "string"));
        //渠道
        eventValue.add(LogDataEventValue.build("c", c, "string"));
        //位置
        eventValue.add(LogDataEventValue.build("d", d, "string"));
        //来源
        eventValue.add(LogDataEventValue.build("s", s, "string"));
        //时间
        eventValue.add(LogDataEventValue.build("t", t, "string"));

        return LogDataEvent.build("L1_AD", eventValue);
    }

    public static LogDataEvent genJumpOutLScreenEvent(String type) {
        ArrayList<LogDataEventValue> eventValue = new ArrayList<>();
        eventValue.add(LogDataEventValue.build("t", type, "string"));
        return LogDataEvent.build("L1_star", eventValue);
    }


    public static LogDataEvent genAdvertEvent(String e,
                                       String a,
                                       String c,
                                       String d) {
        // This form fills both s and t with "1", so genAdvertEvent(x, y, z, w) builds the same
        // event as genAdvertEvent(x, y, z, w, "1", "1").
        return genAdvertEvent(e, a, c, d ,"1","1");
    }

    public static LogDataEvent genNewsDetailAdvertEvent(String e, String a,
                                                        int content_id,int shares){
        ArrayList<LogDataEventValue> eventValue = new ArrayList<>();
        eventValue.add(LogDataEventValue.build("e", e, "string"));
        eventValue.add(LogDataEventValue.build("a", a, "string"));
        // content_id and shares are the only int-typed entries here, stored under keys nt and shs,
        // while the event keeps the same L1_AD name as genAdvertEvent.
        eventValue.add(LogDataEventValue.build("nt", content_id, "int"));
        eventValue.add(LogDataEventValue.build("shs",shares, "int"));

        return LogDataEvent.build("L1_AD", eventValue);

    }

}
