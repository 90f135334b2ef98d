/*
 * Holds one player's identity, flags and game counters. Name, color, ID, avatar and the dummy and
 * ready flags are plain fields. Every counter is a final JavaFX IntegerProperty that starts at 0.
 * Each counter has a getter and setter that read and write the same property instance that its
 * xxxProperty method returns. A UI bound to that property therefore sees every set, and for points
 * also every addPoints and removePoints. A new player starts as a dummy, with avatar "avatar_0"
 * and ready set to false.
 */
package hof.university.de.GameElements;

import hof.university.de.staticElements.PlayerColors;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

/**
 * Information about a player
 */
public class Player {
    private String name;
    private PlayerColors color;

    private int playerID;
    private String avatarID;
    /**
     * Set to true by the constructor; Game counts only players with this flag cleared as joined.
     */
    private boolean isDummy;
    /**
     * Defaults to false, since the constructor never sets it.
     */
    private boolean isReady;

    /**
     * Final, so no counter is ever replaced; bindings taken from the property accessors stay
     * attached through every setter call.
     */
    private final IntegerProperty points, amountResourceCards,
    amountDevelopmentCards, personalLongestStreet, personalHighestSpacecowboys,
    amountOxide, amountStone, amountGlass, amountWheat, amountMeat, amountBuiltStreets, amountBuiltVillages, amountBuiltCities;

    public Player(String name, PlayerColors color, int playerID) {
        this.name = name;
        this.color = color;
        this.isDummy = true;

        // Game passes the slot index here, so at first the ID equals the player's position in the
        // game's list.
        this.playerID = playerID;
        this.avatarID = "avatar_0";

        this.points = new SimpleIntegerProperty(0);
        this.amountResourceCards = new SimpleIntegerProperty(0);
        this.amountDevelopmentCards = new SimpleIntegerProperty(0);

        this.personalLongestStreet = new SimpleIntegerProperty(0);
        this.personalHighestSpacecowboys = new SimpleIntegerProperty(0);

        this.amountOxide = new SimpleIntegerProperty(0);
        this.amountStone = new SimpleIntegerProperty(0);
        this.amountGlass = new SimpleIntegerProperty(0);
        this.amountWheat = new SimpleIntegerProperty(0);
        this.amountMeat = new SimpleIntegerProperty(0);

        this.amountBuiltStreets = new SimpleIntegerProperty(0);
        this.amountBuiltVillages = new SimpleIntegerProperty(0);
        this.amountBuiltCities = new SimpleIntegerProperty(0);
    }

    public int getAmountBuiltStreets() {
        return amountBuiltStreets.get();
    }

    /**
     * Returns the live property rather than a copy of its value, so listeners added here are
     * notified by setAmountBuiltStreets. The other Property accessors work the same way.
     */
    public IntegerProperty amountBuiltStreetsProperty() {
        return amountBuiltStreets;
    }

    public void setAmountBuiltStreets(int amountBuiltStreets) {
        this.amountBuiltStreets.set(amountBuiltStreets);
    }

    public int getAmountBuiltVillages() {
        return amountBuiltVillages.get();
    }

    public IntegerProperty amountBuiltVillagesProperty() {
        return amountBuiltVillages;
    }

    public void setAmountBuiltVillages(int amountBuiltVillages) {
        this.amountBuiltVillages.set(amountBuiltVillages);
    }

    public int getAmountBuiltCities() {
        return amountBuiltCities.get();
    }

    public IntegerProperty amountBuiltCitiesProperty() {
        return amountBuiltCities;
    }

    public void setAmountBuiltCities(int amountBuiltCities) {
        this.amountBuiltCities.set(amountBuiltCities);
    }

    public int getPlayerID() {
        return playerID;
    }

    public void setPlayerID(int playerID) {
        // Changing the ID does not move the player in any list, so it can stop matching the slot
        // index that Game assigned.
        this.playerID = playerID;
    }

    public String getAvatarID() {
        return avatarID;
    }

    public void setAvatarID(String avatarID) {
        this.avatarID = avatarID;
    }

    public boolean isDummy() {
        return isDummy;
    }

    public void setDummy(boolean dummy) {
        isDummy = dummy;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PlayerColors getColor() {
        return color;
    }

    public void setColor(PlayerColors color) {
        this.color = color;
    }

    public int getPoints() {
        return points.get();
    }

    public IntegerProperty pointsProperty() {
        return points;
    }

    public void setPoints(int points) {
        this.points.set(points);
    }

    /**
     * Reads the current value and writes back the sum, so listeners see one change. Example:
     * points 3, addPoints(2) gives 5. A negative argument subtracts, and no bound is applied.
     */
    public void addPoints(int points) {
        this.points.set(this.points.get() + points);
    }

    /**
     * No lower bound is applied: points 5, removePoints(7) gives -2.
     */
    public void removePoints(int points) {
        this.points.set(this.points.get() - points);
    }

    public int getAmountResourceCards() {
        return amountResourceCards.get();
    }

    public IntegerProperty amountResourceCardsProperty() {
        return amountResourceCards;
    }

    /**
     * Set on its own; it is not derived from the five resource counters, and changing one does not
     * update the other.
     */
    public void setAmountResourceCards(int amountResourceCards) {
        this.amountResourceCards.set(amountResourceCards);
    }

    public int getAmountDevelopmentCards() {
        return amountDevelopmentCards.get();
    }

    public IntegerProperty amountDevelopmentCardsProperty() {
        return amountDevelopmentCards;
    }

    public void setAmountDevelopmentCards(int amountDevelopmentCards) {
        this.amountDevelopmentCards.set(amountDevelopmentCards);
    }

    public int getPersonalLongestStreet() {
        return personalLongestStreet.get();
    }

    public IntegerProperty personalLongestStreetProperty() {
        return personalLongestStreet;
    }

    public void setPersonalLongestStreet(int personalLongestStreet) {
        this.personalLongestStreet.set(personalLongestStreet);
    }

    public int getPersonalHighestSpacecowboys() {
        return personalHighestSpacecowboys.get();
    }

    public IntegerProperty personalHighestSpacecowboysProperty() {
        return personalHighestSpacecowboys;
    }

    public void setPersonalHighestSpacecowboys(int personalHighestSpacecowboys) {
        this.personalHighestSpacecowboys.set(personalHighestSpacecowboys);
    }

    public int getAmountOxide() {
        return amountOxide.get();
    }

    public IntegerProperty amountOxideProperty() {
        return amountOxide;
    }

    public void setAmountOxide(int amountOxide) {
        this.amountOxide.set(amountOxide);
    }

    public int getAmountStone() {
        return amountStone.get();
    }

    public IntegerProperty amountStoneProperty() {
        return amountStone;
    }

    public void setAmountStone(int amountStone) {
        this.amountStone.set(amountStone);
    }

    public int getAmountGlass() {
        return amountGlass.get();
    }

    public IntegerProperty amountGlassProperty() {
        return amountGlass;
    }

    public void setAmountGlass(int amountGlass) {
        this.amountGlass.set(amountGlass);
    }

    public int getAmountWheat() {
        return amountWheat.get();
    }

    public IntegerProperty amountWheatProperty() {
        return amountWheat;
    }

    public void setAmountWheat(int amountWheat) {
        this.amountWheat.set(amountWheat);
    }

    public int getAmountMeat() {
        return amountMeat.get();
    }

    public IntegerProperty amountMeatProperty() {
        return amountMeat;
    }

    public void setAmountMeat(int amountMeat) {
        this.amountMeat.set(amountMeat);
    }

    @Override
    public String toString() {
        // Includes only name, color, avatarID and isDummy; the ID, the ready flag and all counters
        // are left out.
        return "Player{" +
                "name='" + name + '\'' +
                ", color=" + color +
                ", avatarID=" + avatarID +
                ", isDummy=" + isDummy +
                '}';
    }
}
