/*
 * Two salutations; toString gives "mr" or "ms".
 */
package ch.dradador.commons.reference_data;

public enum SalutationRD {
    MR, MS;

    @Override
    public String toString() {
        return this.name().toLowerCase();
    }
}
