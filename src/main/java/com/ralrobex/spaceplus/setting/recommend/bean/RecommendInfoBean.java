/*
 * Plain serializable pair of a function number and name, compared and hashed by functionNumber
 * only.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

import java.io.Serializable;

public class RecommendInfoBean implements Serializable {

    public String functionNumber;
    public String functionName;

    @Override
    public String toString() {
        return "RecommendInfoBean{" +
                "functionNumber='" + functionNumber + '\'' +
                ", functionName='" + functionName + '\'' +
                '}';
    }

    /**
     * Two beans with functionNumber "1006" but different functionName values count as equal, so a
     * HashSet keeps just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof  RecommendInfoBean) {
            return functionNumber.equals(((RecommendInfoBean) o).functionNumber);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return functionNumber.hashCode();
    }
}
