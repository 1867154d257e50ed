/*
 * Pairs a session id with the stream key for starting that session's class, both fixed by the
 * constructor.
 */
package co.valmera.app.data.model.models;

/** A live-session socket payload (Gson). */
public class StartClass {
    private String sessionId;
    private String streamKey;

    public StartClass(String sessionId, String streamKey) {
        this.sessionId = sessionId;
        this.streamKey = streamKey;
    }
}
