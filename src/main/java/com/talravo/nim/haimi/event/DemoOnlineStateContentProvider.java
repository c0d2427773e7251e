/*
 * Implements the kit's OnlineStateContentProvider with an empty class body and declares no
 * members.
 */
package com.talravo.nim.haimi.event;

import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;

public class DemoOnlineStateContentProvider implements OnlineStateContentProvider {
}
