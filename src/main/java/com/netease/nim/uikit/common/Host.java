/*
 * Builds server endpoint URLs once, at class load, from one base prefix; the haimi.server system
 * property overrides the default base only if it is set before Host is first used.
 */
package com.netease.nim.uikit.common;

public class Host {
    public static final String SERVER_PREFIX=System.getProperty("haimi.server", "https://203.0.113.10:39080/index.php");
    public static final String AccountReg=SERVER_PREFIX + "/im/api/register";//注册
    public static final String AccountLogin=SERVER_PREFIX + "/im/api/login";
    public static final String ThirdReg=SERVER_PREFIX + "/im/api/thirdreg";
    public static final String ThirdReg2=SERVER_PREFIX + "/im/api/thirdreg2";
    public static final String ThirdLogin=SERVER_PREFIX + "/im/api/thirdlogin";
    /**
     * Bare marker string, not joined to SERVER_PREFIX like the other constants.
     */
    public static final String QRCODE_PRE = "qrcode";
    public static final String Regist = SERVER_PREFIX+"/im/api/regapis";
    public static final String Login = SERVER_PREFIX+"/im/api/loginapis";
    public static final String Wallet_detail = SERVER_PREFIX+"/wallet/api/detail";
    public static final String AppUpdate = SERVER_PREFIX+"/other/api/update";
}
