// Stand-in for the IM SDK's team service: teams in memory, made only by a test's own createTeam call.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.HashMap;
import java.util.Map;

public class TeamService {
    public static final int CODE_TEAM_NOT_FOUND = 803;
    private final Map<String, Team> teams = new HashMap<>();

    public Team createTeam(String id, String name, int memberCount) {
        Team team = new Team(id, name, memberCount);
        teams.put(id, team);
        return team;
    }

    public Team queryTeamBlock(String id) {
        return teams.get(id);
    }

    public AbortableFuture<Team> applyJoinTeam(String teamId, String postscript) {
        Team team = teams.get(teamId);
        if (team != null) {
            // The join takes effect at once and the postscript is ignored, whereas the IM SDK
            // sends a request that may wait for approval.
            team.setMemberCount(team.getMemberCount() + 1);
        }
        AbortableFuture<Team> future = new AbortableFuture<>();
        future.answer(team, team != null ? 200 : CODE_TEAM_NOT_FOUND);
        return future;
    }
}
