// Stand-in for the IM SDK's team.
package com.netease.nimlib.sdk.team.model;

public class Team {
    private final String id;
    private final String name;
    private int memberCount;

    public Team(String id, String name, int memberCount) {
        this.id = id;
        this.name = name;
        this.memberCount = memberCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
}
