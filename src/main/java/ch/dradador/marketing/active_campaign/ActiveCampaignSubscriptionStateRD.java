/*
 * Names the two subscription statuses the remote service reports and accepts: 1 for subscribed, 2
 * for unsubscribed. resolve turns a number received from the service into a constant through
 * EnumUtil. The two predicates compare by number rather than by identity.
 */
package ch.dradador.marketing.active_campaign;

import ch.dradador.commons.interfaces.NumberEnum;
import ch.dradador.commons.utils.EnumUtil;

// Do not use ordinal()!
public enum ActiveCampaignSubscriptionStateRD implements NumberEnum {
    SUBSCRIBED(1),
    UNSUBSCRIBED(2);

    private final int number;

    public static ActiveCampaignSubscriptionStateRD resolve(final int state) {
        return EnumUtil.resolve(ActiveCampaignSubscriptionStateRD.class, state);
    }

    ActiveCampaignSubscriptionStateRD(int number) {
        this.number = number;
    }

    public boolean isSubscribed() {
        return (number == SUBSCRIBED.number);
    }

    public boolean isUnsubscribed() {
        return (number == UNSUBSCRIBED.number);
    }

    @Override
    public int getNumber() {
        return number;
    }
}
