/*
 * Built once from a session id and a stream key. It has no getters, so its fields are reachable
 * only by reflection, as Gson uses.
 */
package co.valmera.app.data.model.models;

/** A live-session socket payload (Gson). */
public class EndClass {
    private String sessionId;
    private String streamKey;

    public EndClass(String sessionId, String streamKey) {
        this.sessionId = sessionId;
        this.streamKey = streamKey;
    }
}
