/*
 * Implements the kit's LocationProvider with an empty class body and declares no members.
 */
package com.talravo.nim.haimi.session;

import com.netease.nim.uikit.api.model.location.LocationProvider;

public class NimDemoLocationProvider implements LocationProvider {
}
