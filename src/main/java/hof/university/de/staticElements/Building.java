/*
 * Three building states; NONE comes first, so its ordinal is zero.
 */
package hof.university.de.staticElements;

public enum Building {
    NONE, VILLAGE, CITY;
}
