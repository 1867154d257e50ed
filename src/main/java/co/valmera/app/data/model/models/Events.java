/*
 * Immutable socket payload: the single constructor sets all eight fields, and afterwards they are
 * only read through getters.
 */
package co.valmera.app.data.model.models;

/** A live-session socket payload (Gson). */
public class Events {
    /**
     * A String, unlike the int user ids in DbMessage and DbParticipant.
     */
    private String userId;
    private String sessionId;
    private String event;
    private int eventType;
    private boolean isAllowed;
    private int userType;
    private String name;
    private String connectionID;

    /**
     * Five arguments are Strings and two are ints. Swapping, say, name and connectionID compiles,
     * but sends the wrong values.
     */
    public Events(String userId, String sessionId, String event, int eventType, boolean isAllowed, int userType, String name, String connectionID) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.event = event;
        this.eventType = eventType;
        this.isAllowed = isAllowed;
        this.userType = userType;
        this.name = name;
        this.connectionID = connectionID;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getEvent() {
        return event;
    }

    public int getEventType() {
        return eventType;
    }

    /**
     * Gson names properties after fields, so this one is serialized under the key "isAllowed", not
     * "allowed".
     */
    public boolean isAllowed() {
        return isAllowed;
    }

    public int getUserType() {
        return userType;
    }

    public String getName() {
        return name;
    }

    public String getConnectionID() {
        return connectionID;
    }
}
