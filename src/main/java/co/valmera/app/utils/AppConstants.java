package co.valmera.app.utils;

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
}
