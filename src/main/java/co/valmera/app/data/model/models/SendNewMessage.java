/*
 * Carries one chat message of a live session: the sender's uid and User, the session, the text,
 * its sent_at time string and the sender's connection id. The constructor fixes every field;
 * getters expose the session, text, user and time, while uid and connectionID have none.
 */
package co.valmera.app.data.model.models;

/** A live-session socket payload (Gson). */
public class SendNewMessage {
    private String uid;
    private String sessionId;
    private String message;
    private User user;
    private String sent_at;
    private String connectionID;

    public SendNewMessage(String uid, String sessionId, String message, User user, String sent_at, String connectionID) {
        this.uid = uid;
        this.sessionId = sessionId;
        this.message = message;
        this.user = user;
        this.sent_at = sent_at;
        this.connectionID = connectionID;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }

    public String getSent_at() {
        return sent_at;
    }
}
