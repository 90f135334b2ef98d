package hof.university.de.staticElements;

//O = Oben; M = Mitte; L = Links; R = Rechts; U = Unten
public enum PositionNodeAtTile {
    /**
     * Six corner nodes of a tile, three upper and three lower.
     */
    OL, OM, OR, UL, UM, UR;
}
