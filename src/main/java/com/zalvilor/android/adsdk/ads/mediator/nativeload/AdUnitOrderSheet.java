/*
 * Keeps the ad units of a PriorityConfig in priority order and hands out cursors over that order.
 * load() clears both lists, places each unit where findInsertIndex says, then copies the result
 * into orderedUnits, which size(), isEmpty(), toString() and iterator() read. remove() replaces
 * orderedUnits with a fresh copy, so cursors made earlier keep walking the old list, while load()
 * refills the same list objects in place.
 */
package com.zalvilor.android.adsdk.ads.mediator.nativeload;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.model.AdUnit;
import com.zalvilor.android.adsdk.ads.mediator.model.PriorityConfig;

import java.util.LinkedList;

/**
 * 根据广告位的优先级排好了顺序的表格
 */
public class AdUnitOrderSheet {

    //用于比较和检索
    private LinkedList<AdUnit> units = new LinkedList<>();
    //用于给第三方广告位提取广告使用
    private LinkedList<AdUnit> orderedUnits = new LinkedList<>();

    /**
     * Index-based cursor over the list reference it was given.
     */
    public static class SheetIterator {

        private int index;

        private LinkedList<AdUnit> units;

        public SheetIterator(LinkedList<AdUnit> units) {
            this.units = units;
        }

        public boolean hasNext() {
            return index < units.size();
        }

        /**
         * Past the end it returns null instead of throwing, yet still advances, so callers must
         * skip null entries.
         */
        public AdUnit next() {
            AdUnit unit = null;
            if (index >= 0 && index < units.size())
                unit = units.get(index);
            index ++;
            return unit;
        }

        @Override
        public String toString() {
            return units.toString();
        }

    }

    public AdUnitOrderSheet() {

    }

    private void fillFromConfig(PriorityConfig config){
        for(AdUnit value : config.getAdUnits().values()){
            this.insert(value);
        }
        this.orderedUnits.addAll(this.units);
    }

    /**
     * Stops at the first existing unit the new one compares equal to or above (comparePriority >=
     * 0), so the new unit goes in front of it; if every comparison is negative it returns size()
     * and the unit is appended. With equal priority the later-inserted unit lands first.
     */
    private int findInsertIndex(AdUnit adUnit){
        int relation = -1;
        int ret = -1;
        if(units.size() == 0)
            return 0;
        for(int i=0;i<this.units.size()&&ret< 0;i++){
            relation = adUnit.comparePriority(units.get(i));
            if(relation < 0) continue;
            ret = i;
        }

        ret = ret < 0 ? units.size() : ret;

        return ret;
    }

    public void load(PriorityConfig config) {
        units.clear();
        orderedUnits.clear();
        this.fillFromConfig(config);
    }

    @Override
    public String toString(){
        return "AdUnitIdOrderSheet"+"{"+orderedUnits.toString()+"}";
    }

    public boolean remove(AdUnit adUnit) {
        AdLog.info("供给池"+adUnit.getPoolName()+"移除平台"+adUnit.getPlatformId()+" 的广告位:"+adUnit.getAdUnitId());
        if(units.remove(adUnit)) {
            orderedUnits = new LinkedList<>();
            orderedUnits.addAll(units);
            return true;
        }
        // Fallback when equals() finds nothing: match by ad unit id and remove only the first hit,
        // returning at once so the loop never continues over the changed list.
        for(AdUnit unit : units) {
            if(unit.getAdUnitId().equals(adUnit.getAdUnitId())) {
                units.remove(unit);
                orderedUnits = new LinkedList<>();
                orderedUnits.addAll(units);
                return true;
            }
        }
        return false;
    }

    private void insert(AdUnit adUnit){
        if(adUnit == null) return;
        int index = this.findInsertIndex(adUnit);
        this.units.add(index, adUnit);
    }

    public boolean isEmpty() {
        return this.size() == 0;
    }

    public int size() {
        return orderedUnits.size();
    }

    public SheetIterator iterator() {
        return new SheetIterator(orderedUnits);
    }
}
