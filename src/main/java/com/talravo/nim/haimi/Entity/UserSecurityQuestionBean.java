/*
 * Bean whose data field holds one security question string.
 */
package com.talravo.nim.haimi.Entity;

public class UserSecurityQuestionBean extends BaseBean {

    public Security data;

    public class Security {

        public String question;
    }
}
