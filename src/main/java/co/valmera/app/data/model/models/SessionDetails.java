/*
 * Holds a session's stream key, server URL and bitrate as strings; with no setters, they stay null
 * unless deserialization fills them.
 */
package co.valmera.app.data.model.models;

/** A live-session socket payload (Gson). */
public class SessionDetails {
    private String streamKey;
    private String serverUrl;
    private String bitrate;


    public String getStreamKey() {
        return streamKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getBitrate() {
        return bitrate;
    }
}
