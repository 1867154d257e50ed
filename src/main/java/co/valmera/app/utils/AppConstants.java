package co.valmera.app.utils;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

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

    /** A yes/no flag as the backend sends it. */
    public enum YesNo {
        YES(1), NO(0), INVALID(-1);

        private final int value;

        YesNo(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The kind of a course or batch content item. */
    public enum ContentType {
        FOLDER(1), VIDEO(2), FILE(3), TEST(4);

        private final int value;

        ContentType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** An app event, tagged with the tutor role. */
    public static void logTutorEvent(Context context, String eventName) {
        logRoleEvent(context, eventName, "tutor");
    }

    /** An app event, tagged with the student role. */
    public static void logStudentEvent(Context context, String eventName) {
        logRoleEvent(context, eventName, "student");
    }

    public static void logEvent(Context context, String eventName) {
        AppEventsLogger.newLogger(context).logEvent(eventName);
    }

    private static void logRoleEvent(Context context, String eventName, String role) {
        if (context == null) return;
        Bundle params = new Bundle();
        params.putString("role", role);
        AppEventsLogger.newLogger(context).logEvent(eventName, params);
    }
}
