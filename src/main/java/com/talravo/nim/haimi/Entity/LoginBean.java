package com.talravo.nim.haimi.Entity;

/**
 * Login reply whose data carries the user's id, token, telephone, star, account and islogin. All
 * of these are strings except id, so islogin is text and not a boolean.
 */
public class LoginBean extends BaseBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public int id;
        public String token;
        public String telephone;
        public String star;
        public String account;
        public String islogin;

        public int getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getStar() {
            return star;
        }

        public String getAccount() {
            return account;
        }

        public String getIslogin() {
            return islogin;
        }
    }
}
