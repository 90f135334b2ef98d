/*
 * A board corner for the GUI, holding an id, its circle, a building that starts as NONE, an owner,
 * a buildable flag that starts true, and its edges keyed by position. The edge map stays null
 * until setEdges is called, and both edge queries walk its values, so it must be set before they
 * run. hasEdgeOfOwner matches edge owners by numeric player id, and hasEdge matches edges by id.
 */
package hof.university.de.gui;

import hof.university.de.staticElements.Building;
import hof.university.de.staticElements.PositionEdgeAtNode;

import java.util.HashMap;

import javafx.scene.shape.Circle;

public class Node {
    private final String id;
    private Building building;
    private Player owner;
    private HashMap<PositionEdgeAtNode, Edge> edges;
    private boolean buildable;
    private Circle circle;

    public Node(String id, Circle circle) {
        this.id = id;
        this.circle = circle;
        this.buildable = true;
        this.building = Building.NONE;
    }

    public String getId() {
        return this.id;
    }

    public Circle getCircle() {
        return circle;
    }

    public Building getBuilding() {
        return building;
    }

    public void setBuilding(Building building) {
        this.building = building;
    }

    public Player getOwner() {
        return owner;
    }

    public boolean hasOwner() {
        return owner != null;
    }

    public void setOwner(Player owner) {
        this.owner = owner;
    }

    public HashMap<PositionEdgeAtNode, Edge> getEdges() {
        return edges;
    }

    public void setEdges(HashMap<PositionEdgeAtNode, Edge> edges) {
        this.edges = edges;
    }

    public boolean isBuildable() {
        return buildable;
    }

    public void setBuildable(boolean buildable) {
        this.buildable = buildable;
    }

    /**
     * Any building other than NONE counts, so a newly built node reports false.
     */
    public boolean hasBuilding() {
        return this.building != Building.NONE;
    }

    /**
     * Matches the owner by numeric player id. Null map entries are skipped.
     */
    public boolean hasEdgeOfOwner(int playerID) {
        // Throws NullPointerException if setEdges has not been called yet.
        for (Edge edge : this.edges.values()) {
            if (edge != null && edge.hasOwner() && edge.getOwner().getPlayerID() == playerID) {
                return true;
            }
        }
        return false;
    }

    public boolean hasEdge(String edgeID) {
        for (Edge edge : this.edges.values()) {
            // Entries whose value is null are skipped, and a null edgeID never matches because
            // equals on the stored id returns false.
            if (edge != null && edge.getId().equals(edgeID)) {
                return true;
            }
        }
        return false;
    }
}
