/*
 * Insertion-ordered map with untyped keys and values; iteration follows put order.
 */
package ch.dradador.commons.models;

import java.util.LinkedHashMap;

public class KeyValueMap extends LinkedHashMap<Object, Object> {
}
