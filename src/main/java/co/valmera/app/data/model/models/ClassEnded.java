package co.valmera.app.data.model.models;

/** A live-session socket payload (Gson). */
public class ClassEnded {
    /**
     * Filled only by Gson; no setter or constructor sets it.
     */
    private String sessionId;


    public String getSessionId() {
        return sessionId;
    }
}
