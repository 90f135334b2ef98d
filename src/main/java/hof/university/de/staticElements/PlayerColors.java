/*
 * Eight color constants; values() returns them in declared order, YELLOW first.
 */
package hof.university.de.staticElements;

public enum PlayerColors {
    YELLOW,
    RED,
    GREEN,
    BLUE,
    BROWN,
    PINK,
    ORANGE,
    LIGHTBLUE;
}
