/*
 * Holds one corner of the board: its building, its single owner, and its road edges keyed by
 * direction. A corner only moves up from empty to village to city, and its owner can be set once,
 * after which setOwner refuses. The Gameboard wires the edge map once after creation and reads it
 * to decide whether a road at one direction is connected to the player's other roads. Owners are
 * compared by name in isOwner and checkIfNearStreetOfOwner, and by equals in hasOwner.
 */
package hof.university.de.client;

import hof.university.de.exceptions.NotOwnerException;
import hof.university.de.exceptions.RuleException;
import hof.university.de.gui.Player;
import hof.university.de.staticElements.Building;
import hof.university.de.staticElements.PositionEdgeAtNode;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Objects;

public class Node { // node und not java Knoten
    /**
     * Starts as NONE and only advances through buildVillage and buildCity.
     */
    private Building building;
    private final String id;
    /**
     * Set by buildVillage only and never cleared, so it stays true once a city replaces the
     * village.
     */
    protected boolean hasBuilding;
    /**
     * Null until setOwner; no shown method clears it.
     */
    private Player owner = null;
    /**
     * Null until setEdges is called; a direction without a road maps to null.
     */
    HashMap<PositionEdgeAtNode, Edge> edges;

    Node(String id) {
        this.id = id;
        this.building = Building.NONE;
    }

    public void setEdges(HashMap<PositionEdgeAtNode, Edge> edges) {
        this.edges = edges;
    }

    /**
     * Getter
     */
    public Building getBuilding() {
        return building;
    }

    /**
     * Modifiziert den Gebäudetypen auf Dorf
     */
    public void buildVillage() throws RuleException {
        // Only an empty corner accepts a village; a second call throws.
        if (building == Building.NONE) {
            hasBuilding = true;
            building = Building.VILLAGE;
        } else throw new RuleException("There is no empty space to build a city");
    }

    /**
     * Modifiziert den Gebäudetypen auf Stadt
     */
    public void buildCity() throws RuleException {
        // Only a village can be upgraded, so building a city on an empty corner or on a city
        // throws.
        if (building == Building.VILLAGE) {
            building = Building.CITY;
        } else throw new RuleException("There is Village you could upgrade");
    }

    @Override
    public String toString() {
        // Renders e.g. "N5  Dorf  " plus the owner's name, or " kein Besitzer " without an owner.
        String build = "none";
        if (building == Building.VILLAGE) {
            build = " Dorf ";
        } else if (building == Building.CITY) {
            build =  " Stadt ";
        }
        String owner = " kein Besitzer ";
        if (getOwner() != null) {
            owner = getOwner().getName();
        }
        return getId() + " " + build + " " + owner + " ";
    }

    /**
     * @throws RemoteException if a remote runtime error occurred*/
    public boolean checkIfNearStreetOfOwner(PositionEdgeAtNode pos, Player player) throws RemoteException{
        // The road at pos counts as connected if any of the node's other three roads belongs to
        // the player. Players are matched by name, and a direction without a road (null) is
        // skipped.
        switch (pos){
            case TOP:
                if(edges.get(PositionEdgeAtNode.BOTTOM) != null && edges.get(PositionEdgeAtNode.BOTTOM).getOwner() != null && edges.get(PositionEdgeAtNode.BOTTOM).getOwner().getName().equals(player.getName())) return true;
                if(edges.get(PositionEdgeAtNode.LEFT) != null && edges.get(PositionEdgeAtNode.LEFT).getOwner() != null && edges.get(PositionEdgeAtNode.LEFT).getOwner().getName().equals(player.getName())) return true;
                if(edges.get(PositionEdgeAtNode.RIGHT) != null && edges.get(PositionEdgeAtNode.RIGHT).getOwner() != null && edges.get(PositionEdgeAtNode.RIGHT).getOwner().getName().equals(player.getName())) return true;
                return false;
            case LEFT:
                if(edges.get(PositionEdgeAtNode.BOTTOM) != null && edges.get(PositionEdgeAtNode.BOTTOM).getOwner() != null && edges.get(PositionEdgeAtNode.BOTTOM).getOwner().getName().equals(player.getName())) return true;
                if(edges.get(PositionEdgeAtNode.TOP) != null && edges.get(PositionEdgeAtNode.TOP).getOwner() != null && edges.get(PositionEdgeAtNode.TOP).getOwner().getName().equals(player.getName())) return true;
                if(edges.get(PositionEdgeAtNode.RIGHT) != null && edges.get(PositionEdgeAtNode.RIGHT).getOwner() != null && edges.get(PositionEdgeAtNode.RIGHT).getOwner().getName().equals(player.getName())) return true;
                return false;
            case BOTTOM:
                if(edges.get(PositionEdgeAtNode.TOP) != null && edges.get(PositionEdgeAtNode.TOP).getOwner() != null && edges.get(PositionEdgeAtNode.TOP).getOwner().getName().equals(player.getName())) return true;
                if(edges.get(PositionEdgeAtNode.LEFT) != null && edges.get(PositionEdgeAtNode.LEFT).getOwner() != null && edges.get(PositionEdgeAtNode.LEFT).getOwner().getName().equals(player.getName())) return true;
                if(edges.get(PositionEdgeAtNode.RIGHT) != null && edges.get(PositionEdgeAtNode.RIGHT).getOwner() != null && edges.get(PositionEdgeAtNode.RIGHT).getOwner().getName().equals(player.getName())) return true;
                return false;
            case RIGHT:
                if(edges.get(PositionEdgeAtNode.BOTTOM) != null && edges.get(PositionEdgeAtNode.BOTTOM).getOwner() != null && edges.get(PositionEdgeAtNode.BOTTOM).getOwner().getName().equals(player.getName())) return true;
                if(edges.get(PositionEdgeAtNode.LEFT) != null && edges.get(PositionEdgeAtNode.LEFT).getOwner() != null && edges.get(PositionEdgeAtNode.LEFT).getOwner().getName().equals(player.getName())) return true;
                if(edges.get(PositionEdgeAtNode.TOP) != null && edges.get(PositionEdgeAtNode.TOP).getOwner() != null && edges.get(PositionEdgeAtNode.TOP).getOwner().getName().equals(player.getName())) return true;
                return false;
        }
        // Reached only if pos is none of the four directions in the switch.
        return false;
    }

    public String getId() {
        return id;
    }

    public Player getOwner() {
        return owner;
    }

    /**
     * Modifiziert Eigentumszugehörigkeit auf @param owner
     * @throws NotOwnerException wenn der Standort nicht frei ist
     */
    public void setOwner(Player owner) throws NotOwnerException{
        // The first owner stays; any later call throws, even with the same player.
        if (this.owner == null) {
            this.owner = owner;
        } else throw new NotOwnerException("This Building already belongs to someone else");
    }

    /**
     * Überprüft, ob ein Standort schon einem anderen gehört
     * @return die Antwort als Boolean
     * @throws RemoteException if a remote runtime error occurred
     */
    public boolean hasOwner(Player player) throws RemoteException {
        // Returns false if either side is null; otherwise compares with equals rather than by
        // name.
        if (player != null && owner != null) {
            return owner.equals(player);
        }
        return false;
    }


    /**
     * Überprüft, ob eine bestimmte Person den Standort besit´zt
     * @return Antwort als Boolean
     * @throws RemoteException if a remote runtime error occurred */
    public boolean isOwner(Player player) throws RemoteException {
        // An unowned corner belongs to nobody; otherwise names are compared, so player must not be
        // null.
        if (owner == null) return false;
        return Objects.equals(player.getName(), owner.getName());
    }

}
