/*
 * Read-only payload with no setters and no constructor, so Gson fills its private fields directly.
 * The three disabled flags are boxed Booleans, so a flag the payload omits stays null, and
 * unboxing it into a boolean throws NullPointerException.
 */
package co.valmera.app.data.model.models;

/** A live-session socket payload (Gson). */
public class ClassStarted {
    private String sessionId;
    private String streamKey;
    private String cdnUrl;
    private Boolean videoDisabled;
    private Boolean audioDisabled;
    private Boolean chatDisabled;


    public String getSessionId() {
        return sessionId;
    }

    public String getStreamKey() {
        return streamKey;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public Boolean isVideoDisabled() {
        return videoDisabled;
    }

    public Boolean isAudioDisabled() {
        return audioDisabled;
    }

    public Boolean isChatDisabled() {
        return chatDisabled;
    }
}
