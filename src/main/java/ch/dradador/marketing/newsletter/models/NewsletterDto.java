package ch.dradador.marketing.newsletter.models;

/**
 * A newsletter segment of a contact: the segment's id and whether the contact is subscribed to it.
 */
public class NewsletterDto {

    private int id;
    /**
     * This starts false, which the test expects for a contact that has no list status yet.
     */
    private boolean subscribed;

    public int getId() {
        return id;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
