/*
 * Empty marker interface; NimUIKit keeps an instance set through setLocationProvider.
 */
package com.netease.nim.uikit.api.model.location;

public interface LocationProvider {
}
