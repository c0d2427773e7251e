/*
 * Bean whose data field holds a list of security question strings.
 */
package com.talravo.nim.haimi.Entity;

import java.util.List;

public class UserSecurityBean extends BaseBean {

    public List<Question> data;

    public class Question {

        public String question;
    }
}
