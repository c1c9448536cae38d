package ch.dradador.marketing.newsletter.interfaces;

import ch.dradador.commons.models.KeyValueMap;
import ch.dradador.commons.reference_data.LanguageRD;
import ch.dradador.commons.reference_data.RoleRD;
import ch.dradador.marketing.newsletter.models.ContactDto;

public interface NewsletterClientInterface {

    /**
     *
     * @param contactDto    the contact information to be assembled.
     * @return              the id of the new contact.
     */
    long createContact(final ContactDto contactDto);

    /**
     * The result is keyed by segment id, and each value is a NewsletterDto whose subscribed flag
     * reflects the remote status.
     */
    KeyValueMap getSegments(long contactId, LanguageRD language, RoleRD role);

    /**
     * This returns the segment that collects every contact of the given language.
     */
    SegmentRDInterface getAllContactsSegment(LanguageRD language);

    /**
     * The listId is a remote list number such as a segment's getNumber(), not an ordinal.
     */
    void subscribe(long contactId, long listId);

    void unsubscribe(long contactId, long listId);

    /**
     * remoteContactId is the id returned by createContact.
     */
    void updateContact(long remoteContactId, ContactDto contactDto);
}
