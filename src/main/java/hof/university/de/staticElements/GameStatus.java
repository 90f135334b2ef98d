/*
 * Eleven game states; ordinals and values() order match declaration order, with LOBBY first.
 */
package hof.university.de.staticElements;

public enum GameStatus {
    LOBBY,
    STARTING,
    STARTING_PHASE_ONE,
    STARTING_PHASE_TWO,
    STARTING_PHASE_FINISHED,
    PLAYING,
    SET_RESOURCE,
    SET_STREET,
    SET_VILLAGE,
    SET_CITY,
    SET_ALIENS
}
