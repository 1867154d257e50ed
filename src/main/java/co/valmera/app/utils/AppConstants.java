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

    /** A yes/no flag as the server sends it; INVALID where none is known. */
    public enum YesNo {
        NO(0), YES(1), INVALID(-1);

        private final int value;

        YesNo(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
