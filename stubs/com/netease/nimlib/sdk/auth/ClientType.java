// Stand-in for the IM SDK's client types.
package com.netease.nimlib.sdk.auth;

public interface ClientType {
    int UNKNOWN = 0;
    int Android = 1;
    int iOS = 2;
    int Windows = 4;
    int Web = 16;
    int REST = 32;
    int MAC = 64;
}
