/*
 * Implements the SDK's MixPushMessageHandler with an empty class body and declares no members.
 */
package com.talravo.nim.haimi.mixpush;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

public class DemoMixPushMessageHandler implements MixPushMessageHandler {
}
