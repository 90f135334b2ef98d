package hof.university.de.staticElements;

//O = Oben; M = Mitte; L = Links; R = Rechts; U = Unten
public enum PositionEdgeAtTile {
    /**
     * Six edges of a tile, named by the German initials listed above.
     */
    OL, OR, ML, MR, UL, UR;
}
