/*
 * Reply that carries the wallet balance inside data, along with the code and msg inherited from
 * BaseBean.
 */
package com.talravo.nim.haimi.Entity;

public class BalanceBean extends BaseBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        // 余额,单位分
        public int balance;

        public int getBalance() {
            return balance;
        }
    }
}
