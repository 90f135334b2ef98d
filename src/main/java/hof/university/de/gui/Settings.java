package hof.university.de.gui;

import hof.university.de.client.Connector;
import hof.university.de.staticElements.PlayerColors;
import hof.university.de.staticElements.Ports;
import hof.university.de.staticElements.Resource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javafx.scene.paint.Color;

/**
 * Klasse, welche alle Einstellungen für das Spiel enthält.
 *
 */
public class Settings{

    /**
     * Shared by the whole client through static access; it stays null until some other code
     * assigns it, so callers must not use it earlier.
     */
    public static Connector connector;

    public static Player activePlayer;

    public static final int PLAYERNAME_MAX_LENGTH = 15;
    public static final int MAX_STREET_PLAYER = 15;
    public static final int MAX_VILLAGES_PLAYER = 5;
    public static final int MAX_CITIES_PLAYER = 4;
    public static final int AMOUNT_SPACECOWBOYS = 14;
    public static final int AMOUNT_INVENTION = 2;
    public static final int AMOUNT_MONOPOL = 2;
    public static final int AMOUNT_STREETBUILDING = 2;
    public static final int AMOUNT_VICTORYPOINTS = 5;

    /**
     * These maps start empty and are filled only by the matching getCost method, so reading a
     * constant directly before that call yields an empty cost.
     */
    public static final HashMap<Resource, Integer> COST_STREET = new HashMap<>();
    public static final HashMap<Resource, Integer> COST_VILLAGE = new HashMap<>();
    public static final HashMap<Resource, Integer> COST_CITY = new HashMap<>();
    public static final HashMap<Resource, Integer> COST_DOME = new HashMap<>();
    public static final HashMap<Resource, Integer> COST_DEVCARD = new HashMap<>();

    /**
     * The order here fixes each player's color index; the colors list below is built by position
     * and must stay aligned with this order.
     */
    private static final List<PlayerColors> playerColors =
            Arrays.asList(PlayerColors.RED, PlayerColors.BLUE, PlayerColors.GREEN, PlayerColors.YELLOW,
                    PlayerColors.BROWN, PlayerColors.ORANGE, PlayerColors.LIGHTBLUE, PlayerColors.PINK);

    /**
     * Built from playerColors at class initialisation, so entry i is always the color of
     * playerColors.get(i).
     */
    public static final List<Color> colors = Arrays.asList(
            getColor(playerColors.get(0)), getColor(playerColors.get(1)), getColor(playerColors.get(2)),
            getColor(playerColors.get(3)), getColor(playerColors.get(4)), getColor(playerColors.get(5)),
            getColor(playerColors.get(6)), getColor(playerColors.get(7)));

    /**
     * Methode, welche anhand gegebener Spielerfarben die entsprechende Farbe zuweist.
     *
     * @param playerColor Spielerfarbe
     * @return Farbe, Color
     */
    public static Color getColor(PlayerColors playerColor){
        // Any constant without a case here, and any constant added later, falls back to white.
        switch (playerColor){
            case RED:
                return Color.web("#820000");
            case BLUE:
                return Color.web("#0033DF");
            case GREEN:
                return Color.web("#004E04");
            case YELLOW:
                return Color.web("#BD9100");
            case BROWN:
                return  Color.web("#492600");
            case ORANGE:
                return Color.web("#FF8924");
            case LIGHTBLUE:
                return Color.web("#33E6FF");
            case PINK:
                return Color.web("#D22EFF");
            default:
                return Color.web("#FFFFFF");
        }
    }

    /**
     * Getter für die Spielerfarben.
     * @return Spielerfarben, List
     */
    public static List<PlayerColors> getPlayerColors(){
        return playerColors;
    }

    /**
     * Methode, welche anhand einer gegebenen NodeID den zugehörigen Hafen zurückgibt.
     *
     * @param nodeID NodeID, zu welchem der Hafen gehören soll
     * @return Hafen, Ports
     */
    public static Ports getPort(String nodeID) {
        // Console output only; it has no effect on the returned port.
        System.out.println("NodeID: "+nodeID);
        // Reads the two characters at index 5 and 6 as the node number, so the ID must be at least
        // seven characters long with digits there; otherwise substring or parseInt throws.
        int id = Integer.parseInt(nodeID.substring(5, 7));
        System.out.println("NodeID for Port: "+id);
        // Ports come in pairs of neighbouring node numbers, so moving a port means changing both
        // of its numbers.
        switch (id){
            case 1:
            case 2:
            case 27:
            case 38:
            case 48:
            case 49:
            case 51:
            case 52:
                return Ports.SIMPLE;
            case 4:
            case 5:
                return Ports.WHEAT;
            case 8:
            case 18:
                return Ports.GLASS;
            case 15:
            case 16:
                return Ports.OXIDE;
            case 29:
            case 39:
                return Ports.STONE;
            case 46:
            case 47:
                return Ports.MEAT;
            // Nodes not listed here have no harbour.
            default:
                return Ports.NONE;
        }
    }

    /**
     * Methode, welche die HashMap für die Kosten einer Straße anlegt. Die benötigten Rohstoffe sind hierbei Stein und Erz.
     * @return HashMap für die Kosten, HashMap
     */
    public static HashMap<Resource, Integer> getCostStreet(){
        // Each call puts the same values again, so calling it repeatedly is harmless, but it hands
        // out the shared map and any change a caller makes is seen everywhere.
        COST_STREET.put(Resource.OXIDE, 1);
        COST_STREET.put(Resource.STONE, 1);
        return COST_STREET;
    }

    /**
     * Methode, welche die HashMap für die Kosten eines Dorfes anlegt. Die benötigten Rohstoffe sind hierbei Glas, Erz, Feld und Fleisch.
     * @return HashMap für die Kosten, HashMap
     */
    public static HashMap<Resource, Integer> getCostVillage(){

        COST_VILLAGE.put(Resource.GLASS, 1);
        COST_VILLAGE.put(Resource.OXIDE, 1);
        COST_VILLAGE.put(Resource.WHEAT, 1);
        COST_VILLAGE.put(Resource.MEAT, 1);
        return COST_VILLAGE;
    }

    /**
     * Methode, welche die HashMap für die Kosten einer Stadt anlegt. Die benötigten Rohstoffe sind hierbei Stein, Feld und Erz.
     * @return HashMap für die Kosten, HashMap
     */
    public static HashMap<Resource, Integer> getCostCity(){
        // A city costs five resources in total: two stone, two wheat and one oxide.
        COST_CITY.put(Resource.STONE, 2);
        COST_CITY.put(Resource.WHEAT, 2);
        COST_CITY.put(Resource.OXIDE, 1);
        return COST_CITY;
    }

    /**
     * Methode, welche die HashMap für die Kosten einer Kuppel anlegt. Die benötigten Rohstoffe sind hierbei Glas und Erz.
     * @return HashMap für die Kosten, HashMap
     */
    public static HashMap<Resource, Integer> getCostDome(){
        COST_DOME.put(Resource.GLASS, 1);
        COST_DOME.put(Resource.OXIDE, 1);
        return COST_DOME;
    }

    /**
     * Methode, welche die HashMap für die Kosten einer Entwicklungskarte anlegt. Die benötigten Rohstoffe sind hierbei Glas, Feld und Fleisch.
     * @return HashMap für die Kosten, HashMap
     */
    public static HashMap<Resource, Integer> getCostDevcard() {
        COST_DEVCARD.put(Resource.GLASS, 1);
        COST_DEVCARD.put(Resource.WHEAT, 1);
        COST_DEVCARD.put(Resource.MEAT, 1);
        return COST_DEVCARD;
    }

}
