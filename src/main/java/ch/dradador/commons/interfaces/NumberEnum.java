package ch.dradador.commons.interfaces;

/**
 * An enum constant that stands for a fixed number, independent of its position.
 */
public interface NumberEnum {

    /**
     * EnumUtil.resolve returns the first constant whose number matches.
     */
    int getNumber();
}
