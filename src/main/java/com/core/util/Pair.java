/*
 * An immutable two-value tuple with generated accessors, equals and hashCode.
 */
package com.core.util;

public record Pair<A, B>(A first, B second) {
}
