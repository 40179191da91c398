/*
 * Plain record of two integer ids, _id and dirid, and four strings: lang, name, alert and desc.
 */
package com.ralrobex.spaceplus.main.bean.residual_cache;

public class ResiducalLangQuery {

    public int _id;
    public int dirid;
    public String lang;
    public String name;
    public String alert;
    public String desc;

    @Override
    public String toString() {
        // Null strings print as null inside the quotes, for example lang='null'.
        return "ResiducalLangQuery{" +
                "_id=" + _id +
                ", dirid=" + dirid +
                ", lang='" + lang + '\'' +
                ", name='" + name + '\'' +
                ", alert='" + alert + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
