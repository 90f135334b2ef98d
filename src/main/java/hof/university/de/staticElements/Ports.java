/*
 * Seven port kinds; NONE is declared last, so its ordinal is six.
 */
package hof.university.de.staticElements;

public enum Ports{
    GLASS,
    STONE,
    OXIDE,
    WHEAT,
    MEAT,
    SIMPLE,
    NONE
}
