/*
 * Two person kinds; toString gives "natural" or "legal".
 */
package ch.dradador.commons.reference_data;

public enum PersonTypeRD {
    NATURAL, LEGAL;

    @Override
    public String toString() {
        return this.name().toLowerCase();
    }
}
