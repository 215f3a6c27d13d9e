/*
 * Lists the three reference strengths a collection can be set to: hard, soft and weak.
 */
package fusion.collect;

public enum ReferenceType {
    HARD,
    SOFT,
    WEAK
}
