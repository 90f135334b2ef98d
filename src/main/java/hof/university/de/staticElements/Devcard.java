/*
 * Five card kinds as constants; ordinals follow declaration order, starting at zero.
 */
package hof.university.de.staticElements;

public enum Devcard {
    INVENTION,
    MONOPOL,
    STREETBUILDING,
    VICTORYPOINT,
    SPACECOWBOY
}
