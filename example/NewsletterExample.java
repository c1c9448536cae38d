/*
 * Drives one contact through the newsletter client from the command line. It builds a contact from
 * the arguments, creates it, and then updates it with the surname. Next it subscribes the contact
 * to its language's all-contacts segment and to ALL, and prints the segment states before and
 * after leaving ALL. Each step calls the server directly, so a failure part way leaves the earlier
 * steps done.
 */
import ch.dradador.commons.models.KeyValueMap;
import ch.dradador.commons.reference_data.LanguageRD;
import ch.dradador.commons.reference_data.PersonTypeRD;
import ch.dradador.commons.reference_data.RoleRD;
import ch.dradador.commons.reference_data.SalutationRD;
import ch.dradador.marketing.active_campaign.ActiveCampaignClient;
import ch.dradador.marketing.active_campaign.ActiveCampaignSegmentRD;
import ch.dradador.marketing.newsletter.interfaces.NewsletterClientInterface;
import ch.dradador.marketing.newsletter.interfaces.SegmentRDInterface;
import ch.dradador.marketing.newsletter.models.ContactDto;
import ch.dradador.marketing.newsletter.models.NewsletterDto;

import java.time.LocalDate;

/**
 * Plays the back end's part: creates a contact, updates it, subscribes and unsubscribes it, and
 * prints its segments.
 * Args: baseUrl apiKey email forename surname birthdate language role personType salutation personId
 */
public class NewsletterExample {

    public static void main(final String[] args) {
        // The client takes the key first, so args[1] comes before args[0] here.
        final NewsletterClientInterface client = new ActiveCampaignClient(args[1], args[0]);
        // valueOf needs the exact constant name, such as DE; the lower-case form that toString
        // prints, de, throws IllegalArgumentException.
        final LanguageRD language = LanguageRD.valueOf(args[6]);
        final RoleRD role = RoleRD.valueOf(args[7]);

        final ContactDto contact = new ContactDto();
        contact.setEmail(args[2]);
        contact.setForename(args[3]);
        // The birthdate must be in ISO form, such as 1990-05-01, or parse throws.
        contact.setBirthdate(LocalDate.parse(args[5]));
        contact.setLanguage(language);
        contact.setRole(role);
        contact.setPersonType(PersonTypeRD.valueOf(args[8]));
        contact.setSalutation(SalutationRD.valueOf(args[9]));
        contact.setPersonId(Long.parseLong(args[10]));
        final long id = client.createContact(contact);
        System.out.println("created contact " + id);

        // The surname is set only after creation, so the create request goes out without a last
        // name and this update adds it.
        contact.setSurname(args[4]);
        client.updateContact(id, contact);
        System.out.println("updated contact " + id);

        // For IT the client throws here, after the contact has already been created and updated.
        final SegmentRDInterface segment = client.getAllContactsSegment(language);
        client.subscribe(id, segment.getNumber());
        System.out.println("subscribed to " + segment);

        client.subscribe(id, ActiveCampaignSegmentRD.ALL.getNumber());
        printSegments(client.getSegments(id, language, role));
        client.unsubscribe(id, ActiveCampaignSegmentRD.ALL.getNumber());
        printSegments(client.getSegments(id, language, role));
    }

    private static void printSegments(final KeyValueMap segments) {
        // Each value is cast to NewsletterDto, so a map holding any other value type fails here
        // with ClassCastException.
        segments.forEach((key, segment) ->
                System.out.println("segment " + key + " subscribed: " + ((NewsletterDto) segment).isSubscribed()));
    }
}
