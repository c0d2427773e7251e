/*
 * Bean whose data holds version details as strings: new-version flag, current version, URL,
 * description and update type.
 */
package com.talravo.nim.haimi.Entity;

public class VersionBean extends BaseBean {

    public Version data;

    public class Version {

        public String hasNewVersion;
        public String currVersion;
        public String url;
        public String description;
        public String updateType;
    }

}
