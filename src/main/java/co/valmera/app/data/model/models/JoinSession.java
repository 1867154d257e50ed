/*
 * Describes one participant joining a live session: who they are, whether they are the tutor,
 * their connection id, when they joined, and their platform and organisation. The constructor sets
 * all eight fields, and getters expose five of them; joinedAt, platform and orgId have no getter.
 */
package co.valmera.app.data.model.models;

/** A live-session socket payload (Gson). */
public class JoinSession {
    private String sessionId;
    private Boolean isTutor;
    private String uid;
    private String name;
    private String connectionID;
    private String joinedAt;
    private String platform;
    private String orgId;

    public JoinSession(String sessionId, Boolean isTutor, String uid, String name, String connectionID, String joinedAt, String platform, String orgId) {
        this.sessionId = sessionId;
        this.isTutor = isTutor;
        this.uid = uid;
        this.name = name;
        this.connectionID = connectionID;
        this.joinedAt = joinedAt;
        this.platform = platform;
        this.orgId = orgId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the boxed Boolean as the constructor got it, so it may be null, and unboxing a null
     * in a condition throws.
     */
    public Boolean isTutor() {
        return isTutor;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getConnectionID() {
        return connectionID;
    }
}
