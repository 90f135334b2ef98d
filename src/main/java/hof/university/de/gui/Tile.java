package hof.university.de.gui;

import hof.university.de.staticElements.PositionEdgeAtTile;
import hof.university.de.staticElements.PositionNodeAtTile;
import hof.university.de.staticElements.Resource;
import hof.university.de.staticElements.TileType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.shape.Polygon;

/**
 * Klasse, welche ein Tile repräsentiert.
 *
 */
public class Tile {

    /**
     * Attribute eines Tiles.
     */
    private final String id;
    /**
     * Type and number can change after construction, so the tile's resource can change too.
     */
    private TileType type;
    private int number;
    private boolean hasBuilding;
    private boolean hasThief;
    private Polygon polygon;
    /**
     * Nodes and edges stay null until their setters are called; every lookup method below fails on
     * a tile that has not been wired up this way.
     */
    private HashMap<PositionNodeAtTile, Node> nodes;
    private HashMap<PositionEdgeAtTile, Edge> edges;

    /**
     * Konstruktor eines Tiles.
     *
     * @param id ID, String
     * @param number Zahlenchip, int
     * @param type Tileart, TileType
     * @param polygon Polygon des Tiles, dient dem Zeichnen, Polygon
     */
    public Tile(String id, int number, TileType type, Polygon polygon){
        this.id = id;
        this.number = number;
        this.type = type;
        this.polygon = polygon;
        hasBuilding = false;
        hasThief = false;
    }

    /**
     * Getter für ID.
     * @return ID, String
     */
    public String getId(){
        return id;
    }

    /**
     * Getter für Polygon
     * @return Polygon, Polygon
     */
    public Polygon getPolygon() { return polygon; }

    /**
     * Getter für Tileart.
     * @return Tileart, TileType
     */
    public TileType getType(){
        return type;
    }

    /**
     * Setter für Tileart.
     * @param type Tileart, TileType
     */
    public void setType(TileType type) {
        this.type = type;
    }

    /**
     * Getter für Zahl des Tiles.
     * @return Zahl, int
     */
    public int getNumber(){
        return number;
    }

    /**
     * Setter für Zahl des Tiles.
     * @param number Zahl, int
     */
    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Getter für hasBuilding des Tiles.
     * @return hasBuilding, boolean
     */
    public boolean isHasBuilding() {
        return hasBuilding;
    }

    /**
     * Setter für hasBuilding des Tiles.
     * @param hasBuilding hasBuilding, boolean
     */
    public void setHasBuilding(boolean hasBuilding) {
        this.hasBuilding = hasBuilding;
    }

    /**
     * Getter für hasThief des Tiles.
     * @return hasThief, boolean
     */
    public boolean hasThief() {
        return hasThief;
    }

    /**
     * Setter für hasThief des Tiles.
     * @param hasThief hasThief, boolean
     */
    public void setHasThief(boolean hasThief) {
        this.hasThief = hasThief;
    }

    /**
     * Getter für Nodes.
     * @return HashMap für Nodes, HashMap
     */
    public HashMap<PositionNodeAtTile, Node> getNodes() {
        return nodes;
    }

    /**
     * Setter für Nodes.
     * @param nodes HashMap für Nodes, HashMap
     */
    public void setNodes(HashMap<PositionNodeAtTile, Node> nodes) {
        this.nodes = nodes;
    }

    /**
     * Getter für Edges.
     * @return HashMap für Edges, HashMap
     */
    public HashMap<PositionEdgeAtTile, Edge> getEdges() {
        return edges;
    }

    /**
     * Setter für Edges.
     * @param edges HashMap für Edges, HashMap
     */
    public void setEdges(HashMap<PositionEdgeAtTile, Edge> edges) {
        this.edges = edges;
    }

    /**
     * Getter für Resource, welches das Tile produziert.
     * @return Resource
     */
    public Resource getResource() {
        // Returns null for types without a case, so callers must handle a tile that produces
        // nothing.
        Resource resource = null;
        switch (type) {
            case SAND:
                resource = Resource.GLASS;
                break;
            case STONES:
                resource = Resource.STONE;
                break;
            case OXIDE:
                resource = Resource.OXIDE;
                break;
            case FARMLAND:
                resource = Resource.WHEAT;
                break;
            case GRASSLAND:
                resource = Resource.MEAT;
                break;
            default:
                break;
        }
        return resource;
    }

    /**
     * Methode, welche anhand einer gegebenen NodeID die Nachbarn deaktiviert.
     * @param nodeID NodeID, String
     */
    public void disableNeighbourNodes(String nodeID) {
        // Blocks building on the two corners next to the given node on this tile only; neighbours
        // on adjacent tiles need a separate call per tile. If the node is not on this tile,
        // nothing changes.
        for (Map.Entry<PositionNodeAtTile, Node> entry : nodes.entrySet()) {
            Node node = entry.getValue();
            if(node.getId().equals(nodeID)) {
                // Corners run clockwise OM, OR, UR, UM, UL, OL, and each case names the corner
                // before and the corner after; for example, UR blocks OR and UM.
                switch (entry.getKey()) {
                    case OM:
                        disableNodes(PositionNodeAtTile.OL, PositionNodeAtTile.OR);
                        break;
                    case OR:
                        disableNodes(PositionNodeAtTile.OM, PositionNodeAtTile.UR);
                        break;
                    case UR:
                        disableNodes(PositionNodeAtTile.OR, PositionNodeAtTile.UM);
                        break;
                    case UM:
                        disableNodes(PositionNodeAtTile.UR, PositionNodeAtTile.UL);
                        break;
                    case UL:
                        disableNodes(PositionNodeAtTile.UM, PositionNodeAtTile.OL);
                        break;
                    case OL:
                        disableNodes(PositionNodeAtTile.UL, PositionNodeAtTile.OM);
                        break;
                }
            }
        }
    }

    /**
     * Methode, welche zwei Nodes anhand ihrer Position deaktiviert.
     * @param posA Position A der Node, PositionNodeAtTile
     * @param posB Positon B der Node, PositionNodeAtTile
     */
    public void disableNodes(PositionNodeAtTile posA, PositionNodeAtTile posB) {
        // Expects both positions to be in the map; a missing corner throws when setBuildable is
        // called.
        nodes.get(posA).setBuildable(false);
        nodes.get(posB).setBuildable(false);
    }

    /**
     * Methode, welche anhand einer gegebenen PlayerID prüft, ob ein Node dem Spieler gehört.
     *
     * @param playerID PlayerID, int
     * @return Node eines gegebenen Spielers, boolean
     */
    public boolean hasNodeOfPlayer(int playerID) {
        for(Node node : nodes.values()) {
            // The owner check comes first so getOwner is never asked for a node without an owner.
            if(node.hasOwner() && node.getOwner().getPlayerID() == playerID){
                return true;
            }
        }
        return false;
    }

    /**
     * Methode, welche prüft, ob das Tile einen Node mit der gegebenen NodeID besitzt.
     *
     * @param nodeID NodeID, String
     * @return Node vorhanden, boolean
     */
    public boolean hasNode(String nodeID) {
        for(Node node : nodes.values()) {
            if(node.getId().equals(nodeID)){
                return true;
            }
        }
        return false;
    }

    /**
     * Methode, welche prüft, ob das Tile eine Edge mit der gegebenen EdgeID besitzt.
     *
     * @param edgeID EdgeID, String
     * @return Edge vorhanden, boolean
     */
    public boolean hasEdge(String edgeID) {
        for(Edge edge : edges.values()) {
            if(edge.getId().equals(edgeID)){
                return true;
            }
        }
        return false;
    }

    /**
     * Methode, welche alle Spieler des Tiles anhand der Node-Owner ermittelt.
     *
     * @return Spielerliste, List
     */
    public List<Integer> getAllPlayersFromTile() {
        List<Integer> playerIDs = new ArrayList<>();
        for(Node node : nodes.values()) {
            if(node.hasOwner()){
                playerIDs.add(node.getOwner().getPlayerID());
            }
        }
        // A player with several buildings on the tile appears only once; for example, owners 2, 2
        // and 3 give [2, 3].
        return playerIDs.stream().distinct().collect(Collectors.toList());
    }
}
