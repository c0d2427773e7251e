/*
 * Mutable static camera settings that any code may read or overwrite.
 */
package com.talravo.nim.haimi.zxing;

public class Config {
    public static  int orientation = 0;
    //0：后置
    //1：前置
    public static  int cameraId = 0;
}
