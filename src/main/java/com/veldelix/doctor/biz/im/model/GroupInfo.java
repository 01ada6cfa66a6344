package com.veldelix.doctor.biz.im.model;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory cache of the IM group list (group identifiers); clear empties it on logout or a forced
 * offline.
 */
public class GroupInfo {

    private static GroupInfo instance;

    private final List<String> groups = new ArrayList<>();

    private GroupInfo() {
    }

    public static synchronized GroupInfo getInstance() {
        if (instance == null) {
            instance = new GroupInfo();
        }
        return instance;
    }

    public void clear() {
        groups.clear();
    }
}
