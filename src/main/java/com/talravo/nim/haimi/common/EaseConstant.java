package com.talravo.nim.haimi.common;

/**
 * Key name used for a red packet id.
 */
public class EaseConstant {

    //红包

    public static final String REDID = "redid";
}
