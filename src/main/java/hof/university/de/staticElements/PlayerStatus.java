/*
 * Fifteen player states; declaration order fixes the ordinals, so inserting one shifts all later
 * ordinals.
 */
package hof.university.de.staticElements;

public enum PlayerStatus {
    SET_FREE_VILLAGE,
    SET_FREE_STREET,
    SET_STREET,
    SET_VILLAGE,
    SET_CITY,
    SET_DOME,
    BUY_CARD,
    DISCARDING,
    SET_ALIENS,
    WAITING,
    DICE,
    IDLE,
    START_FINISHED,
    MONOPOL,
    INVENTION;
}
