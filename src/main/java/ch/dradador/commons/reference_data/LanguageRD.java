/*
 * Four languages; toString gives the lower-case name, for example "de".
 */
package ch.dradador.commons.reference_data;

public enum LanguageRD {
    DE, EN, FR, IT;

    @Override
    public String toString() {
        return this.name().toLowerCase();
    }
}
