/*
 * Lazily creates one shared instance holding a string-to-string map; getInstance uses
 * double-checked locking on the volatile field, while set and get reach the plain HashMap without
 * any lock.
 */
package com.netease.nim.uikit.business.ait;

import java.util.HashMap;
import java.util.Map;

public class AitHelper {
    private volatile static AitHelper instance;
    private Map<String,String> kv ;
    private AitHelper(){
        kv=new HashMap<String,String>();
    }
    public static AitHelper getInstance() {
        if (instance == null) {
            synchronized (AitHelper.class) {
                if (instance == null) {
                    instance = new AitHelper();
                }
            }
        }
        return instance;
    }
    public void set(String k,String v){
        kv.put(k,v);
    }
    public String get(String k){
        return kv.get(k);
    }
}
