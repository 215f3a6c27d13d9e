/*
 * Marker type for record identifiers that can be ordered.
 */
package fad.swingXt.binding.data;

public interface ID extends Comparable<ID>{ }
