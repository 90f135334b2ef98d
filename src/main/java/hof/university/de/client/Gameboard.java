/*
 * Builds the board as a graph of tiles, corner nodes and edges from fixed id tables, deals tile
 * types and dice numbers at random, then checks and applies building moves for players. The
 * constructor wires tiles to nodes, then tiles to edges, then nodes to edges, since each step
 * looks up objects the step before it created. Node and Edge objects are shared by every tile and
 * node that holds them, so one build is seen from all neighbouring tiles. The startPhase flag,
 * cleared by endOfStartPhase, switches placement checks from connection rules to start-phase
 * rules.
 */
package hof.university.de.client;

import hof.university.de.exceptions.NotOwnerException;
import hof.university.de.exceptions.RuleException;
import hof.university.de.gui.Player;
import hof.university.de.staticElements.Building;
import hof.university.de.staticElements.Pair;
import hof.university.de.staticElements.PositionEdgeAtNode;
import hof.university.de.staticElements.PositionEdgeAtTile;
import hof.university.de.staticElements.PositionNodeAtTile;
import hof.university.de.staticElements.Resource;
import hof.university.de.staticElements.TileType;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class Gameboard {
    /**
     * Tiles are created only in assignNodesToTiles; nodes and edges are added only when a lookup
     * by id misses, so each id gets one shared object.
     */
    ArrayList<Tile> tiles;
    ArrayList<Node> nodes;
    public ArrayList<Edge> edges;

    /**
     * Upper limits per type for getRandomTileType; together they allow 19 typed tiles.
     */
    private final int amount_oxide;
    private final int amount_sand;
    private final int amount_stones;
    private final int amount_abyss;

    /**
     * Draw counters, raised on every attempt for a type, including attempts rejected because the
     * limit was reached.
     */
    private int drawn_oxide;
    private int drawn_sand;
    private int drawn_stones;
    private int drawn_abyss;

    private final Assignments assignments = new Assignments (); // für Hardcode Zuordnungen von Nodes to Tiles etc.
    /**
     * Board owner; buildOfDomePossible, buildOfStreetPossible and
     * checkVictoryPointsByVillageAndCity check this player rather than a passed one.
     */
    Player playerOfGameBoard;
    /**
     * True from construction until endOfStartPhase; several checks below branch on it.
     */
    private boolean startPhase;

    public Gameboard(Player player) throws Exception {
        this.tiles = new ArrayList<>();
        this.nodes = new ArrayList<>();
        this.edges = new ArrayList<>();

        // Order matters: assignEdgesToTiles needs the tiles made here (tileexists throws
        // otherwise), and assignEdgesToNodes needs both nodes and edges to exist already.
        assignNodesToTiles(assignments.getNodesToTiles(), assignments.getOrderNodeToTiles());
        assignEdgesToTiles(assignments.getEdgesToTiles(), assignments.getOrderEdgeToTile());
        assignEdgesToNodes(assignments.getEdgesToNodes(), assignments.getOrderEdgesToNodes());

        amount_oxide = 4;
        amount_sand = 10;
        amount_stones = 4;
        amount_abyss = 1;

        drawn_oxide = 0;
        drawn_sand = 0;
        drawn_stones = 0;
        drawn_abyss = 0;
        // Types must be set before numbers, because setNumbers reads each tile's type to skip the
        // abyss.
        setTileTypes();
        setNumbers();

        startPhase = true;
        playerOfGameBoard = player;
    }

    /**
     * Hardcoded Variante der Number anordung!
     */
    private void setNumbers() {
        // Anzahl der verfügbaren Plättchen je Zahl (Index = Zahl)
        int[] numbers = new int[13];
        // Counts total 18 (2 and 12 once, 3 to 6 and 8 to 11 twice, 7 never), one number for each
        // non-abyss tile when 19 tiles include one abyss.
        int num;
        numbers[0] = 0;
        numbers[1] = 0;
        numbers[2] = 1;
        numbers[3] = 2;
        numbers[4] = 2;
        numbers[5] = 2;
        numbers[6] = 2;
        numbers[7] = 0;
        numbers[8] = 2;
        numbers[9] = 2;
        numbers[10] = 2;
        numbers[11] = 2;
        numbers[12] = 1;
        for (Tile tile : tiles) {
            Random rand = new Random();
            if (tile.getType().equals(TileType.ABYSS)) {
                // The abyss gets -1, which lies outside the 2..12 table and so never equals any of
                // its numbers.
                num = -1;
            } else {
                // Draws 0..12 until the index still has a count left; for example, drawing 7 or 0
                // always repeats. The loop ends only while some count is above zero.
                do {
                    num = rand.nextInt(13);
                } while (numbers[num] == 0);
                numbers[num]--;
            }
            // Every tile gets a number, so getResourcesThroughDice can compare getNumber without a
            // null check.
            tile.setNumber(num);
        }
    }

    private void showArr(int[] numbers){
        // Prints each index and its remaining count, one tab-indented line per entry.
        for(int i = 0 ; i < numbers.length ; i++) {
            System.out.println("\t" +i + ": " + numbers[i]);
        }
    }

    /**
     * set Tile types random with constraints from initializing object
     */
    private void setTileTypes() {
        for (Tile tile : tiles) {
            tile.setType(getRandomTileType());
        }
    }

    /**
     * Ordnet jede Edge einem Nachbarknoten zu
     * @param edgesToNodes Information, welche Edges zu welchem Node gehören (unvollständig)
     * @param positionEdgeAtNodes in welcher richtung es liegt
     */
    private void assignEdgesToNodes(HashMap<String, String[]> edgesToNodes, PositionEdgeAtNode[] positionEdgeAtNodes) throws RuleException {
        // Each key must name a node already made by assignNodesToTiles, or a RuleException is
        // thrown.
        for (String nodeID: edgesToNodes.keySet()) {
            Node node = nodeexists(nodeID);
            if (node == null) throw new RuleException("jkklsdkfd");
            HashMap<PositionEdgeAtNode, Edge> edgesforOneNode = new HashMap<>();
            String[] edgeIds = edgesToNodes.get(nodeID);
            // Edge ids are matched to directions by array position; a null id stores a null edge
            // for that direction, while a non-null id without a matching edge throws.
            for (int i = 0; i < positionEdgeAtNodes.length; i++) {
                Edge edge = edgeexists(edgeIds[i]);
                if (edge == null && edgeIds[i] != null) throw new RuleException("kksdkl");
                edgesforOneNode.put(positionEdgeAtNodes[i], edge);
            }
            node.setEdges(edgesforOneNode);
        }
    }

    /**
     * Ordnet den Tiles eine Verbindungen zu einem anderen Tile zu
     * @param edgesToNodes Edge hat welchem Tile? (fehlerhaft -> null values and to much Edges)
     * @param orderEdgeToTile Reihenfolge wie oben beschrieben
     */
    private void assignEdgesToTiles(HashMap<String, String[]> edgesToNodes, PositionEdgeAtTile[] orderEdgeToTile) throws Exception {
        // Each key must be a tile id from assignNodesToTiles, since tileexists throws for an
        // unknown id.
        for (String tileID: edgesToNodes.keySet()) {
            Tile tile = tileexists(tileID);
            HashMap<PositionEdgeAtTile, Edge> edgesForTiles = new HashMap<>();
            String[] edgeIDs = edgesToNodes.get(tileID);
            for (int i = 0; i < orderEdgeToTile.length; i++) {
                // An edge already made for a neighbouring tile is reused, so two tiles sharing a
                // side hold the same Edge object.
                Edge edge = edgeexists(edgeIDs[i]);
                if (edge == null) {
                    edge = new Edge(edgeIDs[i]);
                    edges.add(edge);
                }
                edgesForTiles.put(orderEdgeToTile[i], edge);

            }
            tile.setEdges(edgesForTiles);
        }
    }

    /**
     * Ordnet den Tiles ihre Nodes zu
     * @param tileToNodes Tile -> Node (unvollständig)
     * @param orderNodeToTiles Reihenfolge wie Nodes angeordnet
     */
    private void assignNodesToTiles(HashMap<String, String[]> tileToNodes, PositionNodeAtTile[] orderNodeToTiles) {
        for (String tileID: tileToNodes.keySet()) {
            // A new tile is made for every key; only its nodes are looked up and shared.
            Tile tile = new Tile(tileID);
            HashMap<PositionNodeAtTile, Node> nodesforTile = new HashMap<>();
            String[] nodeIDs = tileToNodes.get(tileID);
            for (int i = 0; i < orderNodeToTiles.length; i++) {
                // Reusing a node already made for a neighbouring tile lets up to three tiles hold
                // the same corner object.
                Node node = nodeexists(nodeIDs[i]);
                if (node == null) {     // vorhandene Node nutzen oder neue Node erzeugen
                    node = new Node (nodeIDs[i]);
                    nodes.add(node);
                }
                nodesforTile.put(orderNodeToTiles[i], node);
            }
            tile.setNodes(nodesforTile);
            tiles.add(tile);
        }
    }

    /**
     * Throws for an unknown id rather than returning null, unlike getTile.
     */
    private Tile tileexists(String id) throws Exception {
        for (Tile item : tiles) {
            if (Objects.equals(item.getId(), id)) {
                return item;
            }
        }
        throw new Exception("Fehler");
    }

    private Node nodeexists(String id) {
        for (Node item : nodes) {
            if (Objects.equals(item.getId(), id)) {
                return item;
            }
        }
        return null;
    }

    private Edge edgeexists(String id) {
        for (Edge item : edges) {
            if (Objects.equals(item.getId(), id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Gives back the random Tiletype value for the new created tiles from allowed numbers
     */
    public TileType getRandomTileType() {
        while (true) {
            // Math.round maps [0, 18) onto 0..18, so 0 and 18 each have half the chance of the
            // other values: about 1/36 for the abyss, 4/36 for case 4.
            int rnd = (int) Math.round(Math.random() * 18);
            switch (rnd) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // Post-increment compares the old count, so the first four oxide draws (counts
                    // 0..3) succeed and later ones only raise the counter and draw again.
                    if (drawn_oxide++ < amount_oxide) return TileType.OXIDE;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    if (drawn_sand++ < amount_sand) return TileType.SAND;
                    break;
                case 14:
                case 15:
                case 16:
                case 17:
                    if (drawn_stones++ < amount_stones) return TileType.STONES;
                    break;
                case 18:
                    if (drawn_abyss++ < amount_abyss) return TileType.ABYSS;
                    break;
            }
        }
    }

    /** getter */
    public ArrayList<Tile> getTiles() {
        return tiles;
    }

    /** getter */
    public ArrayList<Node> getNodes() {
        return nodes;
    }

    /**
     * Methode fuer Geträge von Edges
     */
    public ArrayList<Edge> getEdges() {
        return edges;
    }

    /**
     * Collects the owner names of the chosen tile's corners, leaving out the robber by name; a
     * player owning two corners appears twice.
     */
    public List<String> getRobbingOpportunities(String nameofRobber, String tileToRob) throws RemoteException {
        List<String> names = new ArrayList<>();
        for (Tile tile : tiles) {
            if (Objects.equals(tile.getId(), tileToRob)) {
                for (PositionNodeAtTile pos: PositionNodeAtTile.values()) {
                    Node node = tile.getNodes().get(pos);
                    // Every corner position of a tile is expected to hold a node here.
                    if (node.getOwner() != null && !Objects.equals(node.getOwner().getName(), nameofRobber)) {
                        names.add(node.getOwner().getName());
                    }
                }
            }
        }
        return names;
    }

    /**
     * @return HasMap: Player & Resource -> amount
     * @throws RemoteException
     */
    public HashMap<Player, HashMap<Resource, Integer>> getResourcesThroughDice(int num) throws RemoteException {
        // Merges the per-tile pairs into one map per player, summing amounts of the same resource:
        // a player getting 1 of a resource from one tile and 2 from another ends with 3.
        HashMap<Player, HashMap<Resource, Integer>> finalList = new HashMap<>();

        for (Tile tile : tiles) {
            // Tiles whose number does not match the roll, or that hold the thief, yield nothing.
            if (tile.getNumber() == num && !tile.hasThief()) {
                List<Pair<Player, Pair<Resource, Integer>>> listofTile = tile.getRes();
                if (listofTile != null) {
                    for (Pair<Player, Pair<Resource, Integer>> playerPair : listofTile) {
                        Player player = playerPair.getKey();
                        if (!finalList.containsKey(player)) {
                            HashMap<Resource, Integer> replaceOfMap = new HashMap<>();
                            replaceOfMap.put(playerPair.getValue().getKey(), playerPair.getValue().getValue());
                            finalList.put(player, replaceOfMap);
                        } else {
                            HashMap<Resource, Integer> oldResourceList = finalList.get(player);
                            if (!oldResourceList.containsKey(playerPair.getValue().getKey())) {
                                oldResourceList.put(playerPair.getValue().getKey(), playerPair.getValue().getValue());
                            } else {
                                Integer value = oldResourceList.get(playerPair.getValue().getKey());
                                value += playerPair.getValue().getValue();
                                oldResourceList.put(playerPair.getValue().getKey(), value);
                            }
                        }
                    }
                }
            }
        }
        return finalList;

    }

    /** @throws RemoteException if a remote runtime error occurred */
    public boolean buildVillage(Player player, String node_id) throws RuleException, RemoteException {
        // Returns false when the id matches no node or neither rule allows the build.
        for (Node node: nodes) {
            if (Objects.equals(node.getId(), node_id)) {
                // In the start phase, enoughSpace... is false, so the start-phase check decides.
                if (enoughSpaceToBuildAVillageAndaNearStreet(node_id, player)|| this.startPhase &&  buildOfVillagePossibleStartPhase(node_id, player)) {
                    // setOwner throws if the node already has an owner, and buildVillage throws
                    // unless the node is empty, so an occupied corner fails with an exception
                    // rather than false.
                    node.setOwner(player);
                    node.buildVillage();
                    return true;
                }
            }
        }
        return false;
    }

    /** @throws RemoteException if a remote runtime error occurred */
    public boolean buildCity(Player player, String node_id) throws RuleException, RemoteException {
        // A matching node not owned (by name) by the player throws; an unknown id returns false.
        // buildCity throws unless the node holds a village.
        for (Node node: nodes) {
            if (Objects.equals(node.getId(), node_id)) {
                if (node.isOwner(player)) {
                    node.buildCity();
                    System.out.println(node);
                    return true;
                }
                else throw new NotOwnerException("You don`t own this");
            }
        }
        return false;
    }

    /**@throws RemoteException if a remote runtime error occurred*/
    public boolean buildDome(Player player, String tile_id, TileType tileType) throws RemoteException {
        // The dome rules are decided by the tile itself; an unknown tile id returns false.
        for(Tile tile : tiles){
            if(tile.getId().equals(tile_id)){
                return tile.buildDome(player, tileType);
            }
        }
        return false;
    }

    /** @throws RemoteException if a remote runtime error occurred */
    public boolean buildStreet(Player player, String edge_id) throws RuleException, RemoteException {
        // An edge is held by both its end nodes, so a failed connection check at one end lets the
        // loop try the other end before returning false.
        for (Node node: nodes) {
            for(PositionEdgeAtNode pos: node.edges.keySet()){
                if(node.edges.get(pos) != null ) {
                    if(node.edges.get(pos).getId().equals(edge_id)) {
                        if (node.checkIfNearStreetOfOwner(pos, player)) {
                            node.edges.get(pos).buildStreet(player);
                            return true;
                        } else if(this.startPhase && buildOfStreetPossibleStartPhase(edge_id, player)){
                            node.edges.get(pos).buildStreet(player);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /* Zur Überprüfung: gibt die übergebene Node aus, falls sie im Gameboard enthalten ist */
    public void showNodes(Node node){
        // Compares by reference, so only the board's own Node object is printed.
        for(Node nod : this.nodes){
            if(nod == node){
                System.out.println("----------------------");
                System.out.println("Gleiche");
                System.out.println(nod);
                System.out.println(node);
                System.out.println("----------------------");
            }

        }
    }

    /**
     * Returns null for an unknown id, unlike tileexists.
     */
    Tile getTile(String id) {
        for (Tile tile: tiles) {
            if (Objects.equals(tile.getId(), id)) {
                return tile;
            }
        }
        return null;
    }

    Node getNode(String id) {
        for (Node node: nodes) {
            if (Objects.equals(node.getId(), id)) {
                return node;
            }
        }
        return null;
    }

    /**
     * checks if a adjacent Tile to the Village has a Building
     * @param nodeId the Id of The current Node
     * @throws RemoteException if a remote runtime error occurred */
    public boolean enoughSpaceToBuildAVillageAndaNearStreet(String nodeId, Player player) throws RemoteException {
        // In the start phase, the caller's start-phase check decides instead.
        if(startPhase) return false;
        // Space must hold on every tile sharing the node, while one neighbouring road on any of
        // them is enough: a corner of three tiles fails if any one tile reports no space.
        boolean possible = true;
        boolean nearStreet = false;
        for (Tile tile : tiles) {
            // If the node lies on several tiles, every tile must have space and one street is enough.
            for(PositionNodeAtTile pos : tile.getNodes().keySet()){
                if(tile.getNodes().get(pos).getId().equals(nodeId)){
                    possible = possible && tile.buildPossible(nodeId);
                    nearStreet = nearStreet || tile.nearStreet(nodeId, player);
                    System.out.println("futureVillageNotEnoughSpaceBetween" + possible+" "+nearStreet);
                }
            }
        }
        return possible && nearStreet;
    }

    /**
     * chane the startphase to false
     */
    public void endOfStartPhase(){
        this.startPhase = false;
    }

    public boolean buildOfCityPossible(String nodeId, Player player) {
        for (Node node: nodes) {
            if (node.getId().equals(nodeId)) {
                // Ownership is compared with equals on the Player, and only a village can become a
                // city.
                return Objects.equals(node.getOwner(), player) && node.getBuilding() == Building.VILLAGE;
            }
        }
        return false;
    }

    /**
     * checked ob eine Node, welche übergeben ist, ein Node ist und mindestens einem Tile.node zugeordnet werden kann
     * @param node_id new Node will be controlled
     * @throws RemoteException if a remote runtime error occurred */
    public boolean buildOfVillagePossibleStartPhase(String node_id, Player player) throws RemoteException{
        // Returns false for an unknown or already owned node, or one that lies on no tile.
        boolean buildPossible =false;
            for (Node node : this.nodes) {
                // The node must still be unowned; the space check then runs on each tile
                // containing it.
                if (node.getId().equals(node_id) && node.getOwner() == null) {
                    for (Tile tile : this.tiles) {
                        if (tile.getNodes().containsValue(node)) {
                            // Every tile of the corner must have space
                            if (!tile.buildPossible(node_id)) return false;
                            buildPossible = true;
                        }
                    }
                }
            }
        return buildPossible;
    }

    /**
     * checks whether a new street to a specific edge_id, is possible to place in the startPhase
     */
    public boolean buildOfStreetPossibleStartPhase(String edge_id, Player player) {
        for (Node node : nodes) {
            for (PositionEdgeAtNode pos: PositionEdgeAtNode.values()) {
               // One node touching the edge must hold the player's village. Only a village is
               // asked for its owner, and a village always has one.
               if ( node.edges.get(pos) != null &&  node.edges.get(pos).getId().equals(edge_id) && node.getBuilding().equals(Building.VILLAGE)  && node.getOwner().equals(player)) return true;
            }
        }
       return false;
    }

    public boolean buildOfDomePossible(String tileId) throws RuleException, RemoteException {
        // Throws a RuleException when no tile has the id, instead of returning false.
        for(Tile tile : this.tiles){
            if(tile.getId().equals(tileId)){
                // Any corner of the player on a sand tile allows the dome.
                for(PositionNodeAtTile pos : PositionNodeAtTile.values()) {
                    // Ownership is checked for the board owner, not a passed player, and only sand
                    // tiles qualify.
                    if (tile.getNodes().get(pos).hasOwner(this.playerOfGameBoard) && tile.getType() == TileType.SAND) {
                        return true;
                    }
                }
                return false;
            }
        }
        throw new RuleException("No such Tile available");
    }

    /**
     * if the edge can be built
     */
    public boolean buildOfStreetPossible(String edgeId) throws RemoteException {
        // Outside the start phase the edge must join a road of the board owner at one of its end
        // nodes; in the start phase any known edge id is accepted.
        for (Node node : nodes) {
            for (PositionEdgeAtNode pos : node.edges.keySet()) {
                if (node.edges.get(pos) != null && node.edges.get(pos).getId().equals(edgeId)) {
                    if (node.checkIfNearStreetOfOwner(pos, this.playerOfGameBoard) || this.startPhase) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public boolean hasVillageWithOwner(String nodeId, Player player) throws RemoteException {
        for (Node node: this.nodes ) {
            // True for any owned node, village or city, since only the owner is compared.
            if (node.getId().equals(nodeId) && node.hasOwner(player)) {
                return true;
            }
        }
        return false;
    }

    public int checkVictoryPointsByVillageAndCity() {
        int sum = 0;
        for (Node node : this.nodes) {
            // Counts 1 point per village and 2 per city of the board owner, compared by reference:
            // two villages and one city give 4. hasBuilding stays true after a village becomes a
            // city.
            if(node.hasBuilding && node.getOwner() == playerOfGameBoard){
                sum = sum + (node.getBuilding() == Building.VILLAGE ? 1 : 2) ;
            }
        }
        return sum;
    }

}
