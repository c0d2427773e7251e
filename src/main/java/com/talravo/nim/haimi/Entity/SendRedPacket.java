package com.talravo.nim.haimi.Entity;

public class SendRedPacket extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int redid;
        private String words;

        public int getRedid() {
            return redid;
        }

        public void setRedid(int redid) {
            this.redid = redid;
        }

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }
    }
}
