/*
 * Lists the remote newsletter segments, each carrying the remote list id that getNumber returns in
 * place of the ordinal. toString gives the lowercase constant name, for example BORROWER_DE
 * becomes "borrower_de".
 */
package ch.dradador.marketing.active_campaign;

import ch.dradador.marketing.newsletter.interfaces.SegmentRDInterface;

/**
 * Don't use ordinal()!
 */
public enum ActiveCampaignSegmentRD implements SegmentRDInterface {
    ALL(20),
    ALL_DE(11),
    ALL_EN(12),
    ALL_FR(13),
    BORROWER_DE(14),
    BORROWER_EN(15),
    BORROWER_FR(16),
    LENDER_DE(17),
    LENDER_EN(18),
    LENDER_FR(19);

    private final int number;

    ActiveCampaignSegmentRD(int number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return this.name().toLowerCase();
    }

    public int getNumber() {
        return this.number;
    }
}
