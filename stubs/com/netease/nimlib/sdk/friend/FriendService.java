// Stand-in for the IM SDK's friend list; only a test's own call adds a friend.
package com.netease.nimlib.sdk.friend;

import java.util.HashSet;
import java.util.Set;

public class FriendService {
    private final Set<String> friends = new HashSet<>();

    public void addFriend(String account) {
        friends.add(account);
    }

    public boolean isMyFriend(String account) {
        return friends.contains(account);
    }
}
