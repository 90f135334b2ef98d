/*
 * Empty class with no fields or methods.
 */
package hof.university.de.GameElements;

public class GameBoard {
}
