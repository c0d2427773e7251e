/*
 * Implements the kit's CustomPushContentProvider with an empty class body and declares no members.
 */
package com.talravo.nim.haimi.mixpush;

import com.netease.nim.uikit.api.model.CustomPushContentProvider;

public class DemoPushContentProvider implements CustomPushContentProvider {
}
