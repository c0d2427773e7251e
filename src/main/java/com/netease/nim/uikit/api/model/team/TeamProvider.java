/*
 * Lookup from team id to Team; NimUIKit supplies one backed by the SDK.
 */
package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.team.model.Team;

public interface TeamProvider {
    Team getTeamById(String teamId);
}
