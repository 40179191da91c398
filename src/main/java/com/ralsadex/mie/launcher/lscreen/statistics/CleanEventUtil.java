package com.ralsadex.mie.launcher.lscreen.statistics;

import java.util.ArrayList;
import java.util.List;

/**
 *  在桌面进行垃圾清理，比如一键清理、快速加速、太空清理；
 */
public class CleanEventUtil {

    private CleanEventUtil() {
    }

    /**
     * 正常启动后，手势操作、点击点击（星星图片、一键清理、加速按钮）
     *
     * @param eventTime  操作时间
     * @param eventType  事件（自动/手动）
     * @param from       来源
     * @param clearOrCls 操作（清理/加速/取消）
     * @param result     results（当clearOrCls have x/o/s，此处没有数据，置空）
     *
     * @return 一条垃圾清理统计
     */
    public static LogDataEvent genCleanEvent(String eventTime, String eventType, String from,
                                             String clearOrCls, String result) {
        List<LogDataEventValue> paramList = new ArrayList<LogDataEventValue>();
        paramList.add(LogDataEventValue.build("a", clearOrCls, "string"));
        paramList.add(LogDataEventValue.build("j", "", "string"));
        paramList.add(LogDataEventValue.build("p", result, "string"));
        paramList.add(LogDataEventValue.build("s", eventType, "string"));
        paramList.add(LogDataEventValue.build("st", from, "string"));
        paramList.add(LogDataEventValue.build("t", eventTime, "string"));
        return LogDataEvent.build("L1_Cleaner", paramList);
    }

    /**
     * 进程清理后，获取操作结果
     *
     * @param eventTime  操作时间
     * @param eventType  事件（自动/手动）
     * @param from       来源
     * @param clearOrCls 操作（清理/加速/取消）
     * @param result     results（当clearOrCls have x/o/s，此处有数据，一键清理/加速/太空清理结果）
     * @param value      参数值（和result对应，对于同一条统计，如果有值，那么对应的结果也只有其中一个有数据）
     *
     * @return 一条垃圾清理统计
     */
    public static LogDataEvent genCleanEvent(String eventTime, String eventType, String from,
                                             String clearOrCls, String result, String value) {
        List<LogDataEventValue> paramList = new ArrayList<LogDataEventValue>();
        paramList.add(LogDataEventValue.build("a", clearOrCls, "string"));
        paramList.add(LogDataEventValue.build("j", value, "string"));
        paramList.add(LogDataEventValue.build("p", result, "string"));
        paramList.add(LogDataEventValue.build("s", eventType, "string"));
        paramList.add(LogDataEventValue.build("st", from, "string"));
        paramList.add(LogDataEventValue.build("t", eventTime, "string"));
        return LogDataEvent.build("L1_Cleaner", paramList);
    }

}
