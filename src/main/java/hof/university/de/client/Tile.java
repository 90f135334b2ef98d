/*
 * Models one board tile: a type, a number starting at -1, a thief flag, a one-time owner, and maps
 * of corner nodes and edges keyed by their position on the tile. getResource maps the type to a
 * resource, and getRes uses it to turn villages and cities on the tile's nodes into amounts per
 * player. buildPossible and nearStreet find a node by id, then check its two neighbouring corners
 * or its two touching edges. buildDome swaps the type when a player has a building here. The node
 * and edge maps stay null until setNodes and setEdges are called, so every lookup method needs
 * them set first.
 */
package hof.university.de.client;

import hof.university.de.exceptions.NotOwnerException;
import hof.university.de.gui.Player;
import hof.university.de.staticElements.Building;
import hof.university.de.staticElements.Pair;
import hof.university.de.staticElements.PositionEdgeAtTile;
import hof.university.de.staticElements.PositionNodeAtTile;
import hof.university.de.staticElements.Resource;
import hof.university.de.staticElements.TileType;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class Tile {
    private int number;
    private TileType type;
    private HashMap<PositionNodeAtTile, Node> nodes;
    private HashMap<PositionEdgeAtTile, Edge> edges;
    private final String id;
    protected boolean hasBuilding;
    private Player owner;
    private Boolean hasThief;

    /**
     * A new tile is ABYSS with no owner or thief and a number of -1, and its node and edge maps
     * are left null.
     */
    Tile(String id){
        this.type = TileType.ABYSS;
        this.owner = null;
        this.hasThief = false;
        this.number = -1;
        this.id = id;
        this.hasBuilding = false;
    }

    /*
        GETTER & SETTER
     */

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public TileType getType() {
        return type;
    }

    public void setType(TileType type) {
        this.type = type;
    }

    public HashMap<PositionNodeAtTile, Node> getNodes() {
        return nodes;
    }

    public void setNodes(HashMap<PositionNodeAtTile, Node> nodes) {
        this.nodes = nodes;
    }

    public HashMap<PositionEdgeAtTile, Edge> getEdges() {
        return edges;
    }

    public void setEdges(HashMap<PositionEdgeAtTile, Edge> edges) {
        this.edges = edges;
    }
    public void setThief() {
        this.hasThief = true;
    }
    public boolean hasThief() {
        return this.hasThief;
    }
    public void removeThief(){
        this.hasThief = false;
    }

    /**
     * Each listed type maps to its own resource, ABYSS maps to null, and every other type falls
     * through to GLASS.
     */
    public Resource getResource(){
        switch (type) {
            case GRASSLAND -> {
                return Resource.MEAT;
            }
            case STONES -> {
                return Resource.STONE;
            }
            case FARMLAND -> {
                return Resource.WHEAT;
            }
            case ABYSS -> {
                return null;
            }
            case OXIDE -> {
                return Resource.OXIDE;
            }
            default -> {
                return Resource.GLASS;
            }
        }
    }

    /**
     * Returns null when the thief is on the tile or the type yields no resource; otherwise returns
     * one entry per building owner with the summed amount, where a village adds 1 and a city adds
     * 2. Example: a STONES tile with a village and a city of the same player gives one pair
     * (player, (STONE, 3)). Nodes with other buildings are skipped, and the list order follows
     * HashMap iteration.
     */
    public List<Pair<Player,Pair<Resource, Integer>>> getRes() throws RemoteException {
        if (hasThief){
            return null;
        }
        List<Pair<Player,Pair<Resource, Integer>>> list = new ArrayList<>();
        for (PositionNodeAtTile pos : nodes.keySet()) {
            Node node = nodes.get(pos);

            Player besitzer = node.getOwner();
            Pair<Resource, Integer> resIntPair = null;
            Resource res = getResource();
            // The type cannot change during the loop, so this returns on the first node; with an
            // empty node map the loop never runs, and even an ABYSS tile yields an empty list.
            if(res == null){
                return null;
            }
            if (node.getBuilding().equals(Building.VILLAGE)){
                resIntPair = new Pair<>(res,1);
            } else if (node.getBuilding().equals(Building.CITY)){
                resIntPair = new Pair<>(res,2);
            }
            if (resIntPair != null) {
                if (!list.isEmpty()) {
                    boolean spielerkamvor = false;
                    // Prüfe ob der Spieler bereits hinzugefügt wurde, wenn ja addiere die neue Menge zu seiner bisherigen
                    for (Pair<Player, Pair<Resource, Integer>> pair : list) {
                        // Owners are matched by getName() rather than by Player reference, so two
                        // Player objects with the same name share one entry.
                        if (Objects.equals(pair.getKey().getName(), besitzer.getName())) {
                            Pair<Player, Pair<Resource, Integer>> newPair = new Pair<>(besitzer, new Pair<>(res, pair.getValue().getValue() + resIntPair.getValue()));
                            // The break right after remove is required, because continuing the
                            // for-each over the modified ArrayList would throw
                            // ConcurrentModificationException; the merged entry moves to the end
                            // of the list.
                            list.remove(pair);
                            list.add(newPair);
                            spielerkamvor = true;
                            break;
                        }
                    }
                    // Falls der Spieler NICHT existiert, wird er neu hinzugefügt
                    if (!spielerkamvor) {
                        Pair<Player, Pair<Resource, Integer>> pair = new Pair<>(besitzer, resIntPair);
                        list.add(pair);
                    }
                } else {
                    Pair<Player, Pair<Resource, Integer>> pair = new Pair<>(besitzer, resIntPair);
                    list.add(pair);
                }
            }

        }
        return list;

    }
    /**
     * Neighbours follow the ring OM, OR, UR, UM, UL, OL and back to OM, and the check needs all
     * six positions in the map; an id that is not on this tile gives false.
     */
    public boolean buildPossible(String nodeId){
        for (PositionNodeAtTile pos : this.getNodes().keySet()) {
            if (getNodes().get(pos).getId().equals(nodeId)) {
                if (pos == PositionNodeAtTile.OM) {
                    // Wenn auf OL oder OR ein Gebäude steht, kann auf OM kein Gebäude errichtet werden
                    return !nodes.get(PositionNodeAtTile.OL).hasBuilding && !nodes.get(PositionNodeAtTile.OR).hasBuilding;
                } else if (pos == PositionNodeAtTile.OR) {
                    // Wenn auf OM oder UR ein Gebäude steht, kann auf OR kein Gebäude errichtet werden
                    return !nodes.get(PositionNodeAtTile.OM).hasBuilding && !nodes.get(PositionNodeAtTile.UR).hasBuilding;
                } else if (pos == PositionNodeAtTile.UR) {
                    // Wenn auf OR oder UM ein Gebäude steht, kann auf UR kein Gebäude gebaut werden
                    return !nodes.get(PositionNodeAtTile.OR).hasBuilding && !nodes.get(PositionNodeAtTile.UM).hasBuilding;
                } else if (pos == PositionNodeAtTile.UM) {
                    // Wenn auf UR oder UL ein Gebäude steht, kann auf UM kein Gebäude gebaut werden
                    return !nodes.get(PositionNodeAtTile.UR).hasBuilding && !nodes.get(PositionNodeAtTile.UL).hasBuilding;
                } else if (pos == PositionNodeAtTile.UL) {
                    // Wenn auf UM oder OL ein Gebäude steht, kann auf UL kein Gebäude gebaut werden
                    return !nodes.get(PositionNodeAtTile.UM).hasBuilding && !nodes.get(PositionNodeAtTile.OL).hasBuilding;
                } else if (pos == PositionNodeAtTile.OL) {
                    // Wenn auf OM oder UL ein Gebäude steht, kann auf OL kein Gebäude errichtet werden
                    return !nodes.get(PositionNodeAtTile.OM).hasBuilding && !nodes.get(PositionNodeAtTile.UL).hasBuilding;
                }
            }
        }
        return false;
    }
    /**
     * Returns true when the local player owns either edge that touches the node; the scan reads
     * every position, so the map must hold all of them, and the last match wins.
     */
    public boolean nearStreet(String nodeId, Player localPlayer) throws RemoteException {
        PositionNodeAtTile posOfNode = null;
        for (PositionNodeAtTile pos : PositionNodeAtTile.values()){
            if (nodes.get(pos).getId().equals(nodeId)){
                posOfNode = pos;
            }
        }
        // An id not found on this tile leaves posOfNode null, so this throws NullPointerException
        // instead of returning false.
        switch (Objects.requireNonNull(posOfNode)){
            case OM -> {
                return nearStreetHelper(PositionEdgeAtTile.OR, localPlayer) || nearStreetHelper(PositionEdgeAtTile.OL, localPlayer);
            }
            case OR -> {
                return nearStreetHelper(PositionEdgeAtTile.OR, localPlayer) || nearStreetHelper(PositionEdgeAtTile.MR, localPlayer);
            }
            case UR -> {
                return nearStreetHelper(PositionEdgeAtTile.MR, localPlayer) || nearStreetHelper(PositionEdgeAtTile.UR, localPlayer);
            }
            case UM -> {
                return nearStreetHelper(PositionEdgeAtTile.UR, localPlayer) || nearStreetHelper(PositionEdgeAtTile.UL, localPlayer);
            }
            case UL -> {
                return nearStreetHelper(PositionEdgeAtTile.ML, localPlayer) || nearStreetHelper(PositionEdgeAtTile.UL, localPlayer);
            }
            case OL -> {
                return nearStreetHelper(PositionEdgeAtTile.ML, localPlayer) || nearStreetHelper(PositionEdgeAtTile.OL, localPlayer);
            }
        }

        return false;
    }
    /**
     * An unowned edge gives false; an owned one matches when its owner's name equals the local
     * player's, and the map must contain pos.
     */
    private boolean nearStreetHelper(PositionEdgeAtTile pos, Player localPlayer) throws RemoteException {
        if (edges.get(pos).getOwner() != null) {
            return edges.get(pos).getOwner().getName().equals(localPlayer.getName());
        }
        return false;
    }
    /**
     * Any other type, ABYSS included, is replaced by tileType when the local player owns a village
     * or city on one of its nodes, and the result tells whether that happened. Example: a STONES
     * tile holding that player's city becomes tileType, so getResource and getRes then report the
     * new type's resource.
     */
    public boolean buildDome(Player localPlayer, TileType tileType) throws RemoteException {
        //Prüfe ob Tile ein buildBares Feld ist
        if(type.equals(TileType.FARMLAND) || type.equals(TileType.GRASSLAND))
        {
            return false;
        }
        //Hat der Spieler ein Gebäude auf einem seiner nodes
        else
        {
            for(PositionNodeAtTile pos : nodes.keySet())
            {
                if(nodes.get(pos).getOwner() != null && nodes.get(pos).getOwner().getName().equals(localPlayer.getName()) && (nodes.get(pos).getBuilding().equals(Building.VILLAGE) || nodes.get(pos).getBuilding().equals(Building.CITY)))
                {
                    type = tileType;
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Tiles are equal exactly when their ids are equal; type, number, owner and maps are ignored.
     */
    @Override
    public boolean equals(Object object){
        if(object == null){
            return false;
        } else if (object instanceof Tile){
            return ((Tile) object).getId().equals(this.getId());
        } else {
            return false;
        }
    }

    public String getId() {
        return this.id;
    }

    public Player getOwner() {
        return this.owner;
    }

    /**
     * The owner can be set only once: after a non-null owner is stored, every call throws
     * NotOwnerException, even for the same player, while passing null keeps the tile open.
     */
    public void setOwner(Player owner) throws NotOwnerException {
        if(this.owner == null){
            this.owner = owner;
        }
        else{
            throw new NotOwnerException("This Building already belongs to someone else");
        }
    }
    /**
     * Compares with Player.equals, whereas isOwner compares names; a null player or an unowned
     * tile gives false.
     */
    public boolean hasOwner(Player localPlayer) throws RemoteException {
        if (localPlayer != null && owner != null){
            return owner.equals(localPlayer);
        }
        return false;

    }
    /**
     * Matches by name; once an owner is set, localPlayer must be non-null because getName() is
     * called on it.
     */
    public boolean isOwner(Player localPlayer) throws RemoteException {
        if (owner == null){
            return false;
        }
        return Objects.equals(localPlayer.getName(), owner.getName());
    }
}
