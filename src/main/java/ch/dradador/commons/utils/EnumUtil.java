package ch.dradador.commons.utils;

import ch.dradador.commons.interfaces.NumberEnum;

public final class EnumUtil {

    private EnumUtil() {
    }

    /**
     * @return the constant of the given type whose getNumber() equals the number.
     */
    public static <T extends Enum<T> & NumberEnum> T resolve(final Class<T> type, final int number) {
        // The scan runs in declaration order, so with duplicate numbers the earliest constant
        // wins.
        for (final T constant : type.getEnumConstants()) {
            if (constant.getNumber() == number) {
                return constant;
            }
        }
        // An unknown number throws instead of returning null.
        throw new IllegalArgumentException("Unknown number " + number + " for " + type.getSimpleName());
    }
}
