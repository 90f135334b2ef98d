package hof.university.de.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.scene.shape.Rectangle;

/**
 * A board side between two nodes, with an optional owner and its drawn rectangle.
 */
public class Edge {

    private final String id;
    private Player owner;
    private boolean isStreet;
    private List<Node> nodes;
    private Rectangle rect;

    public Edge(String id, Rectangle rect) {
        this.id = id;
        this.rect = rect;
        this.isStreet = false;
        this.nodes = new ArrayList<>();
    }

    /**
     * @return ID
     */
    public String getId() {
        return this.id;
    }

    /**
     * @return Rectangle which represents this edge graphically
     */
    public Rectangle getRect() {
        return this.rect;
    }

    /**
     * @return the Owner of this edge
     */
    public Player getOwner() {
        return owner;
    }

    /**
     * @param owner sets the owner of this edge
     */
    public void setOwner(Player owner) {
        this.owner = owner;
    }

    public boolean hasOwner() {
        return owner != null;
    }

    /**
     * @return true, if edge is a street
     */
    public boolean isStreet() {
        return isStreet;
    }

    /**
     * Sets whether this edge is a street
     */
    public void setStreet(boolean street) {
        isStreet = street;
    }

    /**
     * Returns the node at the other end. Any id that does not match the first node yields the
     * first node, and fewer than two nodes added throws IndexOutOfBoundsException.
     */
    public String getNextNode(String nodeID) {
        if (Objects.equals(nodeID, nodes.get(0).getId())) {
            return nodes.get(1).getId();
        } else {
            return nodes.get(0).getId();
        }
    }

    /**
     * Nodes are appended in call order without duplicate checks; getNextNode reads only the first
     * two.
     */
    public void addNode(Node node) {
        this.nodes.add(node);
    }

    @Override
    public String toString() {
        return this.getId();
    }
}
