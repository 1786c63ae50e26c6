/*
 * Keeps one static user for the life of the process; it is null until cacheCurrentUser is called.
 */
package com.quavelix.Housekeeper.cache;

import com.quavelix.Housekeeper.bean.User;

/**
 * Holds the logged-in user for the running app.
 */
public class CacheCenter {
    private static User currentUser;

    public static User getCurrentUser() {
        return currentUser;
    }

    public static void cacheCurrentUser(User user) {
        currentUser = user;
    }
}
