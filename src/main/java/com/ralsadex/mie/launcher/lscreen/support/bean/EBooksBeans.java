/*
 * Paged e-book response: a Data holder carries the book list and ntof, and getOffset exposes ntof
 * to the OffsetResult paging code.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.support.paging.OffsetResult;

import java.io.Serializable;
import java.util.List;

public class EBooksBeans extends BaseBean implements OffsetResult, Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        private int ntof;
        private List<EBooksBean> ebooks;

        public int getNtof() {
            return ntof;
        }

        public void setNtof(int ntof) {
            this.ntof = ntof;
        }

        public List<EBooksBean> getEBooks() {
            return ebooks;
        }

        public void setEbooks(List<EBooksBean> ebooks) {
            this.ebooks = ebooks;
        }

    }

    @Override
    public int getOffset() {
        // A response without data reports offset 0, unlike the mix-music beans, which report -1.
        return data != null ? data.ntof : 0;
    }
}
