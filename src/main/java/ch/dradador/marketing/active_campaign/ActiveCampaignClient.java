/*
 * Maps newsletter operations onto a remote contact-and-list REST service, reached through one
 * HttpClient built from an API key and a base URL. Creating and updating a contact both send a
 * body built by assembleContact. That body holds core attributes as top-level keys and the rest as
 * numbered custom field values. getSegments seeds a map with the locally known segments, all
 * marked unsubscribed, then copies each status over from the contact's remote list memberships.
 * subscribe and unsubscribe post the same contactList body and differ only in the status number
 * they send.
 */
package ch.dradador.marketing.active_campaign;

import ch.dradador.commons.http.HttpClient;
import ch.dradador.commons.models.KeyValueMap;
import ch.dradador.commons.reference_data.LanguageRD;
import ch.dradador.commons.reference_data.RoleRD;
import ch.dradador.marketing.newsletter.interfaces.NewsletterClientInterface;
import ch.dradador.marketing.newsletter.interfaces.SegmentRDInterface;
import ch.dradador.marketing.newsletter.models.ContactDto;
import ch.dradador.marketing.newsletter.models.NewsletterDto;

import com.google.gson.internal.LinkedTreeMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class ActiveCampaignClient implements NewsletterClientInterface {

    /**
     * Remote custom field ids. assembleContact sends them as strings in the "field" entry of each
     * fieldValues item, paired with the value's text.
     */
    private final String FIELD_BIRTHDATE = "1";
    private final String FIELD_LANGUAGE = "5";
    private final String FIELD_PERSON_ID = "6";
    private final String FIELD_PERSON_TYPE = "7";
    private final String FIELD_ROLE = "4";
    private final String FIELD_SALUTATION = "8";

    private final HttpClient httpClient;

    public ActiveCampaignClient(final String apiKey, final String baseUrl) {
        this.httpClient = HttpClient.of(apiKey, baseUrl);
    }

    /**
     *
     * @param contactDto    the contact information to be assembled.
     * @return              a key-value map: all attributes of the contact
     *                      that are set non-null will be appended.
     */
    private KeyValueMap assembleContact(final ContactDto contactDto) {
        // The fieldValues list is put into the map before it is filled, so the later adds reach
        // the body through the same reference. It is sent even when nothing is added: a contact
        // with only an email still carries an empty fieldValues list.
        final KeyValueMap contact = new KeyValueMap();
        final List<KeyValueMap> fields = new LinkedList<>();
        contact.put("fieldValues", fields);

        // Email, first name and last name are top-level keys. Null values are left out rather than
        // sent as null.
        if (Objects.nonNull(contactDto.getEmail())) {
            contact.put("email", contactDto.getEmail());
        }
        if (Objects.nonNull(contactDto.getForename())) {
            contact.put("firstName", contactDto.getForename());
        }
        if (Objects.nonNull(contactDto.getSurname())) {
            contact.put("lastName", contactDto.getSurname());
        }

        // Define all other fields as custom fields
        if (Objects.nonNull(contactDto.getBirthdate())) {
            final KeyValueMap keyValueMap = new KeyValueMap();
            keyValueMap.put("field", FIELD_BIRTHDATE);
            // LocalDate.toString gives the ISO form, so a birthdate of 1 April 1990 is sent as
            // "1990-04-01".
            keyValueMap.put("value", contactDto.getBirthdate().toString());
            fields.add(keyValueMap);
        }
        if (Objects.nonNull(contactDto.getLanguage())) {
            final KeyValueMap keyValueMap = new KeyValueMap();
            keyValueMap.put("field", FIELD_LANGUAGE);
            keyValueMap.put("value", contactDto.getLanguage().toString());
            fields.add(keyValueMap);
        }
        // getPersonId returns a primitive long, so the boxed value is never null and this entry is
        // always added. An id that was never set goes out as "0".
        if (Objects.nonNull(contactDto.getPersonId())) {
            final KeyValueMap keyValueMap = new KeyValueMap();
            keyValueMap.put("field", FIELD_PERSON_ID);
            keyValueMap.put("value", contactDto.getPersonId() + "");
            fields.add(keyValueMap);
        }
        if (Objects.nonNull(contactDto.getPersonType())) {
            final KeyValueMap keyValueMap = new KeyValueMap();
            keyValueMap.put("field", FIELD_PERSON_TYPE);
            keyValueMap.put("value", contactDto.getPersonType().toString());
            fields.add(keyValueMap);
        }
        if (Objects.nonNull(contactDto.getRole())) {
            final KeyValueMap keyValueMap = new KeyValueMap();
            keyValueMap.put("field", FIELD_ROLE);
            keyValueMap.put("value", contactDto.getRole().toString());
            fields.add(keyValueMap);
        }
        if (Objects.nonNull(contactDto.getSalutation())) {
            final KeyValueMap keyValueMap = new KeyValueMap();
            keyValueMap.put("field", FIELD_SALUTATION);
            keyValueMap.put("value", contactDto.getSalutation().toString());
            fields.add(keyValueMap);
        }

        return contact;
    }

    @Override
    public long createContact(final ContactDto contactDto) {
        // The assembled contact is wrapped under a "contact" key, the same shape updateContact
        // sends.
        final KeyValueMap postBody = new KeyValueMap();
        postBody.put("contact", this.assembleContact(contactDto));

        final KeyValueMap result = this.httpClient.post("contacts", postBody, KeyValueMap.class);
        // The response map is read as Gson's LinkedTreeMap, and the new id comes back as a string
        // under contact.id. For example, {"contact":{"id":"42"}} returns 42. A response without
        // contact or id, or with a non-numeric id, throws at runtime.
        return Long.parseLong((String) ((LinkedTreeMap) result.get("contact")).get("id"));
    }

    @Override
    public KeyValueMap getSegments(long contactId, LanguageRD language, RoleRD role) {
        // Initialize with the locally known subscribeable segments, all unsubscribed
        final KeyValueMap segments = this.getSubscribeableSegments(language, role);

        // Update the subscription status from the contact's remote lists
        final KeyValueMap result = this.httpClient.get("contacts/" + contactId + "/contactLists", KeyValueMap.class);

        // For every local segment, each remote list entry is compared by id, so the work grows as
        // local times remote entries. Example: local key 20 and remote {"list":"20","status":"2"}
        // resolve state 2 to UNSUBSCRIBED and set subscribed to false. A segment with no remote
        // entry keeps false, and if several remote entries share its id, the last one processed
        // wins.
        segments
                .forEach((key, segment) ->
                        ((List) result.get("contactLists")).forEach(remoteSegment -> {
                            final int segmentId = Integer.parseInt((String) ((LinkedTreeMap) remoteSegment).get("list"));

                            // No match?
                            if ((int)key != segmentId) return;

                            // Match: take over the remote subscription status
                            final int status = Integer.parseInt((String) ((LinkedTreeMap) remoteSegment).get("status"));
                            final ActiveCampaignSubscriptionStateRD state = ActiveCampaignSubscriptionStateRD.resolve(status);

                            ((NewsletterDto) segment).setSubscribed(state.isSubscribed());
                        }));

        return segments;
    }

    @Override
    public ActiveCampaignSegmentRD getAllContactsSegment(final LanguageRD language) {
        // Only DE, EN and FR map to an all-contacts segment; any other language throws. A null
        // language fails at the switch.
        switch (language) {
            case DE: return ActiveCampaignSegmentRD.ALL_DE;
            case EN: return ActiveCampaignSegmentRD.ALL_EN;
            case FR: return ActiveCampaignSegmentRD.ALL_FR;
            default: throw new RuntimeException("Unmapped language: " + language.toString());
        }
    }

    /**
     *
     * @param language
     * @param role
     * @return                  a KeyValueMap containing all newsletter segments (the key is the segment id) that can be subscribed
     *                          (currently, one segment for all).
     *
     */
    private KeyValueMap getSubscribeableSegments(LanguageRD language, RoleRD role) {
        // The result does not depend on language or role. It always holds one entry, the ALL
        // segment keyed by its number 20, with subscribed set to false.
        final KeyValueMap segments = new KeyValueMap();
        final NewsletterDto newsletterDto = new NewsletterDto();
        newsletterDto.setId(ActiveCampaignSegmentRD.ALL.getNumber());
        newsletterDto.setSubscribed(false); // default is false for the relevant segment.
        segments.put(newsletterDto.getId(), newsletterDto);

        return segments;
    }

    private SegmentRDInterface resolve(final LanguageRD language, final RoleRD role) {
        switch (language) {
            case DE:
                switch (role) {
                    case BORROWER: return ActiveCampaignSegmentRD.BORROWER_DE;
                    case LENDER: return ActiveCampaignSegmentRD.LENDER_DE;
                }

            case FR:
                switch (role) {
                    case BORROWER: return ActiveCampaignSegmentRD.BORROWER_FR;
                    case LENDER: return ActiveCampaignSegmentRD.LENDER_FR;
                }
            case EN:
                switch (role) {
                    case BORROWER: return ActiveCampaignSegmentRD.BORROWER_EN;
                    case LENDER: return ActiveCampaignSegmentRD.LENDER_EN;
                }
        }

        throw new RuntimeException("Could not resolve.");
    }

    @Override
    public void subscribe(long contactId, long listId) {
        // Builds {"contactList":{"contact":contactId,"list":listId,"status":1}} and posts it to
        // the contactLists endpoint. The response is not read.
        final KeyValueMap carrier = new KeyValueMap();
        final KeyValueMap contactList = new KeyValueMap();
        contactList.put("contact", contactId);
        contactList.put("list", listId);
        contactList.put("status", ActiveCampaignSubscriptionStateRD.SUBSCRIBED.getNumber());
        carrier.put("contactList", contactList);

        this.httpClient.post("contactLists", carrier);
    }

    @Override
    public void unsubscribe(long contactId, long listId) {
        // Identical to subscribe except that the status is UNSUBSCRIBED's number, 2.
        final KeyValueMap carrier = new KeyValueMap();
        final KeyValueMap contactList = new KeyValueMap();
        contactList.put("contact", contactId);
        contactList.put("list", listId);
        contactList.put("status", ActiveCampaignSubscriptionStateRD.UNSUBSCRIBED.getNumber());
        carrier.put("contactList", contactList);

        this.httpClient.post("contactLists", carrier);
    }

    @Override
    public void updateContact(long contactId, ContactDto contactDto) {
        // Same body shape as createContact, sent with PUT to the contact's own path. Nothing from
        // the response is returned.
        final KeyValueMap postBody = new KeyValueMap();
        postBody.put("contact", this.assembleContact(contactDto));
        this.httpClient.put("contacts/"+contactId, postBody);
    }
}
