/*
 * Holds the fixed adjacency tables of a hexagon board with 19 tiles, 54 nodes and 72 edges, which
 * the constructor builds once into four maps keyed by tile, node or edge name. Each value array
 * lists neighbours as two-digit numbers without the "hex_", "node_" or "edge_" prefix. The index
 * of an entry carries its position: index i of a value array pairs with index i of the matching
 * getOrder* array of the same length. Tiles lie in rows of 3, 4, 5, 4 and 3, and nodes in rows of
 * 7, 9, 11, 11, 9 and 7, which explains the jumps in the numbering.
 */
package hof.university.de.client;

import hof.university.de.staticElements.PositionEdgeAtNode;
import hof.university.de.staticElements.PositionEdgeAtTile;
import hof.university.de.staticElements.PositionNodeAtTile;

import java.util.HashMap;

/**
 * class contain multiply HashMaps. For each hexagon to every node, to every edge and edge to node. The keys for every
 * HashMap is the name and the values is a array of strings with the size of the key. The order of the array determines
 * the position of the string in their connected node, connected tile or connected edge
 */

public class Assignments {

    /**
     * keys: hexagon names - values: node names
     */
    private final HashMap<String, String[]> nodesToTiles = new HashMap<>();
    /**
     * keys: hexagon names - values: edge names
     */
    private final HashMap<String, String[]> edgesToTiles = new HashMap<>();
    /**
     * keys: node names - values: egde names
     */
    private final HashMap<String, String[]> edgesToNodes = new HashMap<>();
    /**
     * keys: edge names - values: node names
     */
    private final HashMap<String, String[]> nodesToEdges = new HashMap<>();

    /**
     * Fills all four tables; each create method writes only its own map, so the calls do not
     * depend on each other's order, and the instance is complete when the constructor returns.
     */
    public Assignments() {
        //create all HashMaps
        this.createNodesToTiles();
        this.createEdgesToTiles();
        // createNodesToEdges is private while the other create methods are public, so it runs only
        // from here.
        this.createEdgesToNodes();
        this.createNodesToEdges();
    }

    /**
     * getter method for HashMap: keys: hexagon names - values: node names
     * @return nodesToTiles HashMap
     */
    public HashMap<String, String[]> getNodesToTiles() {
        // Returns the field itself, not a copy, so any put or array change made by one caller is
        // seen by every other holder of this instance.
        return nodesToTiles;
    }

    /**
     * getter method for HashMap: keys: hexagon names - values: edge names
     * @return edgesToTiles HashMap
     */
    public HashMap<String, String[]> getEdgesToTiles() {
        // Same live map as filled by createEdgesToTiles; calling that public method again only
        // overwrites the same keys with new arrays.
        return edgesToTiles;
    }

    /**
     * getter method for HashMap: keys: node names - values: edge names
     * @return edgesToNodes HashMap
     */
    public HashMap<String, String[]> getEdgesToNodes() {
        // Live map; each value has four slots read through getOrderEdgesToNodes.
        return edgesToNodes;
    }

    /**
     * getter method for HashMap: keys: edge names - values: node names
     * @return nodesToEdges HashMap
     */
    public HashMap<String, String[]> getNodesToEdges() {
        // Live map; each value holds two node numbers and two nulls.
        return nodesToEdges;
    }

    /**
     * create HashMap for all nodes to all hexagons (OL, OM, OR, UL, UM, UR)
     */
    public void createNodesToTiles() {
        // Index i pairs with getOrderNodeToTiles()[i], so for hex_01 node 01 sits at OL, 02 at OM
        // and 03 at OR, and 09, 10 and 11 run along the bottom from UL to UR.
        this.nodesToTiles.put("hex_01", new String[]{"01", "02", "03", "09", "10", "11"});
        // Neighbouring tiles share corners: node 03 is OR of hex_01 and OL here, and node 11 is UR
        // of hex_01 and UL here.
        this.nodesToTiles.put("hex_02", new String[]{"03", "04", "05", "11", "12", "13"});
        this.nodesToTiles.put("hex_03", new String[]{"05", "06", "07", "13", "14", "15"});
        // The second tile row takes 08 to 10 from the nine-node row and 18 to 20 from the
        // eleven-node row below it.
        this.nodesToTiles.put("hex_04", new String[]{"08", "09", "10", "18", "19", "20"});
        this.nodesToTiles.put("hex_05", new String[]{"10", "11", "12", "20", "21", "22"});
        this.nodesToTiles.put("hex_06", new String[]{"12", "13", "14", "22", "23", "24"});
        this.nodesToTiles.put("hex_07", new String[]{"14", "15", "16", "24", "25", "26"});
        // The five-tile middle row sits between the two eleven-node rows, 17 to 27 above and 28 to
        // 38 below.
        this.nodesToTiles.put("hex_08", new String[]{"17", "18", "19", "28", "29", "30"});
        this.nodesToTiles.put("hex_09", new String[]{"19", "20", "21", "30", "31", "32"});
        this.nodesToTiles.put("hex_10", new String[]{"21", "22", "23", "32", "33", "34"});
        this.nodesToTiles.put("hex_11", new String[]{"23", "24", "25", "34", "35", "36"});
        this.nodesToTiles.put("hex_12", new String[]{"25", "26", "27", "36", "37", "38"});
        // From here the rows narrow, so the top of hex_13 starts at 29 rather than 28 and its
        // bottom nodes begin at 39.
        this.nodesToTiles.put("hex_13", new String[]{"29", "30", "31", "39", "40", "41"});
        this.nodesToTiles.put("hex_14", new String[]{"31", "32", "33", "41", "42", "43"});
        this.nodesToTiles.put("hex_15", new String[]{"33", "34", "35", "43", "44", "45"});
        this.nodesToTiles.put("hex_16", new String[]{"35", "36", "37", "45", "46", "47"});
        // The bottom nodes of the last tile row come from the seven-node row 48 to 54, where node
        // 54 is the highest node number.
        this.nodesToTiles.put("hex_17", new String[]{"40", "41", "42", "48", "49", "50"});
        this.nodesToTiles.put("hex_18", new String[]{"42", "43", "44", "50", "51", "52"});
        this.nodesToTiles.put("hex_19", new String[]{"44", "45", "46", "52", "53", "54"});
    }

    /**
     * creates all nodes at every edge in form of a Hashmap: keys: edge names - values: node names
     */
    private void createNodesToEdges() {
        // Every entry holds exactly two node numbers in a four-slot array, with nulls in the
        // unused slots. Edges along a node row alternate between slots 1 and 2 and slots 2 and 3,
        // so edge_01 links 01 and 02 in slots 1 and 2, while edge_02 links 02 and 03 in slots 2
        // and 3.
        this.nodesToEdges.put("edge_01", new String[]{null, "01", "02", null});
        this.nodesToEdges.put("edge_02", new String[]{null, null, "02", "03"});
        this.nodesToEdges.put("edge_03", new String[]{null, "03", "04", null});
        this.nodesToEdges.put("edge_04", new String[]{null, null, "04", "05"});
        this.nodesToEdges.put("edge_05", new String[]{null, "05", "06", null});
        this.nodesToEdges.put("edge_06", new String[]{null, null, "06", "07"});
        // Edges between two node rows use slots 0 and 1 with the upper node first; for example
        // edge_07 joins node 01 above to node 09 below.
        this.nodesToEdges.put("edge_07", new String[]{"01", "09", null, null});
        this.nodesToEdges.put("edge_08", new String[]{"03", "11", null, null});
        this.nodesToEdges.put("edge_09", new String[]{"05", "13", null, null});
        this.nodesToEdges.put("edge_10", new String[]{"07", "15", null, null});
        this.nodesToEdges.put("edge_11", new String[]{null, "08", "09", null});
        this.nodesToEdges.put("edge_12", new String[]{null, null, "09", "10"});
        this.nodesToEdges.put("edge_13", new String[]{null, "10", "11", null});
        this.nodesToEdges.put("edge_14", new String[]{null, null, "11", "12"});
        this.nodesToEdges.put("edge_15", new String[]{null, "12", "13", null});
        this.nodesToEdges.put("edge_16", new String[]{null, null, "13", "14"});
        this.nodesToEdges.put("edge_17", new String[]{null, "14", "15", null});
        this.nodesToEdges.put("edge_18", new String[]{null, null, "15", "16"});
        // edge_19 to edge_23 join the second node row to the third, starting from the even upper
        // nodes 08 to 16.
        this.nodesToEdges.put("edge_19", new String[]{"08", "18", null, null});
        this.nodesToEdges.put("edge_20", new String[]{"10", "20", null, null});
        this.nodesToEdges.put("edge_21", new String[]{"12", "22", null, null});
        this.nodesToEdges.put("edge_22", new String[]{"14", "24", null, null});
        this.nodesToEdges.put("edge_23", new String[]{"16", "26", null, null});
        this.nodesToEdges.put("edge_24", new String[]{null, "17", "18", null});
        this.nodesToEdges.put("edge_25", new String[]{null, null, "18", "19"});
        this.nodesToEdges.put("edge_26", new String[]{null, "19", "20", null});
        this.nodesToEdges.put("edge_27", new String[]{null, null, "20", "21"});
        this.nodesToEdges.put("edge_28", new String[]{null, "21", "22", null});
        this.nodesToEdges.put("edge_29", new String[]{null, null, "22", "23"});
        this.nodesToEdges.put("edge_30", new String[]{null, "23", "24", null});
        this.nodesToEdges.put("edge_31", new String[]{null, null, "24", "25"});
        this.nodesToEdges.put("edge_32", new String[]{null, "25", "26", null});
        this.nodesToEdges.put("edge_33", new String[]{null, null, "26", "27"});
        // Between the two eleven-node rows, each odd upper node from 17 to 27 gets a vertical
        // edge, which gives the six edges edge_34 to edge_39.
        this.nodesToEdges.put("edge_34", new String[]{"17", "28", null, null});
        this.nodesToEdges.put("edge_35", new String[]{"19", "30", null, null});
        this.nodesToEdges.put("edge_36", new String[]{"21", "32", null, null});
        this.nodesToEdges.put("edge_37", new String[]{"23", "34", null, null});
        this.nodesToEdges.put("edge_38", new String[]{"25", "36", null, null});
        this.nodesToEdges.put("edge_39", new String[]{"27", "38", null, null});
        // The first edge of this row starts in slot 2, unlike edge_01 and edge_24 which start in
        // slot 1, so the slot pattern flips for the lower half of the board.
        this.nodesToEdges.put("edge_40", new String[]{null, null, "28", "29"});
        this.nodesToEdges.put("edge_41", new String[]{null, "29", "30", null});
        this.nodesToEdges.put("edge_42", new String[]{null, null, "30", "31"});
        this.nodesToEdges.put("edge_43", new String[]{null, "31", "32", null});
        this.nodesToEdges.put("edge_44", new String[]{null, null, "32", "33"});
        this.nodesToEdges.put("edge_45", new String[]{null, "33", "34", null});
        this.nodesToEdges.put("edge_46", new String[]{null, null, "34", "35"});
        this.nodesToEdges.put("edge_47", new String[]{null, "35", "36", null});
        this.nodesToEdges.put("edge_48", new String[]{null, null, "36", "37"});
        this.nodesToEdges.put("edge_49", new String[]{null, "37", "38", null});
        this.nodesToEdges.put("edge_50", new String[]{"29", "39", null, null});
        this.nodesToEdges.put("edge_51", new String[]{"31", "41", null, null});
        this.nodesToEdges.put("edge_52", new String[]{"33", "43", null, null});
        this.nodesToEdges.put("edge_53", new String[]{"35", "45", null, null});
        this.nodesToEdges.put("edge_54", new String[]{"37", "47", null, null});
        this.nodesToEdges.put("edge_55", new String[]{null, null, "39", "40"});
        this.nodesToEdges.put("edge_56", new String[]{null, "40", "41", null});
        this.nodesToEdges.put("edge_57", new String[]{null, null, "41", "42"});
        this.nodesToEdges.put("edge_58", new String[]{null, "42", "43", null});
        this.nodesToEdges.put("edge_59", new String[]{null, null, "43", "44"});
        this.nodesToEdges.put("edge_60", new String[]{null, "44", "45", null});
        this.nodesToEdges.put("edge_61", new String[]{null, null, "45", "46"});
        this.nodesToEdges.put("edge_62", new String[]{null, "46", "47", null});
        this.nodesToEdges.put("edge_63", new String[]{"40", "48", null, null});
        this.nodesToEdges.put("edge_64", new String[]{"42", "50", null, null});
        this.nodesToEdges.put("edge_65", new String[]{"44", "52", null, null});
        this.nodesToEdges.put("edge_66", new String[]{"46", "54", null, null});
        // edge_67 to edge_72 form the bottom row of six edges across nodes 48 to 54, and edge_72
        // is the highest edge number.
        this.nodesToEdges.put("edge_67", new String[]{null, null, "48", "49"});
        this.nodesToEdges.put("edge_68", new String[]{null, "49", "50", null});
        this.nodesToEdges.put("edge_69", new String[]{null, null, "50", "51"});
        this.nodesToEdges.put("edge_70", new String[]{null, "51", "52", null});
        this.nodesToEdges.put("edge_71", new String[]{null, null, "52", "53"});
        this.nodesToEdges.put("edge_72", new String[]{null, "53", "54", null});
    }

    /**
     * creates array of corresponding node position in the correct order, matching the values of nodesToTiles
     * @return PositionNodeAtTile [] containing the enums position of the nodes from top left to bottom right.
     */
    public PositionNodeAtTile[] getOrderNodeToTiles() {
        // Builds a new array on each call, so a caller may change it without affecting later
        // calls; its six entries line up index by index with every value array of nodesToTiles.
        return new PositionNodeAtTile[]{
                PositionNodeAtTile.OL, PositionNodeAtTile.OM, PositionNodeAtTile.OR,
                PositionNodeAtTile.UL, PositionNodeAtTile.UM, PositionNodeAtTile.UR};
    }

    /**
     * create HashMap for all edges to all hexagons (OL, OR, ML, MR, UL, UR)
     */
    public void createEdgesToTiles(){
        // Index i pairs with getOrderEdgeToTile()[i], so for hex_01 edge 01 is OL, 02 OR, 07 ML,
        // 08 MR, 12 UL and 13 UR. These agree with the node table: edge_01 links nodes 01 and 02,
        // which hex_01 places at OL and OM.
        this.edgesToTiles.put("hex_01", new String[]{"01", "02", "07", "08", "12", "13"});
        // Side edges are shared: edge 08 is MR of hex_01 and ML here.
        this.edgesToTiles.put("hex_02", new String[]{"03", "04", "08", "09", "14", "15"});
        this.edgesToTiles.put("hex_03", new String[]{"05", "06", "09", "10", "16", "17"});
        // The lower edges of one row are upper edges of the row below; for instance edge 12 is UL
        // of hex_01 and OR here.
        this.edgesToTiles.put("hex_04", new String[]{"11", "12", "19", "20", "25", "26"});
        this.edgesToTiles.put("hex_05", new String[]{"13", "14", "20", "21", "27", "28"});
        this.edgesToTiles.put("hex_06", new String[]{"15", "16", "21", "22", "29", "30"});
        this.edgesToTiles.put("hex_07", new String[]{"17", "18", "22", "23", "31", "32"});
        this.edgesToTiles.put("hex_08", new String[]{"24", "25", "34", "35", "40", "41"});
        this.edgesToTiles.put("hex_09", new String[]{"26", "27", "35", "36", "42", "43"});
        this.edgesToTiles.put("hex_10", new String[]{"28", "29", "36", "37", "44", "45"});
        this.edgesToTiles.put("hex_11", new String[]{"30", "31", "37", "38", "46", "47"});
        this.edgesToTiles.put("hex_12", new String[]{"32", "33", "38", "39", "48", "49"});
        this.edgesToTiles.put("hex_13", new String[]{"41", "42", "50", "51", "55", "56"});
        this.edgesToTiles.put("hex_14", new String[]{"43", "44", "51", "52", "57", "58"});
        this.edgesToTiles.put("hex_15", new String[]{"45", "46", "52", "53", "59", "60"});
        this.edgesToTiles.put("hex_16", new String[]{"47", "48", "53", "54", "61", "62"});
        this.edgesToTiles.put("hex_17", new String[]{"56", "57", "63", "64", "67", "68"});
        this.edgesToTiles.put("hex_18", new String[]{"58", "59", "64", "65", "69", "70"});
        this.edgesToTiles.put("hex_19", new String[]{"60", "61", "65", "66", "71", "72"});
    }

    /**
     * creates array of corresponding edge position in the correct order to assign the correct roads
     * @return PositionEdgeAtTile [] containing the enums position of the edges from top left to bottom right
     */
    public PositionEdgeAtTile[] getOrderEdgeToTile() {
        // Builds a new array on each call. Slots ML and MR hold the vertical edges, such as
        // edge_07, which runs from node 01 (OL) to node 09 (UL) of hex_01.
        return new PositionEdgeAtTile[]{
                PositionEdgeAtTile.OL, PositionEdgeAtTile.OR,
                PositionEdgeAtTile.ML, PositionEdgeAtTile.MR,
                PositionEdgeAtTile.UL, PositionEdgeAtTile.UR};
    }

    /**
     * create HashMap for all edges to all node (L, R, T, B)
     */
    public void createEdgesToNodes() {
        // Index i pairs with getOrderEdgesToNodes()[i], which gives LEFT, RIGHT, TOP and BOTTOM,
        // and a null means the node has no edge in that direction. No entry has both a TOP and a
        // BOTTOM edge, so each node has two or three edges; node_01 has only RIGHT 01 and BOTTOM
        // 07.
        this.edgesToNodes.put("node_01", new String[]{null, "01", null, "07"});
        this.edgesToNodes.put("node_02", new String[]{"01", "02", null, null});
        this.edgesToNodes.put("node_03", new String[]{"02", "03", null, "08"});
        this.edgesToNodes.put("node_04", new String[]{"03", "04", null, null});
        this.edgesToNodes.put("node_05", new String[]{"04", "05", null, "09"});
        this.edgesToNodes.put("node_06", new String[]{"05", "06", null, null});
        this.edgesToNodes.put("node_07", new String[]{"06", null, null, "10"});
        this.edgesToNodes.put("node_08", new String[]{null, "11", null, "19"});
        // node_09 has LEFT 11, RIGHT 12 and TOP 07, which matches edge_07 in nodesToEdges joining
        // node 01 above to node 09.
        this.edgesToNodes.put("node_09", new String[]{"11", "12", "07", null});
        this.edgesToNodes.put("node_10", new String[]{"12", "13", null, "20"});
        this.edgesToNodes.put("node_11", new String[]{"13", "14", "08", null});
        this.edgesToNodes.put("node_12", new String[]{"14", "15", null, "21"});
        this.edgesToNodes.put("node_13", new String[]{"15", "16", "09", null});
        this.edgesToNodes.put("node_14", new String[]{"16", "17", null, "22"});
        this.edgesToNodes.put("node_15", new String[]{"17", "18", "10", null});
        this.edgesToNodes.put("node_16", new String[]{"18", null, null, "23"});
        this.edgesToNodes.put("node_17", new String[]{null, "24", null, "34"});
        this.edgesToNodes.put("node_18", new String[]{"24", "25", "19", null});
        this.edgesToNodes.put("node_19", new String[]{"25", "26", null, "35"});
        this.edgesToNodes.put("node_20", new String[]{"26", "27", "20", null});
        this.edgesToNodes.put("node_21", new String[]{"27", "28", null, "36"});
        this.edgesToNodes.put("node_22", new String[]{"28", "29", "21", null});
        this.edgesToNodes.put("node_23", new String[]{"29", "30", null, "37"});
        this.edgesToNodes.put("node_24", new String[]{"30", "31", "22", null});
        this.edgesToNodes.put("node_25", new String[]{"31", "32", null, "38"});
        this.edgesToNodes.put("node_26", new String[]{"32", "33", "23", null});
        this.edgesToNodes.put("node_27", new String[]{"33", null, null, "39"});
        // In the lower half the pattern flips: node_28 starts its row with a TOP edge, while
        // node_17 in the row above starts with a BOTTOM edge, and both share edge 34.
        this.edgesToNodes.put("node_28", new String[]{null, "40", "34", null});
        this.edgesToNodes.put("node_29", new String[]{"40", "41", null, "50"});
        this.edgesToNodes.put("node_30", new String[]{"41", "42", "35", null});
        this.edgesToNodes.put("node_31", new String[]{"42", "43", null, "51"});
        this.edgesToNodes.put("node_32", new String[]{"43", "44", "36", null});
        this.edgesToNodes.put("node_33", new String[]{"44", "45", null, "52"});
        this.edgesToNodes.put("node_34", new String[]{"45", "46", "37", null});
        this.edgesToNodes.put("node_35", new String[]{"46", "47", null, "53"});
        this.edgesToNodes.put("node_36", new String[]{"47", "48", "38", null});
        this.edgesToNodes.put("node_37", new String[]{"48", "49", null, "54"});
        this.edgesToNodes.put("node_38", new String[]{"49", null, "39", null});
        this.edgesToNodes.put("node_39", new String[]{null, "55", "50", null});
        this.edgesToNodes.put("node_40", new String[]{"55", "56", null, "63"});
        this.edgesToNodes.put("node_41", new String[]{"56", "57", "51", null});
        this.edgesToNodes.put("node_42", new String[]{"57", "58", null, "64"});
        this.edgesToNodes.put("node_43", new String[]{"58", "59", "52", null});
        this.edgesToNodes.put("node_44", new String[]{"59", "60", null, "65"});
        this.edgesToNodes.put("node_45", new String[]{"60", "61", "53", null});
        this.edgesToNodes.put("node_46", new String[]{"61", "62", null, "66"});
        this.edgesToNodes.put("node_47", new String[]{"62", null, "54", null});
        this.edgesToNodes.put("node_48", new String[]{null, "67", "63", null});
        // Bottom-row nodes never have a BOTTOM edge, and the even ones 48 to 54 are the only ones
        // with a TOP edge; node_49 has only LEFT 67 and RIGHT 68.
        this.edgesToNodes.put("node_49", new String[]{"67", "68", null, null});
        this.edgesToNodes.put("node_50", new String[]{"68", "69", "64", null});
        this.edgesToNodes.put("node_51", new String[]{"69", "70", null, null});
        this.edgesToNodes.put("node_52", new String[]{"70", "71", "65", null});
        this.edgesToNodes.put("node_53", new String[]{"71", "72", null, null});
        this.edgesToNodes.put("node_54", new String[]{"72", null, "66", null});
    }

    /**
     * creates array with correct order of the corresponding edge to a node
     * @return PositionEdgeAtNode [] from left to bottom
     */
    public PositionEdgeAtNode[] getOrderEdgesToNodes() {
        // Builds a new array on each call; its four slots match the length of every value array in
        // edgesToNodes.
        return new PositionEdgeAtNode[]{
                PositionEdgeAtNode.LEFT, PositionEdgeAtNode.RIGHT, PositionEdgeAtNode.TOP, PositionEdgeAtNode.BOTTOM};
    }
}
