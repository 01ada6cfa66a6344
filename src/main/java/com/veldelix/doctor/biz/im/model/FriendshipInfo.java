package com.veldelix.doctor.biz.im.model;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory cache of the IM friend list (friend identifiers); clear empties it on logout or a
 * forced offline.
 */
public class FriendshipInfo {

    private static FriendshipInfo instance;

    private final List<String> friends = new ArrayList<>();

    private FriendshipInfo() {
    }

    public static synchronized FriendshipInfo getInstance() {
        if (instance == null) {
            instance = new FriendshipInfo();
        }
        return instance;
    }

    public void clear() {
        friends.clear();
    }
}
