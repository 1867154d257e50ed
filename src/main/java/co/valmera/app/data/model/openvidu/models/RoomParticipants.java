/*
 * Keeps one participant's display state for the tutor's list: name, connection id, an image as an
 * int, whether they are muted, whether a hand raise is pending, the request status, the user type,
 * a numeric unique id and whether video is on. The constructor sets all nine. Only muted,
 * handRaiseRequested and requestStatus have setters, so these three are the ones a list entry can
 * change in place. videoEnabled has no getter.
 */
package co.valmera.app.data.model.openvidu.models;

/** A participant of a live session, as the tutor's participant list shows it. */
public class RoomParticipants {
    private String name;
    private String connectionID;
    private int participantImage;
    private boolean muted;
    private boolean handRaiseRequested;
    /**
     * Kept apart from handRaiseRequested, so the two can disagree unless callers update both
     * together.
     */
    private int requestStatus;
    private int userType;
    private int uniqueID;
    private boolean videoEnabled;

    public RoomParticipants(String name, String connectionID, int participantImage, boolean muted,
            boolean handRaiseRequested, int requestStatus, int userType, int uniqueID, boolean videoEnabled) {
        this.name = name;
        this.connectionID = connectionID;
        this.participantImage = participantImage;
        this.muted = muted;
        this.handRaiseRequested = handRaiseRequested;
        this.requestStatus = requestStatus;
        this.userType = userType;
        this.uniqueID = uniqueID;
        this.videoEnabled = videoEnabled;
    }

    public String getName() {
        return name;
    }

    public String getConnectionID() {
        return connectionID;
    }

    public int getParticipantImage() {
        return participantImage;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isHandRaiseRequested() {
        return handRaiseRequested;
    }

    public void setHandRaiseRequested(boolean handRaiseRequested) {
        this.handRaiseRequested = handRaiseRequested;
    }

    /** 152 speaking, 153 not asked. */
    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    public int getUserType() {
        return userType;
    }

    public int getUniqueID() {
        return uniqueID;
    }
}
