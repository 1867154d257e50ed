package co.valmera.app.utils;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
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

    /** The dynamic card types, by name as the feed sends them; the value is the row's view type. */
    public enum CardType2 {
        PAYMENT_CAROUSEL_CARDS(1),
        ACTION_CAROUSEL(2),
        BANNER_CAROUSEL(3),
        CAROUSEL_EVENTS(4),
        CONTENT_CAROUSEL(5),
        CONTINUE(6),
        EMPTY_RESOURCE(7),
        INFO_1(8),
        INFO_2(9),
        FOCUS_CONTENT(10),
        FEEDBACK_STAR(11),
        FIXED(12),
        TEXT_LIST(13),
        FEEDBACK_CONTENT_RATING(14),
        FEEDBACK_INPUT(15),
        FEEDBACK_OPTIONS(16),
        STATS(17),
        SHARE(18),
        CAROUSEL_CARDS_WITH_TEXT_1(19),
        EZ_CREDIT(20),
        JW_INLINE_LIST(21),
        ONBOARDING_PROGESS(22),
        SHARE_APP_NEW(23),
        GAMES_LISTING(24),
        SIMPLE_CTA_HEADING(25),
        LISTING_VIDEOS(26),
        LIVE(27),
        COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG(28),
        COURSE_LISTING_FILTER_SORT_1(29),
        CAROUSEL_CARDS_WITH_TEXT_2(30),
        CAROUSEL_CARDS_WITH_TEXT_3(31),
        STAGGERED_TEXT(32),
        IMAGE_CAROUSEL_TITLE_TAG(33),
        LISTING_WITHOUT_FILTER_SORT(34),
        WEB_VIEW(35),
        COURSE_IMAGE_CAROUSEL_NEW(36);

        private final int value;

        CardType2(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The type with this view type, or null. */
        public static CardType2 getInstance(int value) {
            for (CardType2 type : values()) {
                if (type.value == value) return type;
            }
            return null;
        }

        /** The view type of the type with this name, or -1 for a name that is no type. */
        public static int valueOfType(String name) {
            for (CardType2 type : values()) {
                if (type.name().equals(name)) return type.value;
            }
            return -1;
        }
    }

    /** Where a help video's button goes, as the backend names it. */
    public enum HelpVideoType {
        HOME_BOTTOM("HOME_BOTTOM"), HOME_CENTER("HOME_CENTER"),
        STORE_BOTTOM("STORE_BOTTOM"), STORE_CENTER("STORE_CENTER");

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

    /** A user's role as a profile's MetaData.type gives it. */
    public enum UserRole {
        TUTOR(0), STUDENT(1), PARENT(2);

        private final int value;

        UserRole(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How a contact value on a profile is reached. */
    public enum ContactType {
        EMAIL("email"), MOBILE("mobile"), SMS("sms");

        private final String value;

        ContactType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The kind of a test: online, practice or offline. */
    public enum TestType {
        Online(1), Practice(2), Offline(3);

        private final int value;

        TestType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Where an online test is held. */
    public enum OnlineTestType {
        NATIVE(1), CLP_CMS(2);

        private final int value;

        OnlineTestType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
