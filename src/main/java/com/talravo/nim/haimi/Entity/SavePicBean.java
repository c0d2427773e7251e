/*
 * Holds an image ID string, read and written through its getter and setter.
 */
package com.talravo.nim.haimi.Entity;

public class SavePicBean extends BaseBean {

    private String imgID;

    public String getImgID() {
        return imgID;
    }

    public void setImgID(String imgID) {
        this.imgID = imgID;
    }


}
