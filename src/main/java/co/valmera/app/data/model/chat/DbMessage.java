/*
 * A chat message as a mutable bean, plus STATUS, whose lowercase names are the strings kept in
 * messageStatus. messageStatus is a plain String and nothing here checks it, so a caller converts
 * with getName() when setting and compares with it when reading.
 */
package co.valmera.app.data.model.chat;

/** One chat message as the chat window shows it. */
public class DbMessage {

    /** Where an own message is on its way to the server; the name is what messageStatus holds. */
    public enum STATUS {
        /**
         * Each constant carries its own string. Enum.name() still returns the constant, so
         * SENDING.name() is "SENDING" while SENDING.getName() is "sending". Only getName() matches
         * what messageStatus holds.
         */
        SENDING("sending"), SENT("sent"), FAILED("failed");

        private final String name;

        STATUS(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Boxed, so it can be null, unlike senderUserId, which is a primitive and defaults to 0.
     */
    private Integer messageId;
    private String messageType;
    private int senderUserId;
    private String senderName;
    private String messageText;
    /** When the message was written, in milliseconds since the epoch. */
    private long messageCreatedAt;
    private String messageStatus;
    private String attachmentUrl;
    /**
     * Held apart from attachmentUrl; neither setter touches the other field, so a message can
     * carry both addresses at once.
     */
    private String localAttachmentUrl;

    public Integer getMessageId() {
        return messageId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(int senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public long getMessageCreatedAt() {
        return messageCreatedAt;
    }

    public void setMessageCreatedAt(long messageCreatedAt) {
        this.messageCreatedAt = messageCreatedAt;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    /**
     * Accepts any string. Storing STATUS.X.getName() keeps the value comparable with the enum's
     * names.
     */
    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getLocalAttachmentUrl() {
        return localAttachmentUrl;
    }

    public void setLocalAttachmentUrl(String localAttachmentUrl) {
        this.localAttachmentUrl = localAttachmentUrl;
    }
}
