/*
 * Reply that adds nothing to BaseBean, so only code and msg are read.
 */
package com.talravo.nim.haimi.Entity;

public class RegistBean extends BaseBean {
}
