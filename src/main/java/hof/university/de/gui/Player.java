/*
 * Keeps one player's game state. Counts that views may bind to (points, card totals, built pieces
 * and the five resources) are JavaFX properties, and identity, lobby flags, ports, board IDs and
 * development cards are plain fields. Building runs in two steps: a canBuild method compares
 * Settings limits and costs with current counts, then the matching build method records the piece
 * and pays through changeResource without checking again. Ports and card indexes gained during a
 * turn wait in per-turn lists until startTurn merges or clears them. raise, reduce and getRobbed
 * go through the resources map and leave amountResourceCards unchanged.
 */
package hof.university.de.gui;

import hof.university.de.exceptions.RuleException;
import hof.university.de.staticElements.Devcard;
import hof.university.de.staticElements.Pair;
import hof.university.de.staticElements.PlayerColors;
import hof.university.de.staticElements.PlayerStatus;
import hof.university.de.staticElements.Ports;
import hof.university.de.staticElements.Resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;

public class Player implements Serializable {

    private String name;
    private PlayerColors color;
    private int playerID;
    private String avatarID;
    private boolean isDummy;
    private boolean isReady;


    private final IntegerProperty points;
    private final IntegerProperty amountResourceCards;
    private final IntegerProperty amountDevelopmentCards;
    private final IntegerProperty personalLongestStreet;
    private final IntegerProperty personalHighestSpacecowboys;

    private final BooleanProperty hasLongestStreet;
    private final BooleanProperty hasHighestSpacecowboys;

    /**
     * Holds the same five property objects as amountOxide through amountMeat, so a change made
     * through this map shows up in the getters, setters and bindings of those named fields, and a
     * change made through them shows up here.
     */
    public HashMap<Resource, IntegerProperty> resources;
    private final IntegerProperty amountOxide;
    private final IntegerProperty amountStone;
    private final IntegerProperty amountGlass;
    private final IntegerProperty amountWheat;
    private final IntegerProperty amountMeat;

    private final IntegerProperty amountBuiltStreets;
    private final IntegerProperty amountBuiltVillages;
    private final IntegerProperty amountBuiltCities;

    private String secondVillageID;
    private final List<Ports> ports;

    private PlayerStatus playerStatus;

    private final List<String> playerEdgeIDs;
    private final List<String> playerNodeIDs;
    private final List<Devcard> devcards;

    /**
     * A plain counter set from outside; buildStreet neither reads nor lowers it and only takes its
     * own free flag.
     */
    private int amountFreeStreets;

    /**
     * Per-turn state reset by startTurn: devcardsThisTurn holds indexes into devcards of cards
     * bought this turn, and portsThisTurn holds ports staged by setPort.
     */
    private boolean playedDevCardThisTurn;
    private List<Ports> portsThisTurn;
    private List<Integer> devcardsThisTurn;

    /**
     * Starts the player as a dummy in WAITING status with avatar_0, every count at zero and every
     * list empty; isReady and amountFreeStreets keep their Java defaults, false and 0.
     */
    public Player(String name, PlayerColors color, int playerID) {
        this.name = name;
        this.color = color;
        this.isDummy = true;
        this.playerID = playerID;
        this.avatarID = "avatar_0";
        this.playerStatus = PlayerStatus.WAITING;

        // The Serializable property subclasses are needed because these final fields belong to the
        // serialized Player and plain JavaFX properties do not implement Serializable.
        this.points = new SerializableSimpleIntegerProperty(0);
        this.amountResourceCards = new SerializableSimpleIntegerProperty(0);
        this.amountDevelopmentCards = new SerializableSimpleIntegerProperty(0);
        this.personalLongestStreet = new SerializableSimpleIntegerProperty(0);
        this.personalHighestSpacecowboys = new SerializableSimpleIntegerProperty(0);
        this.hasLongestStreet = new SerializableSimpleBooleanProperty(false);
        this.hasHighestSpacecowboys = new SerializableSimpleBooleanProperty(false);
        this.playerNodeIDs = new ArrayList<>();
        this.playerEdgeIDs = new ArrayList<>();

        amountOxide = new SerializableSimpleIntegerProperty(0);
        amountStone = new SerializableSimpleIntegerProperty(0);
        amountGlass = new SerializableSimpleIntegerProperty(0);
        amountWheat = new SerializableSimpleIntegerProperty(0);
        amountMeat = new SerializableSimpleIntegerProperty(0);

        // The map gets an entry for every Resource constant. reducingPossible, getRobbed and
        // sumOfAllResources look up each Resource value, so a missing key would make them throw
        // NullPointerException.
        this.resources = new HashMap<>();
        resources.put(Resource.OXIDE, amountOxide);
        resources.put(Resource.STONE, amountStone);
        resources.put(Resource.GLASS, amountGlass);
        resources.put(Resource.MEAT, amountMeat);
        resources.put(Resource.WHEAT, amountWheat);

        // startTurn and the setters replace these per-turn lists rather than clearing them, so a
        // list fetched earlier through a getter may no longer be the live one.
        this.portsThisTurn = new ArrayList<>();
        this.devcardsThisTurn = new ArrayList<>();

        this.ports = new ArrayList<>();
        this.devcards = new ArrayList<>();

        this.amountBuiltStreets = new SerializableSimpleIntegerProperty(0);
        this.amountBuiltVillages = new SerializableSimpleIntegerProperty(0);
        this.amountBuiltCities = new SerializableSimpleIntegerProperty(0);
    }

    public PlayerStatus getPlayerStatus() {
        return playerStatus;
    }

    public void setPlayerStatus(PlayerStatus playerStatus) {
        this.playerStatus = playerStatus;
    }

    public int getAmountBuiltStreets() {
        return this.amountBuiltStreets.get();
    }

    public IntegerProperty amountBuiltStreetsProperty() {
        return this.amountBuiltStreets;
    }

    public void setAmountBuiltStreets(int amountBuiltStreets) {
        this.amountBuiltStreets.set(amountBuiltStreets);
    }

    public int getAmountBuiltVillages() {
        return this.amountBuiltVillages.get();
    }

    public IntegerProperty amountBuiltVillagesProperty() {
        return this.amountBuiltVillages;
    }

    public void setAmountBuiltVillages(int amountBuiltVillages) {
        this.amountBuiltVillages.set(amountBuiltVillages);
    }

    public int getAmountBuiltCities() {
        return this.amountBuiltCities.get();
    }

    public IntegerProperty amountBuiltCitiesProperty() {
        return this.amountBuiltCities;
    }

    public void setAmountBuiltCities(int amountBuiltCities) {
        this.amountBuiltCities.set(amountBuiltCities);
    }

    public int getPlayerID() {
        return playerID;
    }

    public void setPlayerID(int playerID) {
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
     * A negative argument lowers the score, and the result has no bound.
     */
    public void addPoints(int points) {
        this.points.set(this.points.get() + points);
    }

    public void removePoints(int points) {
        this.points.set(this.points.get() - points);
    }

    public int getAmountResourceCards() {
        return amountResourceCards.get();
    }

    public IntegerProperty amountResourceCardsProperty() {
        return amountResourceCards;
    }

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

    public boolean isHasLongestStreet() {
        return hasLongestStreet.get();
    }

    public BooleanProperty hasLongestStreetProperty() {
        return hasLongestStreet;
    }

    public void setHasLongestStreet(boolean hasLongestStreet) {
        this.hasLongestStreet.set(hasLongestStreet);
    }

    public boolean isHasHighestSpacecowboys() {
        return hasHighestSpacecowboys.get();
    }

    public BooleanProperty hasHighestSpacecowboysProperty() {
        return hasHighestSpacecowboys;
    }

    public void setHasHighestSpacecowboys(boolean hasHighestSpacecowboys) {
        this.hasHighestSpacecowboys.set(hasHighestSpacecowboys);
    }

    public void setPersonalHighestSpacecowboys(int personalHighestSpacecowboys) {
        this.personalHighestSpacecowboys.set(personalHighestSpacecowboys);
    }

    public List<Devcard> getDevcards() {
        return devcards;
    }

    public int getAmountFreeStreets() {
        return amountFreeStreets;
    }

    public void setAmountFreeStreets(int amountFreeStreets) {
        this.amountFreeStreets = amountFreeStreets;
    }

    public List<String> getPlayerEdgeIDs() {
        return playerEdgeIDs;
    }

    public List<String> getPlayerNodeIDs() {
        return playerNodeIDs;
    }

    public String getSecondVillageID() {
        return secondVillageID;
    }

    public void setSecondVillageID(String secondVillageID) {
        this.secondVillageID = secondVillageID;
    }

    public List<Ports> getPorts() {
        return ports;
    }

    public boolean isPlayedDevCardThisTurn() {
        return playedDevCardThisTurn;
    }

    public void setPlayedDevCardThisTurn(boolean playedDevCardThisTurn) {
        this.playedDevCardThisTurn = playedDevCardThisTurn;
    }

    public List<Ports> getPortsThisTurn() {
        return portsThisTurn;
    }

    public void setPortsThisTurn(List<Ports> portsThisTurn) {
        this.portsThisTurn = portsThisTurn;
    }

    public List<Integer> getDevcardsThisTurn() {
        return devcardsThisTurn;
    }

    public void setDevcardsThisTurn(List<Integer> devcardsThisTurn) {
        this.devcardsThisTurn = devcardsThisTurn;
    }

    /**
     * The switch expression has no default, so it must name every Resource constant. A null
     * argument throws NullPointerException before any case is chosen.
     */
    public int getAmountResource(Resource resource) {
        return switch (resource) {
            case GLASS -> getAmountGlass();
            case STONE -> getAmountStone();
            case OXIDE -> getAmountOxide();
            case WHEAT -> getAmountWheat();
            case MEAT -> getAmountMeat();
        };
    }

    /**
     * Adds amount, which is negative for a payment, to both the matching resource and the
     * amountResourceCards total, so the two stay in step. For example, wheat 3 and total 5 with
     * amount -2 give wheat 1 and total 3. Unlike reduce, no lower bound is checked.
     */
    public void changeResource(Resource resource, int amount) {

        System.out.println("Changing Player Resources");
        switch (resource) {
            case GLASS -> setAmountGlass(getAmountGlass() + amount);
            case STONE -> setAmountStone(getAmountStone() + amount);
            case OXIDE -> setAmountOxide(getAmountOxide() + amount);
            case WHEAT -> setAmountWheat(getAmountWheat() + amount);
            case MEAT -> setAmountMeat(getAmountMeat() + amount);
            default -> {
            }
        }
        setAmountResourceCards(getAmountResourceCards() + amount);
    }

    /**
     * Picks one card uniformly from the whole hand without removing it, so each resource's chance
     * matches its share: with 2 glass and 1 meat, glass is returned two times in three. An empty
     * hand makes nextInt(0) throw IllegalArgumentException.
     */
    public Resource getRandomResource() {

        List<Resource> resources = new ArrayList<>();
        for (int i = 0; i < amountGlass.get(); i += 1) {
            resources.add(Resource.GLASS);
        }
        for (int i = 0; i < amountStone.get(); i += 1) {
            resources.add(Resource.STONE);
        }
        for (int i = 0; i < amountOxide.get(); i += 1) {
            resources.add(Resource.OXIDE);
        }
        for (int i = 0; i < amountWheat.get(); i += 1) {
            resources.add(Resource.WHEAT);
        }
        for (int i = 0; i < amountMeat.get(); i += 1) {
            resources.add(Resource.MEAT);
        }
        Random random = new Random();
        return resources.get(random.nextInt(resources.size()));
    }

    public void printResources() {
        System.out.println("Spieler: " + playerID);
        System.out.println("Glas: " + getAmountGlass());
        System.out.println("Stone: " + getAmountStone());
        System.out.println("Oxid: " + getAmountOxide());
        System.out.println("Wheat: " + getAmountWheat());
        System.out.println("Meat: " + getAmountMeat());
    }

    /**
     * The port is only staged in portsThisTurn. It joins ports, and getPorts reports it, only
     * after the next startTurn.
     */
    public void setPort(Ports port) {
        if (!this.ports.contains(port)) {
            this.portsThisTurn.add(port);
        }
    }

    /**
     * Run this at the start of the player's turn. It moves staged ports into ports, clears the
     * played-card flag and starts a new, empty list of cards bought this turn.
     */
    public void startTurn() {
        this.ports.addAll(this.portsThisTurn);
        this.portsThisTurn = new ArrayList<>();
        this.playedDevCardThisTurn = false;
        this.devcardsThisTurn = new ArrayList<>();
    }

    /**
     * MAX_STREET_PLAYER is the street limit. Resources are checked against every entry in the street cost map.
     */
    public boolean canBuildStreet() {
        if (amountBuiltStreets.get() >= Settings.MAX_STREET_PLAYER) {
            return false;
        }
        // A resource absent from the cost map is not required, and any single shortfall returns
        // false.
        for (Map.Entry<Resource, Integer> entry : Settings.getCostStreet().entrySet()) {
            if (entry.getValue() > getAmountResource(entry.getKey())) {
                return false;
            }
        }
        return true;
    }

    /**
     * MAX_VILLAGES_PLAYER is the village limit. amountBuiltVillages counts villages standing now, since buildCity
     * lowers it again.
     */
    public boolean canBuildVillage() {

        if (amountBuiltVillages.get() >= Settings.MAX_VILLAGES_PLAYER) {
            return false;
        }

        for (Map.Entry<Resource, Integer> entry : Settings.getCostVillage().entrySet()) {
            if (entry.getValue() > getAmountResource(entry.getKey())) {
                return false;
            }
        }
        return true;
    }

    /**
     * MAX_CITIES_PLAYER is the city limit.
     */
    public boolean canBuildCity() {
        if (amountBuiltCities.get() >= Settings.MAX_CITIES_PLAYER) {
            return false;
        }

        for (Map.Entry<Resource, Integer> entry : Settings.getCostCity().entrySet()) {
            if (entry.getValue() > getAmountResource(entry.getKey())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike streets, villages and cities, domes have no count limit here; only the cost is
     * checked.
     */
    public boolean canBuildDome() {
        for (Map.Entry<Resource, Integer> entry : Settings.getCostDome().entrySet()) {
            if (entry.getValue() > getAmountResource(entry.getKey())) {
                return false;
            }
        }
        return true;
    }

    public boolean canBuildDevcard() {
        for (Map.Entry<Resource, Integer> entry : Settings.getCostDevcard().entrySet()) {
            if (entry.getValue() > getAmountResource(entry.getKey())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does not call canBuildStreet, so the caller must check first. free skips payment, but the
     * street is still counted and its edge recorded. Payment goes through changeResource, which
     * also lowers amountResourceCards.
     */
    public void buildStreet(String edgeID, boolean free) {
        this.amountBuiltStreets.set(amountBuiltStreets.get() + 1);
        this.playerEdgeIDs.add(edgeID);
        if (!free) {
            for (Map.Entry<Resource, Integer> entry : Settings.getCostStreet().entrySet()) {
                changeResource(entry.getKey(), entry.getValue() * -1);
            }
        }

    }

    /**
     * Each village adds one point and records its node. Settings.getPort(nodeID) is looked up for
     * every village, and the result is staged through setPort.
     */
    public void buildVillage(String nodeID, boolean free) {
        this.amountBuiltVillages.set(amountBuiltVillages.get() + 1);
        this.playerNodeIDs.add(nodeID);

        this.addPoints(1);
        System.out.println("Playerstatus: " + this.playerStatus);
        if (!free) {
            for (Map.Entry<Resource, Integer> entry : Settings.getCostVillage().entrySet()) {
                changeResource(entry.getKey(), entry.getValue() * -1);
            }
        }
        this.setPort(Settings.getPort(nodeID));
    }

    /**
     * Turns one village into a city and adds one more point, so with the point its village gave, a
     * city is worth two points in total. No node ID is passed, so playerNodeIDs is unchanged, and
     * the city cost is always paid.
     */
    public void buildCity() {
        this.amountBuiltVillages.set(amountBuiltVillages.get() - 1);
        this.amountBuiltCities.set(amountBuiltCities.get() + 1);
        this.addPoints(1);

        for (Map.Entry<Resource, Integer> entry : Settings.getCostCity().entrySet()) {
            changeResource(entry.getKey(), entry.getValue() * -1);
        }
    }

    /**
     * Only pays the dome cost; no count, point or board ID is recorded.
     */
    public void buildDome() {

        for (Map.Entry<Resource, Integer> entry : Settings.getCostDome().entrySet()) {
            changeResource(entry.getKey(), entry.getValue() * -1);
        }

    }

    public void buildDevcard(Devcard devcard) {
        // devcards.size() is read before the add, so it equals the new card's index. With two
        // cards held, index 2 is recorded and the card is stored at index 2.
        this.devcardsThisTurn.add(devcards.size());
        this.devcards.add(devcard);

        // Counts the card and pays its cost.
        buildDevcard();
    }

    /**
     * Changes the count and takes the cost, with no card or this-turn entry. For example, this can
     * track a card bought by another player.
     */
    public void buildDevcard() {
        amountDevelopmentCards.set(amountDevelopmentCards.get() + 1);

        for (Map.Entry<Resource, Integer> entry : Settings.getCostDevcard().entrySet()) {
            changeResource(entry.getKey(), entry.getValue() * -1);
        }
    }

    /**
     * id is a list index; an index outside the list throws IndexOutOfBoundsException.
     */
    public Devcard getDevcard(int id) {
        return this.devcards.get(id);
    }

    public void playDevcard(int id) {
        // The int argument selects List.remove(int), so this removes by index and later cards move
        // down one place. After that, every recorded this-turn index is lowered by one and the
        // card count drops by one.
        this.devcards.remove(id);
        this.playedDevCardThisTurn = true;
        this.devcardsThisTurn.replaceAll(integer -> integer - 1);
        amountDevelopmentCards.set(amountDevelopmentCards.get() - 1);
    }

    /**
     * Counterpart of buildDevcard(): it lowers only the count, with no card removed and no flag
     * set.
     */
    public void playDevcard() {
        amountDevelopmentCards.set(amountDevelopmentCards.get() - 1);
    }

    public void increaseSpacecowboys() {
        this.personalHighestSpacecowboys.set(personalHighestSpacecowboys.get() + 1);
    }

    /**
     * Copies only the avatar, name, color and the dummy and ready flags. playerID, resources,
     * points and all board state stay as they were.
     */
    public void updatePlayer(Player player) {
        this.avatarID = player.getAvatarID();
        this.name = player.getName();
        this.color = player.getColor();
        this.setDummy(player.isDummy);
        this.setReady(player.isReady);
    }

    @Override
    public String toString() {
        return "Player{" +
                "name='" + name + '\'' +
                ", color=" + color +
                ", avatarID=" + avatarID +
                ", isDummy=" + isDummy +
                '}';
    }

    /**
     * Two players are equal when their playerIDs match; null and other types are never equal.
     */
    @Override
    public boolean equals(Object object) {

        return object instanceof Player && ((Player) object).getPlayerID() == this.playerID;
    }

    /**
     * Returns playerID, so players that are equal under equals get the same hash, as equals
     * requires.
     */
    @Override
    public int hashCode() {
        return playerID;
    }


    /**
     * returns the amount of asked resource
     */
    int getAnzahlofRessource(Resource resource) {
        return resources.get(resource).get();
    }

    /**
     * raises the amount of asked resource
     */
    void raise(Resource resource, int anzahl) {
        // Changes only the mapped property and leaves amountResourceCards untouched. A negative
        // anzahl lowers the count with no floor check.
        resources.get(resource).set(resources.get(resource).get() + anzahl);
    }

    /**
     * Applies each entry through raise(Resource, int).
     */
    public void raise(HashMap<Resource, Integer> raiseList) {
        raiseList.forEach(this::raise);
    }

    public void raise(Pair<Resource, Integer> pair) {
        raise(pair.getKey(), pair.getValue());
    }

    /**
     * reduces the amount of asked resource
     */
    void reduce(Resource resource, int anzahl) throws RuleException {
        // If the result would drop below zero, the RuleException is thrown and the count is left
        // as it was; oxide 1 reduced by 2 gives -1 and throws. Like raise, it does not change
        // amountResourceCards.
        int oldValue = resources.get(resource).get();
        int newValue = (oldValue - anzahl);

        if (newValue < 0) {
            throw new RuleException("You can`t have a negative number");

        } else {
            resources.get(resource).set(newValue);
        }
    }

    /**
     * Method to reduce a List of Resource & amount e.g. for trading or building
     */
    public void reduce(HashMap<Resource, Integer> reduceList) throws RuleException {
        // Entries are applied one at a time in map order. If one throws, the reductions already
        // made stay applied, so check reducingPossible(HashMap) first to avoid a partial change.
        for (Map.Entry<Resource, Integer> entry : reduceList.entrySet()) {
            reduce(entry.getKey(), entry.getValue());
        }
    }



    /*----------------checking Methods------------------------
     */

    /**
     * checks if reducing (inputed) Resource is possible
     */
    boolean reducingPossible(Resource resource, int number) {
        // True when the count minus number is zero or more, so a negative number is always
        // possible.
        if (resources.get(resource).get() - number >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * checks if reducing (inputed) Pair<Resource,amount> is possible
     * e.g. for trading or building
     */
    boolean reducingPossible(Pair<Resource, Integer> pair) {
        if (resources.get(pair.getKey()).get() - pair.getValue() >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * checks if reducing a deck of Resources is possible
     * e.g. for trading or building
     */
    boolean reducingPossible(HashMap<Resource, Integer> reduceDeck) {
        // Looks up every Resource in reduceDeck, so the deck must hold all five keys. A missing
        // key gives null, and unboxing that null throws NullPointerException. The loop checks
        // every resource rather than stopping at the first failure.
        boolean possible = true;
        for (Resource res : Resource.values()) {
            if (!reducingPossible(res, reduceDeck.get(res))) {   //>>tmp to check if all ressources could be reduced
                possible = false;
            }
        }
        return possible;
    }


    /**
     * Returns a Pair<Resource,amount> with one amount from a random available resource;
     */
    public Pair<Resource, Integer> getRobbed() throws RuleException {
        // Draws one card with a chance proportional to each count. random lies from 0 to sum-1,
        // and the counts are subtracted from it in Resource.values() order until it goes below
        // zero. With counts 2 then 1, random 0 or 1 picks the first resource and 2 picks the
        // second. The card is removed through reduce, so amountResourceCards is unchanged; an
        // empty hand returns null.
        Pair<Resource, Integer> pair = null;
        Random rand = new Random();
        int sum = 0;
        for (Resource res : Resource.values()) {
            sum += resources.get(res).get();
        }
        if (sum > 0) {
            int random = rand.nextInt(sum);
            for (Resource resource : Resource.values()) {
                int num = resources.get(resource).get();
                random -= num;
                if (random < 0 && num > 0) {
                    reduce(resource, 1);
                    pair = new Pair<>(resource, 1);
                    break;
                }
            }
        }
        return pair;
    }


    /**
     * Computed from the five counts in the resources map rather than read from
     * amountResourceCards, which only changeResource and its setter update.
     */
    public int sumOfAllResources() {
        int sum = 0;
        for (Resource res : Resource.values()) {
            sum += resources.get(res).get();
        }
        return sum;
    }

    /**
     * The per-resource accessors below share their properties with the resources map.
     */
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

}
