/*
 * Runs ActiveCampaignClient against a fresh in-memory ActiveCampaignStub for each test and checks
 * what the stub stored. It also checks what the client reads back. Stored contacts are inspected
 * as the raw JSON the client sent.
 */
package ch.dradador.marketing.active_campaign;

import ch.dradador.commons.models.KeyValueMap;
import ch.dradador.commons.reference_data.LanguageRD;
import ch.dradador.commons.reference_data.PersonTypeRD;
import ch.dradador.commons.reference_data.RoleRD;
import ch.dradador.commons.reference_data.SalutationRD;
import ch.dradador.marketing.newsletter.models.ContactDto;
import ch.dradador.marketing.newsletter.models.NewsletterDto;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ActiveCampaignClientTest {

    private static final String API_KEY = "test-key";

    private ActiveCampaignStub stub;
    private ActiveCampaignClient client;

    @BeforeEach
    void start() throws IOException {
        // Port 0 lets the system pick a free port, and baseUrl reads back the bound one.
        this.stub = new ActiveCampaignStub(0, API_KEY);
        this.client = new ActiveCampaignClient(API_KEY, this.stub.baseUrl());
    }

    @AfterEach
    void stop() {
        // Stopping after each test frees the port, and every test starts with no contacts.
        this.stub.stop();
    }

    private static ContactDto fullContact() {
        final ContactDto contact = new ContactDto();
        contact.setEmail("ann@example.ch");
        contact.setForename("Ann");
        contact.setSurname("Muster");
        contact.setBirthdate(LocalDate.of(1990, 5, 1));
        contact.setLanguage(LanguageRD.DE);
        contact.setRole(RoleRD.LENDER);
        contact.setPersonType(PersonTypeRD.NATURAL);
        contact.setSalutation(SalutationRD.MS);
        contact.setPersonId(42);
        return contact;
    }

    /** The stored contact's custom fields, field id to value. */
    private Map<String, String> fields(final long id) {
        final Map<String, String> fields = new TreeMap<>();
        // Values are read as strings, so numbers compare as text, such as "42"; a contact without
        // fieldValues would throw here.
        this.stub.contacts.get(id).getAsJsonArray("fieldValues").forEach(field -> fields.put(
                field.getAsJsonObject().get("field").getAsString(), field.getAsJsonObject().get("value").getAsString()));
        return fields;
    }

    private boolean subscribed(final long id) {
        final KeyValueMap segments = this.client.getSegments(id, LanguageRD.DE, RoleRD.LENDER);
        // Only one segment comes back for DE and LENDER, even after subscribing to both ALL and
        // ALL_DE.
        assertEquals(1, segments.size());
        return ((NewsletterDto) segments.get(ActiveCampaignSegmentRD.ALL.getNumber())).isSubscribed();
    }

    @Test
    void createContactSendsAttributesAndCustomFieldsAndReturnsTheId() {
        // The stub numbers contacts from 1, and the first id here is 1 because each test gets a
        // fresh stub.
        assertEquals(1, this.client.createContact(fullContact()));
        final JsonObject stored = this.stub.contacts.get(1L);
        assertEquals("ann@example.ch", stored.get("email").getAsString());
        assertEquals("Ann", stored.get("firstName").getAsString());
        assertEquals("Muster", stored.get("lastName").getAsString());
        // Custom fields are keyed by field id: 1 birthdate in ISO form, 4 role, 5 language, 6
        // person id, 7 person type and 8 salutation, all lower case.
        assertEquals(Map.of("1", "1990-05-01", "4", "lender", "5", "de", "6", "42", "7", "natural", "8", "ms"),
                this.fields(1));

        final ContactDto emailOnly = new ContactDto();
        emailOnly.setEmail("bob@example.ch");
        assertEquals(2, this.client.createContact(emailOnly));
        assertFalse(this.stub.contacts.get(2L).has("firstName"));
        assertFalse(this.stub.contacts.get(2L).has("lastName"));
        // An email-only contact sends no names and only field 6, with person id 0.
        assertEquals(Map.of("6", "0"), this.fields(2));
    }

    @Test
    void updateContactReplacesTheStoredValues() {
        final long id = this.client.createContact(fullContact());
        final ContactDto changed = fullContact();
        changed.setSurname("Meier");
        changed.setLanguage(LanguageRD.FR);
        this.client.updateContact(id, changed);

        assertEquals("Meier", this.stub.contacts.get(id).get("lastName").getAsString());
        // The stub replaces top-level keys on update, so the new fieldValues array carries the
        // changed language.
        assertEquals("fr", this.fields(id).get("5"));
    }

    @Test
    void subscribeAndUnsubscribeShowInTheSegments() {
        final long id = this.client.createContact(fullContact());
        // A new contact has no list statuses, yet the ALL entry still reports unsubscribed.
        assertFalse(this.subscribed(id));

        this.client.subscribe(id, ActiveCampaignSegmentRD.ALL.getNumber());
        this.client.subscribe(id, ActiveCampaignSegmentRD.ALL_DE.getNumber());
        assertTrue(this.subscribed(id));

        this.client.unsubscribe(id, ActiveCampaignSegmentRD.ALL.getNumber());
        // The ALL entry follows only list ALL: ALL_DE is still subscribed, yet the result is
        // false.
        assertFalse(this.subscribed(id));
    }

    @Test
    void getAllContactsSegmentMapsDeEnFrAndThrowsForOthers() {
        assertEquals(ActiveCampaignSegmentRD.ALL_DE, this.client.getAllContactsSegment(LanguageRD.DE));
        assertEquals(ActiveCampaignSegmentRD.ALL_EN, this.client.getAllContactsSegment(LanguageRD.EN));
        assertEquals(ActiveCampaignSegmentRD.ALL_FR, this.client.getAllContactsSegment(LanguageRD.FR));
        // IT has no all-contacts segment, so the call throws.
        assertThrows(RuntimeException.class, () -> this.client.getAllContactsSegment(LanguageRD.IT));
    }

    @Test
    void errorsOfTheServerAndUnknownStatusesThrow() {
        final ActiveCampaignClient wrongKey = new ActiveCampaignClient("wrong-key", this.stub.baseUrl());
        // The stub answers 403 to a wrong key, and the message carries that status.
        final RuntimeException denied = assertThrows(RuntimeException.class, () -> wrongKey.createContact(fullContact()));
        assertTrue(denied.getMessage().contains("403"), denied.getMessage());
        assertTrue(this.stub.contacts.isEmpty());

        // Id 99 was never created, so the stub answers 404 and the client throws.
        assertThrows(RuntimeException.class, () -> this.client.getSegments(99, LanguageRD.DE, RoleRD.LENDER));

        assertEquals(ActiveCampaignSubscriptionStateRD.SUBSCRIBED, ActiveCampaignSubscriptionStateRD.resolve(1));
        assertEquals(ActiveCampaignSubscriptionStateRD.UNSUBSCRIBED, ActiveCampaignSubscriptionStateRD.resolve(2));
        // Only 1 and 2 are known statuses; 3 throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ActiveCampaignSubscriptionStateRD.resolve(3));
    }
}
