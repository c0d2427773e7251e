/*
 * Reply to an image upload, whose data holds one string, image.
 */
package com.talravo.nim.haimi.Entity;

public class UpLoadImgBean extends BaseBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String image;

        public String getImage() {
            return image;
        }
    }
}
