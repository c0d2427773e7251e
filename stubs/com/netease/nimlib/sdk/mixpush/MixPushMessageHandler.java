// Stand-in for the IM SDK's handler of third-party push messages (no push service here).
package com.netease.nimlib.sdk.mixpush;

public interface MixPushMessageHandler {
}
