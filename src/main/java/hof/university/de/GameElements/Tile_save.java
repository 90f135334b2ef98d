package hof.university.de.GameElements;

import hof.university.de.staticElements.TileType;

import javafx.scene.shape.Polygon;

/**
 * Zu jedem Tile gibt es 6 Nodes (Villages).
 * Zu jedem Tile gibt es 6 Kanten (Streets).
 */

public class Tile_save extends Polygon {

    /**
     * Six slots each for nodes and edges, one per hexagon corner and side; they start as null.
     */
    private Node_old nodeOlds[] = new Node_old[6];
    private Edge edges[] = new Edge[6];

    private int number;
    private TileType type;


    //Debugging
    public void getTest()    {
        System.out.println("Erfolgreich: " + this);
    }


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
}
