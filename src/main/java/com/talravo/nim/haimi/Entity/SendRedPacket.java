/*
 * Reply to sending a red packet; its data returns the new packet's redid and its words.
 */
package com.talravo.nim.haimi.Entity;

public class SendRedPacket extends BaseBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public int redid;
        public String words;

        public int getRedid() {
            return redid;
        }

        public String getWords() {
            return words;
        }
    }
}
