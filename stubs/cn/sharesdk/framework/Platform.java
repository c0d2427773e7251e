// Stand-in for a sign-in platform of the third-party sign-in service: reports the signed-in account, if any.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    // stand-in only: used by tests to have an account signed in on this platform
    public void signIn(String userId, String userName, String userIcon) {
        db.userId = userId;
        db.userName = userName;
        db.userIcon = userIcon;
    }

    public void showUser(String account) {
        if (db.userId != null) {
            // Calls back at once with an empty map, whereas the real service fetches the account's
            // profile and passes it in this map.
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
        } else {
            listener.onCancel(this, ACTION_USER_INFOR);
        }
    }
}
