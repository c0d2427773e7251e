/*
 * One page of wallet bills; unlike the other replies, data here is a list.
 */
package com.talravo.nim.haimi.Entity;

import java.util.List;

/**
 * One page of bills: amounts in cents and times in seconds, all as strings.
 */
public class WalletBean extends BaseBean {

    /**
     * Each entry's amount and tm are strings, so they must be parsed before any arithmetic or date
     * formatting.
     */
    public List<DataBean> data;
    public PageBean page;

    public List<DataBean> getData() {
        return data;
    }

    public PageBean getPage() {
        return page;
    }

    public static class DataBean {
        public String type;
        public String wdstate;
        public String touid;
        public String amount;
        public String tm;

        public String getType() {
            return type;
        }

        public String getWdstate() {
            return wdstate;
        }

        public String getTouid() {
            return touid;
        }

        public String getAmount() {
            return amount;
        }

        public String getTm() {
            return tm;
        }
    }

    /**
     * Page position and total as ints, which callers use to decide whether another page can be
     * loaded.
     */
    public static class PageBean {
        public int page;
        public int total;

        public int getPage() {
            return page;
        }

        public int getTotal() {
            return total;
        }
    }
}
