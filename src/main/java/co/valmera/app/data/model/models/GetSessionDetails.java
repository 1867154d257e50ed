/*
 * Carries a session's name, organisation, session id, batch name and platform, all set once by the
 * constructor and exposed by no getter.
 */
package co.valmera.app.data.model.models;

/** A live-session socket payload (Gson). */
public class GetSessionDetails {
    private String name;
    private String orgId;
    private String sessionId;
    private String batchName;
    private String platform;

    public GetSessionDetails(String name, String orgId, String sessionId, String batchName, String platform) {
        this.name = name;
        this.orgId = orgId;
        this.sessionId = sessionId;
        this.batchName = batchName;
        this.platform = platform;
    }
}
