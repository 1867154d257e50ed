package co.valmera.app.utils;

import android.content.Context;

import java.util.HashMap;

import co.valmera.app.data.analytics.EventLogger;

public class AppConstants {

    /** The user type kept in the prefs as PREF_KEY_CURRENT_USER_TYPE. */
    public enum UserType {
        TUTOR(0), STUDENT(1), PARENT(2), GUEST(3);

        private final int value;

        UserType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** A chat between two people, or a group chat. */
    public enum ChatType {
        PERSONAL, GROUP
    }

    /** Where a help video's button goes, as the backend names it. */
    public enum HelpVideoType {
        HOME_BOTTOM("HOME_BOTTOM"), HOME_CENTER("HOME_CENTER");

        private final String value;

        HelpVideoType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Logs an action taken on a screen; nothing is logged without a context. */
    public static void logScreenAction(Context context, String action) {
        if (context == null) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("ACTION", action);
        EventLogger.INSTANCE.log(map, context);
    }
}
