/*
 * Carries a contact's attributes between callers and the newsletter client. Object fields stay
 * null until set, and assembleContact sends only the non-null ones.
 */
package ch.dradador.marketing.newsletter.models;

import ch.dradador.commons.reference_data.LanguageRD;
import ch.dradador.commons.reference_data.PersonTypeRD;
import ch.dradador.commons.reference_data.RoleRD;
import ch.dradador.commons.reference_data.SalutationRD;

import java.time.LocalDate;

public class ContactDto {

    private LocalDate birthdate;
    /**
     * Email, forename and surname go out as the top-level keys email, firstName and lastName.
     * Birthdate, language, person id, person type, role and salutation become custom field values.
     */
    private String email;
    private String forename;
    private LanguageRD language;
    /**
     * This field is a primitive, so it defaults to 0 rather than null. assembleContact therefore
     * always sends it, even when it was never set.
     */
    private long personId;
    private PersonTypeRD personType;
    /**
     * Language, role, person type and salutation are sent as the text their toString returns.
     */
    private RoleRD role;
    private SalutationRD salutation;
    private String surname;

    public LocalDate getBirthdate() {
        return birthdate;
    }

    public String getEmail() {
        return email;
    }

    public String getForename() {
        return forename;
    }

    public LanguageRD getLanguage() {
        return language;
    }

    public long getPersonId() {
        return personId;
    }

    public PersonTypeRD getPersonType() {
        return personType;
    }

    public RoleRD getRole() {
        return role;
    }

    public SalutationRD getSalutation() {
        return salutation;
    }

    public String getSurname() {
        return surname;
    }

    public void setBirthdate(LocalDate birthdate) {
        this.birthdate = birthdate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setForename(String forename) {
        this.forename = forename;
    }

    public void setLanguage(LanguageRD language) {
        this.language = language;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public void setPersonType(PersonTypeRD personType) {
        this.personType = personType;
    }

    public void setRole(RoleRD role) {
        this.role = role;
    }

    public void setSalutation(SalutationRD salutation) {
        this.salutation = salutation;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }
}
