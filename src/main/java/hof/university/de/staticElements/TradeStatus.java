/*
 * Ten trade states as constants; ordinals follow declaration order, with INITIATE_OFFER first.
 */
package hof.university.de.staticElements;

public enum TradeStatus {
    INITIATE_OFFER,
    INITIATE_COUNTER,
    WAITING_RESPONSE,
    WAITING_SELECTION,
    COUNTER,
    DECLINED,
    ACCEPTED,
    CONFIRMED,
    BANK,
    ALIEN
}
