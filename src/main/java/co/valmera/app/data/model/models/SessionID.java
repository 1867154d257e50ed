package co.valmera.app.data.model.models;

/** A live-session socket payload (Gson). */
public class SessionID {
    private String sessionId;

    /**
     * Serialized as a one-key object under "sessionId".
     */
    public SessionID(String sessionId) {
        this.sessionId = sessionId;
    }
}
