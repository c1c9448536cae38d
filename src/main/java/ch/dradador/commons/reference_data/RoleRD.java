/*
 * Two roles; toString gives "borrower" or "lender".
 */
package ch.dradador.commons.reference_data;

public enum RoleRD {
    BORROWER, LENDER;

    @Override
    public String toString() {
        return this.name().toLowerCase();
    }
}
