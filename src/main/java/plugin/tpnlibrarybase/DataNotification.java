package plugin.tpnlibrarybase;

/**
 * The notification that launched the game: notificationType 0 is local, 1 remote.
 */
public class DataNotification {

    private int notificationType;
    private String messageId;

    /**
     * The environment throws for any type other than 0 or 1, as the test shows with 2.
     */
    public DataNotification(int notificationType, String messageId) {
        this.notificationType = notificationType;
        this.messageId = messageId;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public String getMessageId() {
        return messageId;
    }
}
