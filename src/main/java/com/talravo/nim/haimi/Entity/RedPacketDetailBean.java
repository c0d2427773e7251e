/*
 * Detail reply for one red packet, with data holding the packet itself in red and its takers in
 * list, and page saying whether more takers remain.
 */
package com.talravo.nim.haimi.Entity;

import java.util.List;

/**
 * A red packet with one page of its takers; amounts in cents, times in seconds.
 */
public class RedPacketDetailBean extends BaseBean {

    /**
     * When code is not 0, callers should not expect data or page to be filled.
     */
    public DataBean data;
    public PageBean page;

    public DataBean getData() {
        return data;
    }

    public PageBean getPage() {
        return page;
    }

    public static class DataBean {
        public RedBean red;
        public List<ListBean> list;

        public RedBean getRed() {
            return red;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * The sender's avatar, nickname and words, plus the packet's amount fields (myamount,
         * amount, leftamount, maxamount), its counts (left, count, rand) and its times (tm,
         * lasttm, refundtm). Amounts and counts are int, while the three times are long.
         */
        public static class RedBean {
            public String user_avatar;
            public String user_nickname;
            public String words;
            public int myamount;
            public int amount;
            public int leftamount;
            public int left;
            public int count;
            public int rand;
            public int maxamount;
            public long tm;
            public long lasttm;
            public long refundtm;

            public String getUser_avatar() {
                return user_avatar;
            }

            public String getUser_nickname() {
                return user_nickname;
            }

            public String getWords() {
                return words;
            }

            public int getMyamount() {
                return myamount;
            }

            public int getAmount() {
                return amount;
            }

            public int getLeftamount() {
                return leftamount;
            }

            public int getLeft() {
                return left;
            }

            public int getCount() {
                return count;
            }

            public int getRand() {
                return rand;
            }

            public int getMaxamount() {
                return maxamount;
            }

            public long getTm() {
                return tm;
            }

            public long getLasttm() {
                return lasttm;
            }

            public long getRefundtm() {
                return refundtm;
            }
        }

        /**
         * One taker: uid is a string, and amount and tm use the units of the class comment. It has
         * no getters, so callers read the public fields directly.
         */
        public static class ListBean {
            public String uid;
            public String user_nickname;
            public String user_avatar;
            public int amount;
            public long tm;
        }
    }

    public static class PageBean {
        /**
         * A string rather than a boolean, so callers compare its text to decide whether to fetch
         * the next page.
         */
        public String hasMore;

        public String getHasMore() {
            return hasMore;
        }
    }
}
