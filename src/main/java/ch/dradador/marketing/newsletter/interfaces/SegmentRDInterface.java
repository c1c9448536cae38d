package ch.dradador.marketing.newsletter.interfaces;

import ch.dradador.commons.interfaces.NumberEnum;

/**
 * Common type for newsletter segment reference data.
 */
public interface SegmentRDInterface extends NumberEnum {
}
