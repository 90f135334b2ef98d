/*
 * Drives the JavaFX game board: it turns the loaded hexagon, corner-circle and side-rectangle
 * shapes into linked Tile, Node and Edge models, highlights legal build spots, turns clicks into
 * placement requests and applies confirmed builds. After FXML injection runs initialize, the
 * caller must set the server interface and the game, then call initializeController, which fetches
 * tile types and numbers from the server, builds the three id-keyed maps and wires their
 * neighbours through Assignments. Each show method adds the "whiteStroke" and "whiteGlow" style
 * classes to legal targets, and the matching hide method removes them. The build methods change
 * the models and textures, then recompute the longest street and victory points.
 */
package hof.university.de.gui.controller;

import hof.university.de.client.Assignments;
import hof.university.de.client.ClientGame;
import hof.university.de.gui.Edge;
import hof.university.de.gui.Node;
import hof.university.de.gui.Player;
import hof.university.de.gui.ResourceChange;
import hof.university.de.gui.Settings;
import hof.university.de.gui.Tile;
import hof.university.de.interfaces.ServerGameInterface;
import hof.university.de.staticElements.Building;
import hof.university.de.staticElements.GameStatus;
import hof.university.de.staticElements.PlayerStatus;
import hof.university.de.staticElements.PositionEdgeAtNode;
import hof.university.de.staticElements.PositionEdgeAtTile;
import hof.university.de.staticElements.PositionNodeAtTile;
import hof.university.de.staticElements.TileType;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.paint.ImagePattern;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.Rectangle;

public class GameBoardController implements Initializable {

    // 19 hexagons
    public Polygon hex_01, hex_02, hex_03, hex_04, hex_05, hex_06, hex_07, hex_08, hex_09, hex_10, hex_11, hex_12,
            hex_13, hex_14, hex_15, hex_16, hex_17, hex_18, hex_19;

    /**
     * Corner circles; the code reaches them only through the nodes group, and their ids ("node_01"
     * and so on) are the keys of allNodes.
     */
    public Circle node_01, node_02, node_03, node_04, node_05, node_06, node_07, node_08, node_09, node_10, node_11,
            node_12, node_13, node_14, node_15, node_16, node_17, node_18, node_19, node_20, node_21, node_22, node_23,
            node_24, node_25, node_26, node_27, node_28, node_29, node_30, node_31, node_32, node_33, node_34, node_35,
            node_36, node_37, node_38, node_39, node_40, node_41, node_42, node_43, node_44, node_45, node_46, node_47,
            node_48, node_49, node_50, node_51, node_52, node_53, node_54;

    /**
     * Side rectangles; they are read only through the edges group, and their ids ("edge_" plus two
     * digits) key allEdges and form the lookups in the assign methods.
     */
    public Rectangle edge_01, edge_02, edge_03, edge_04, edge_05, edge_06, edge_07, edge_08, edge_09, edge_10, edge_11,
            edge_12, edge_13, edge_14, edge_15, edge_16, edge_17, edge_18, edge_19, edge_20, edge_21, edge_22, edge_23,
            edge_24, edge_25, edge_26, edge_27, edge_28, edge_29, edge_30, edge_31, edge_32, edge_33, edge_34, edge_35,
            edge_36, edge_37, edge_38, edge_39, edge_40, edge_41, edge_42, edge_43, edge_44, edge_45, edge_46, edge_47,
            edge_48, edge_49, edge_50, edge_51, edge_52, edge_53, edge_54, edge_55, edge_56, edge_57, edge_58, edge_59,
            edge_60, edge_61, edge_62, edge_63, edge_64, edge_65, edge_66, edge_67, edge_68, edge_69, edge_70, edge_71,
            edge_72;

    /**
     * Number-token circles; setGameBoard reaches them by position in the numbers group, not
     * through these fields.
     */
    public Circle number_1, number_2, number_3, number_4, number_5, number_6, number_7, number_8, number_9,
            number_10, number_11, number_12, number_13, number_14, number_15, number_16, number_17, number_18,
            number_19;

    /**
     * Alien target circles with ids "alien_" plus two digits; clickOnAlien reads those two digits
     * to name the target tile.
     */
    public Circle aliens_1, aliens_2, aliens_3, aliens_4, aliens_5, aliens_6, aliens_7, aliens_8, aliens_9,
    aliens_10, aliens_11, aliens_12, aliens_13, aliens_14, aliens_15, aliens_16, aliens_17, aliens_18, aliens_19;

    /**
     * Alien images with ids "img_alien_" plus two digits; exactly one is meant to be visible, on
     * the tile stored in game.getAlienID().
     */
    public ImageView img_aliens_1, img_aliens_2, img_aliens_3, img_aliens_4, img_aliens_5, img_aliens_6, img_aliens_7,
            img_aliens_8, img_aliens_9, img_aliens_10, img_aliens_11, img_aliens_12, img_aliens_13, img_aliens_14,
            img_aliens_15, img_aliens_16, img_aliens_17, img_aliens_18, img_aliens_19;

    /**
     * Parent groups filled by FXML. setGameBoard indexes labels and numbers by the same position
     * as tilesList, so their children must be in the same order as the tiles group.
     */
    public Group tiles, edges, nodes, numbers, labels, alien_circles, alien_images;

    public Label label_num_01, label_num_02, label_num_03, label_num_04, label_num_05, label_num_06, label_num_07, label_num_08, label_num_09, label_num_10, label_num_11, label_num_12, label_num_13, label_num_14, label_num_15, label_num_16, label_num_17, label_num_18, label_num_19;
    
    private int amount_oxide, amount_sand, amount_stones, amount_abyss, drawn_oxide, drawn_sand, drawn_stones, drawn_abyss;
    /**
     * Shape lists built once in initialize; they are unmodifiable, because Stream.toList returns
     * an unmodifiable list.
     */
    private List<Polygon> tilesList;
    private List<Circle> nodesList;
    private List<Rectangle> edgesList;
    private List<Circle> allAlienCircles;
    private List<ImageView> allAlienImages;
    private final ArrayList<Integer> numbersList = new ArrayList<>(List.of(
            2, 3, 3, 4, 4, 5, 5, 6, 6, 8, 8, 9, 9, 10, 10, 11, 11, 12)
    );
    private ClientGame game;
    /**
     * Model maps keyed by the shape id; initializeController replaces them with new maps each time
     * it runs.
     */
    private HashMap<String, Tile> allTiles;
    private HashMap<String, Node> allNodes;
    private HashMap<String, Edge> allEdges;
    /**
     * Per-tile type and number from the server, keyed by hexagon id; setGameBoard reads them only
     * while building the tiles.
     */
    private HashMap<String, TileType> tileTypesForTiles;
    private HashMap<String, Integer> numberForTiles;
    private ServerGameInterface serverGameInterface;
    private GameController gameController;
    /**
     * Edge ids on the path currently being walked by the longest-street search. It is shared by
     * the recursive methods and reset before each start node.
     */
    private List<String> longestStreetHelperList;


    /**
     * Called by FXMLLoader after field injection. Group children that are not of the expected
     * shape type are dropped, so labels or decorations in a group do not end up in these lists.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        tilesList = tiles.getChildren().stream().filter(node -> node instanceof Polygon).map(node -> (Polygon) node)
                .toList();
        nodesList = nodes.getChildren().stream().filter(node -> node instanceof Circle).map(node -> (Circle) node)
                .toList();
        edgesList = edges.getChildren().stream().filter(node -> node instanceof Rectangle)
                .map(node -> (Rectangle) node).toList();
        allAlienCircles = alien_circles.getChildren().stream().filter(node -> node instanceof Circle)
                .map(node -> (Circle) node).toList();
        allAlienImages = alien_images.getChildren().stream().filter(node -> node instanceof ImageView)
                .map(node -> (ImageView) node).toList();
    }

    /**
     * The order matters: tiles, nodes and edges must all exist in their maps before the assign
     * steps look them up by id. serverGameInterface and game must already be set, because
     * setGameBoard calls game.setAlienID.
     */
    public void initializeController() throws RemoteException {
        this.tileTypesForTiles = serverGameInterface.getTileTypesForAll();
        this.numberForTiles = serverGameInterface.getNumbersForAll();
        this.allTiles = new HashMap<>();
        this.allNodes = new HashMap<>();
        this.allEdges = new HashMap<>();
        setGameBoard();
        createNodes();
        createEdges();
        Assignments assignments = new Assignments();
        assignNodesToTiles(assignments);
        assignEdgesToTiles(assignments);
        assignEdgesToNodes(assignments);
        assignNodesToEdges(assignments);
    }

    public HashMap<String, Tile> getAllTiles() {
        return allTiles;
    }

    public void setAllTiles(HashMap<String, Tile> allTiles) {
        this.allTiles = allTiles;
    }

    public HashMap<String, Node> getAllNodes() {
        return allNodes;
    }

    public void setAllNodes(HashMap<String, Node> allNodes) {
        this.allNodes = allNodes;
    }

    public HashMap<String, Edge> getAllEdges() {
        return allEdges;
    }

    public void setAllEdges(HashMap<String, Edge> allEdges) {
        this.allEdges = allEdges;
    }

    public ServerGameInterface getServerGameInterface() {
        return serverGameInterface;
    }

    public void setServerGameInterface(ServerGameInterface serverGameInterface) {
        this.serverGameInterface = serverGameInterface;
    }

    public GameController getGameController() {
        return gameController;
    }

    public void setGameController(GameController gameController) {
        this.gameController = gameController;
    }

    /**
     * For each tile in tilesList order, sets the texture, shows or hides the number token and
     * creates its Tile. The abyss tile gets number 0, a hidden number circle and the alien image,
     * which marks it as the starting alien tile.
     */
    public void setGameBoard() {
        int id = 0;
        int number = 0;
        for (Polygon p : tilesList) {
            TileType type = tileTypesForTiles.get(p.getId());
            setFillColor(type, p);
            if (type != TileType.ABYSS) {
                number = numberForTiles.get(p.getId());
                // The label at the same child position as the tile is used, so a mismatch in group
                // order puts numbers on the wrong hexagon.
                Label numberLabel = (Label) labels.getChildren().get(id);
                numberLabel.setText(String.valueOf(number));
                // Numbers nearer seven get a larger style class. For example, 6 and 8 get
                // "largestNumber" and 2 and 12 get "smallestNumber". Seven has no case, so it gets
                // no extra class.
                switch (number) {
                    case 2, 12 -> numberLabel.getStyleClass().add("smallestNumber");
                    case 3, 11 -> numberLabel.getStyleClass().add("smallNumber");
                    case 4, 10 -> numberLabel.getStyleClass().add("normalNumber");
                    case 5, 9 -> numberLabel.getStyleClass().add("largeNumber");
                    case 6, 8 -> numberLabel.getStyleClass().add("largestNumber");
                }
            } else {
                // The abyss has no number
                number = 0;
                // The circle is also taken by position, under the same ordering rule as the
                // labels.
                Circle numberCircle = (Circle) numbers.getChildren().get(id);
                numberCircle.setVisible(false);
                // Turns the zero-based index into the two-digit tile suffix: id 4 gives "05" and
                // id 9 gives "10", matching ids such as "hex_05" and "img_alien_05".
                String alienID = id > 8 ? String.valueOf(id+1) : "0"+(id+1);
                game.setAlienID(alienID);
                for (ImageView imageView : allAlienImages) {
                    if(imageView.getId().equals("img_alien_"+alienID))
                        imageView.setVisible(true);
                }
            }
            // number keeps the value set in this pass, so the abyss is stored with 0.
            allTiles.put(p.getId(), new Tile(p.getId(), number, type, p));
            id++;
        }
    }

    /**
     * Wraps each corner circle in a Node keyed by the circle's id; neighbours are added later by
     * the assign methods.
     */
    private void createNodes() {
        for (Circle circle : nodesList) {
            allNodes.put(circle.getId(), new Node(circle.getId(), circle));
        }
    }

    private void createEdges() {
        for (Rectangle rect : edgesList) {
            allEdges.put(rect.getId(), new Edge(rect.getId(), rect));
        }
    }

    /**
     * For each tile, pairs the i-th position of getOrderNodeToTiles with the i-th node suffix
     * listed for that tile. The suffix array must be at least as long as the order array, and a
     * suffix with no matching circle stores a null node.
     */
    private void assignNodesToTiles(Assignments assignments) {
        for (Tile tile : allTiles.values()) {
            HashMap<PositionNodeAtTile, Node> nodesToTile = new HashMap<>();
            String[] nodeIDs = assignments.getNodesToTiles().get(tile.getId());
            for (int i = 0; i < assignments.getOrderNodeToTiles().length; i++) {
                nodesToTile.put(assignments.getOrderNodeToTiles()[i], allNodes.get("node_" + nodeIDs[i]));
            }
            tile.setNodes(nodesToTile);
        }
    }

    /**
     * Same pairing as for nodes, but with edge positions and "edge_" suffixes.
     */
    private void assignEdgesToTiles(Assignments assignments) {
        for (Tile tile : allTiles.values()) {
            HashMap<PositionEdgeAtTile, Edge> edgesToTile = new HashMap<>();
            String[] edgeIDs = assignments.getEdgesToTiles().get(tile.getId());
            for (int i = 0; i < assignments.getOrderEdgeToTile().length; i++) {
                edgesToTile.put(assignments.getOrderEdgeToTile()[i], allEdges.get("edge_" + edgeIDs[i]));
            }
            tile.setEdges(edgesToTile);
        }
    }

    /**
     * Gives every node its edges by position. A suffix without a rectangle yields a null value,
     * and later loops over getEdges skip such entries.
     */
    private void assignEdgesToNodes(Assignments assignments) {
        for (Node node : allNodes.values()) {
            HashMap<PositionEdgeAtNode, Edge> edgesToNode = new HashMap<>();
            String[] edgeIDs = assignments.getEdgesToNodes().get(node.getId());
            for (int i = 0; i < assignments.getOrderEdgesToNodes().length; i++) {
                edgesToNode.put(assignments.getOrderEdgesToNodes()[i], allEdges.get("edge_" + edgeIDs[i]));
            }
            node.setEdges(edgesToNode);
        }
    }

    /**
     * Adds each edge's end nodes. Null suffixes in the array are skipped, so an edge can get fewer
     * nodes than the array has slots.
     */
    private void assignNodesToEdges(Assignments assignments) {
        for (Edge edge : allEdges.values()) {
            String[] arr = assignments.getNodesToEdges().get(edge.getId());
            for (String s : arr) {
                System.out.println("Edge: " + s);
                if (s != null)
                    edge.addNode(allNodes.get("node_" + s));
            }
        }
    }

    /**
     * Loads the texture for the type on each call. Because this is a switch expression over the
     * enum, a new TileType constant needs its own case here or the code will not compile.
     */
    private void setFillColor(TileType type, Polygon tile) {
        Image map = switch (type) {
            case OXIDE -> new Image(this.getClass().getResource("/tiles/tile_oxide.png").toExternalForm());
            case SAND -> new Image(this.getClass().getResource("/tiles/tile_sand.png").toExternalForm());
            case STONES -> new Image(this.getClass().getResource("/tiles/tile_stone.png").toExternalForm());
            case FARMLAND -> new Image(this.getClass().getResource("/tiles/tile_farmland.png").toExternalForm());
            case GRASSLAND -> new Image(this.getClass().getResource("/tiles/tile_grassland.png").toExternalForm());
            case ABYSS -> new Image(this.getClass().getResource("/tiles/tile_abyss.png").toExternalForm());
        };
        // Proportional ImagePattern from 0,0 to 1,1, so the image stretches over the polygon's
        // bounding box.
        tile.setFill(new ImagePattern(map, 0, 0, 1, 1, true));

    }

    /**
     * Shows every alien circle except the one for the tile that already holds the alien, since the
     * alien must move.
     */
    public void showPossibleAlienLocations() {
        for (Circle circle : this.allAlienCircles) {
            if(circle.getId().equals("alien_"+game.getAlienID()))
                continue;
            circle.setVisible(true);
            // The contains check keeps each class in the list only once, so the single remove in
            // the hide method clears it fully.
            if (!circle.getStyleClass().contains("whiteStroke")) {
                circle.getStyleClass().add("whiteStroke");
                circle.getStyleClass().add("whiteGlow");
            }
        }
    }

    public void hidePossibleAlienLocations() {
        for (Circle circle : this.allAlienCircles) {
            circle.setVisible(false);
            circle.getStyleClass().remove("whiteStroke");
            circle.getStyleClass().remove("whiteGlow");
        }
    }

    /**
     * During STARTING_PHASE_TWO only the edges at the player's second village are offered.
     * Otherwise every free edge touching the player's own building or street is offered.
     */
    public void showPossibleStreetLocations() {
        if (game.getGameStatus() == GameStatus.STARTING_PHASE_TWO) {
            // The node's edge map can hold null values for positions with no edge, hence the null
            // check below.
            for (Edge edge : this.allNodes.get(game.getLocalPlayer().getSecondVillageID()).getEdges().values()) {
                if(edge != null)
                if (!edge.getRect().getStyleClass().contains("whiteStroke")) {
                    edge.getRect().getStyleClass().add("whiteGlow");
                    edge.getRect().getStyleClass().add("whiteStroke");
                }
            }
        } else {
            // Uses the same rule as canBuildThisStreet: not yet a street, and next to an own node
            // or an own street.
            for (Edge edge : this.allEdges.values()) {
                if (!edge.isStreet()) {
                    if (hasNearbyNodeOfPlayer(edge) || hasNearbyEdgeOfPlayer(edge)) {
                        if (!edge.getRect().getStyleClass().contains("whiteStroke")) {
                            edge.getRect().getStyleClass().add("whiteStroke");
                            edge.getRect().getStyleClass().add("whiteGlow");
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans every node for one that touches this edge and is owned by the local player. The cost
     * is linear in the node count for each edge checked.
     */
    public boolean hasNearbyNodeOfPlayer(Edge edge) {
        for (Node node : this.allNodes.values()) {
            if (node.hasOwner() && node.hasEdge(edge.getId()) && node.getOwner().getPlayerID() == game.getMyID())
                return true;
        }
        return false;
    }

    /**
     * True when either end node of the edge has any edge owned by the local player, which lets a
     * street extend an existing road.
     */
    public boolean hasNearbyEdgeOfPlayer(Edge edge) {
        for (Node node : this.allNodes.values()) {
            if (node.hasEdge(edge.getId())) {
                if(node.hasEdgeOfOwner(game.getMyID())) return true;
            }
        }
        return false;
    }

    public void hidePossibleStreetLocations() {
        System.out.println("HIDE STREET!");
        for (Edge edge : this.allEdges.values()) {
            edge.getRect().getStyleClass().remove("whiteStroke");
            edge.getRect().getStyleClass().remove("whiteGlow");
        }
    }

    /**
     * A free village (SET_FREE_VILLAGE) may go on any buildable empty node. Any other status also
     * requires an own street at the node.
     */
    public void showPossibleVillageLocations() {
        if (game.getLocalPlayer().getPlayerStatus() == PlayerStatus.SET_FREE_VILLAGE) {
            for (Node node : this.allNodes.values()) {
                if (node.isBuildable() && !node.hasBuilding() && !node.getCircle().getStyleClass().contains("whiteStroke")) {
                    node.getCircle().getStyleClass().add("whiteGlow");
                    node.getCircle().getStyleClass().add("whiteStroke");
                }
            }
        } else {
            for (Node node : this.allNodes.values()) {
                if (node.isBuildable() && !node.hasBuilding()) {
                    if (node.hasEdgeOfOwner(game.getMyID())) {
                        if (!node.getCircle().getStyleClass().contains("whiteStroke")) {
                            node.getCircle().getStyleClass().add("whiteStroke");
                            node.getCircle().getStyleClass().add("whiteGlow");
                        }
                    }
                }
            }
        }
    }

    public void hidePossibleVillageLocations() {
        for (Node node : this.allNodes.values()) {
            node.getCircle().getStyleClass().remove("whiteStroke");
            node.getCircle().getStyleClass().remove("whiteGlow");
        }
    }

    /**
     * Only the local player's villages can be upgraded.
     */
    public void showPossibleCityLocations() {
        for (Node node : this.allNodes.values()) {
            if (node.hasOwner() && node.getOwner().getPlayerID() == game.getMyID() && node.getBuilding() == Building.VILLAGE) {
                if (!node.getCircle().getStyleClass().contains("whiteStroke")) {
                    node.getCircle().getStyleClass().add("whiteStroke");
                    node.getCircle().getStyleClass().add("whiteGlow");
                }
            }
        }
    }

    /**
     * Does the same as hidePossibleVillageLocations, since both act on the node circles.
     */
    public void hidePossibleCityLocations() {
        for (Node node : this.allNodes.values()) {
            node.getCircle().getStyleClass().remove("whiteStroke");
            node.getCircle().getStyleClass().remove("whiteGlow");
        }
    }

    /**
     * A dome is offered only on sand tiles where the local player owns a corner node.
     */
    public void showPossibleDomeLocations() {
        for (Tile tile : this.allTiles.values()) {
            if (tile.getType() == TileType.SAND && tile.hasNodeOfPlayer(game.getMyID())
                    && !tile.getPolygon().getStyleClass().contains("whiteStroke")) {
                tile.getPolygon().getStyleClass().add("whiteStroke");
                tile.getPolygon().getStyleClass().add("whiteGlow");
            }
        }
    }

    public void hidePossibleDomeLocations() {
        for (Tile tile : this.allTiles.values()) {
            tile.getPolygon().getStyleClass().remove("whiteStroke");
            tile.getPolygon().getStyleClass().remove("whiteGlow");
        }
    }

    /**
     * Returns false for an edge that is already a street; otherwise applies the own-node or
     * own-street adjacency rule.
     */
    public boolean canBuildThisStreet(Edge edge) {
        if (!edge.isStreet())
            return (hasNearbyNodeOfPlayer(edge) || hasNearbyEdgeOfPlayer(edge));
        return false;
    }

    public void clickOnAlien(MouseEvent mouseEvent) {
        System.out.println("Clicked: " + mouseEvent.getSource());
        Circle circle = (Circle) mouseEvent.getSource();
        // Takes characters six and seven of the id, so "alien_07" gives "07", the same form as
        // game.getAlienID().
        String id = circle.getId().substring(6,8);
        System.out.println(id);
        // Clicking the tile that already holds the alien does nothing.
        if(!id.equals(this.game.getAlienID()))
            this.gameController.showConfirmPlacing(id);
    }

    public void clickOnNode(MouseEvent mouseEvent) throws RemoteException {
        System.out.println("Clicked: " + mouseEvent.getSource());
        Circle circle = (Circle) mouseEvent.getSource();
        Node node = allNodes.get(circle.getId());
        // One click may satisfy only one of the two checks below, because a node with a building
        // fails the first and an empty node fails the second. A village that is not free needs an
        // own street at the node, as in showPossibleVillageLocations.
        if (node.isBuildable() && !node.hasBuilding() &&
                (game.getLocalPlayer().getPlayerStatus() == PlayerStatus.SET_VILLAGE && node.hasEdgeOfOwner(game.getMyID()) ||
                        game.getLocalPlayer().getPlayerStatus() == PlayerStatus.SET_FREE_VILLAGE)) {
            this.gameController.showConfirmPlacing(circle.getId());
        }
        if (node.hasOwner() && node.getOwner().getPlayerID() == game.getMyID() &&
                node.getBuilding() == Building.VILLAGE && game.getLocalPlayer().getPlayerStatus()
                == PlayerStatus.SET_CITY) {
            this.gameController.showConfirmPlacing(circle.getId());
        }
    }

    /**
     * Asks for confirmation only when the edge passes canBuildThisStreet and the player is in a
     * street-setting status, paid or free.
     */
    public void clickOnEdge(MouseEvent mouseEvent) throws RemoteException {
        System.out.println("Clicked: " + mouseEvent.getSource());
        Rectangle rect = (Rectangle) mouseEvent.getSource();
        Edge edge = allEdges.get(rect.getId());
        if (canBuildThisStreet(edge) &&
                (game.getLocalPlayer().getPlayerStatus() == PlayerStatus.SET_STREET ||
                        game.getLocalPlayer().getPlayerStatus() == PlayerStatus.SET_FREE_STREET)) {
            this.gameController.showConfirmPlacing(rect.getId());
        }
    }

    /**
     * A dome needs SET_DOME status, a sand tile and an own node on that tile, the same rule as
     * showPossibleDomeLocations.
     */
    public void clickOnTile(MouseEvent mouseEvent) throws RemoteException {
        System.out.println("Clicked: " + mouseEvent.getSource());
        Polygon polygon = (Polygon) mouseEvent.getSource();
        Tile tile = allTiles.get(polygon.getId());
        if (tile.getType() == TileType.SAND && tile.hasNodeOfPlayer(game.getMyID()) &&
                game.getLocalPlayer().getPlayerStatus() == PlayerStatus.SET_DOME) {
            this.gameController.showConfirmPlacing(polygon.getId());
        }
    }

    public void clickOnNumber(MouseEvent mouseEvent) {
        System.out.println("Clicked: " + mouseEvent.getSource());
    }

    /**
     * Moves the alien to tile "hex_"+id. The old ID is still needed in the loop below, so it is
     * replaced only after the images are swapped.
     */
    public void setAliens(String id) {
        Tile oldTile = allTiles.get("hex_"+game.getAlienID());
        // No tile matches the old ID when none was set yet, so the null check guards that first
        // move.
        if(oldTile != null)
            oldTile.setHasThief(false);
        Tile tile = allTiles.get("hex_"+id);
        tile.setHasThief(true);
        // Shows the image on the new tile and hides the one on the old tile in a single pass.
        for (ImageView imageView : allAlienImages) {
            if(imageView.getId().equals("img_alien_"+id))
                imageView.setVisible(true);
            if(imageView.getId().equals("img_alien_"+game.getAlienID()))
                imageView.setVisible(false);
        }
        this.game.setAlienID(id);
        // Only the player who moved the alien acts next. With no players on the tile they return
        // to IDLE; otherwise the players found are passed to showAlienWindow.
        if(game.getLocalPlayer().getPlayerStatus() == PlayerStatus.SET_ALIENS) {
            List<Integer> playerIDs = tile.getAllPlayersFromTile();
            if(playerIDs.isEmpty()) {
                game.getLocalPlayer().setPlayerStatus(PlayerStatus.IDLE);
                gameController.updateBigButtons();
            }
            else {
                this.gameController.showAlienWindow(playerIDs);
            }
        }

    }

    /**
     * The model is updated before the texture and the recount, because the longest-street search
     * reads isStreet and getOwner from the edges.
     */
    public void buildStreet(String edgeID, int playerID, boolean free) throws RemoteException {
        Edge edge = allEdges.get(edgeID);
        edge.setStreet(true);
        edge.setOwner(game.getPlayerByID(playerID));
        // The file name comes from the player's color name in lower case, for example "street_" +
        // name + ".png".
        Image img = new Image(getClass().getResource("/player_icons/street_" +
                game.getPlayerByID(playerID).getColor().toString().toLowerCase() + ".png").toExternalForm());
        edge.getRect().setFill(new ImagePattern(img, 0, 0, 1, 1, true));

        game.getPlayerByID(playerID).buildStreet(edgeID, free);
        // Recomputes every player's longest street, so the title can change before the victory
        // points are checked.
        setLongestStreetForEachPlayer();
        game.checkVictoryPoints();
    }

    /**
     * Places a village, blocks the nearby nodes for later villages, then recounts longest streets
     * and victory points.
     */
    public void buildVillage(String nodeID, int playerID) throws RemoteException {
        Node node = allNodes.get(nodeID);
        node.setBuilding(Building.VILLAGE);
        node.setOwner(game.getPlayerByID(playerID));
        Image img = new Image(getClass().getResource("/player_icons/village_" +
                game.getPlayerByID(playerID).getColor().toString().toLowerCase() + ".png").toExternalForm());
        node.getCircle().setFill(new ImagePattern(img, 0, 0, 1, 1, true));

        // Villages placed during either starting phase are free.
        boolean free = (game.getGameStatus() == GameStatus.STARTING_PHASE_ONE || game.getGameStatus() ==
                GameStatus.STARTING_PHASE_TWO);
        game.getPlayerByID(playerID).buildVillage(nodeID, free);
        // Every tile is told about the new village so it can mark its neighbouring nodes.
        disableNearbyNodes(nodeID);
        // Recounted because the search stops at nodes owned by other players, so a new village can
        // cut an opponent's road.
        setLongestStreetForEachPlayer();
        game.checkVictoryPoints();
    }

    /**
     * Upgrades the node to a city. There is no longest-street recount here, because the owner of
     * the node does not change.
     */
    public void buildCity(String nodeID, int playerID) throws RemoteException {
        Node node = allNodes.get(nodeID);
        node.setBuilding(Building.CITY);
        // A city node is marked not buildable, so it is never offered for a village again.
        node.setBuildable(false);
        node.setOwner(game.getPlayerByID(playerID));
        Image img = new Image(getClass().getResource("/player_icons/city_" +
                game.getPlayerByID(playerID).getColor().toString().toLowerCase() + ".png").toExternalForm());
        node.getCircle().setFill(new ImagePattern(img, 0, 0, 1, 1, true));
        game.getPlayerByID(playerID).buildCity();
        game.checkVictoryPoints();
    }

    /**
     * Replaces the tile's type with the given one and repaints it; the tile's number and nodes
     * stay as they were.
     */
    public void buildDome(String tileID, TileType tileType, int playerID) {
        Tile tile = allTiles.get(tileID);
        tile.setType(tileType);
        setFillColor(tileType, tile.getPolygon());
        game.getPlayerByID(playerID).buildDome();
    }

    /**
     * Only checks victory points; the card itself is handled by the caller.
     */
    public void buildDevcard(int playerID) throws RemoteException {
        game.checkVictoryPoints();
    }

    public ClientGame getGame() {
        return game;
    }

    public void setGame(ClientGame game) {
        this.game = game;
    }

    /**
     * Every tile gets the call, because a node can lie on up to three tiles.
     */
    public void disableNearbyNodes(String nodeID) {
        for(Tile tile : allTiles.values()) {
            tile.disableNeighbourNodes(nodeID);
        }
    }

    /**
     * Sends one unit of each adjacent tile's resource to the local player; a node on three tiles
     * gives three changes. The abyss yields nothing.
     */
    public void getResourcesForVillage(String nodeID) throws RemoteException {
        List<ResourceChange> changes = new ArrayList<>();
        for(Tile tile : allTiles.values()) {
            if(tile.hasNode(nodeID) && tile.getType() != TileType.ABYSS)
                changes.add(new ResourceChange(game.getLocalPlayer(), tile.getResource(), 1));
        }
        // All changes are sent in one call, and the call is made even when the list is empty.
        game.getServerGameInterface().sendResourceChanges(changes);
    }

    /**
     * Measures each player's longest street, picks the leader and moves the two-point title when
     * it changes hands, with an announcement.
     */
    public void setLongestStreetForEachPlayer() {
        HashMap<Integer, Integer> lengths = new HashMap<>();
        for(Player player : game.getPlayers()) {
            lengths.put(player.getPlayerID(), setLongestStreetForPlayer(player));
        }
        // The current holder, when there is one, starts as leader with the length just stored by
        // setLongestStreetForPlayer. A tie therefore keeps the title: if the holder has 6 and
        // another player reaches 6, nothing changes, and only 7 moves it.
        Map.Entry<Integer, Integer> leader = null;
        if(game.getLongestStreetPlayerID() > 0)
            leader = Map.entry(game.getLongestStreetPlayerID(), game.getPlayerByID(game.getLongestStreetPlayerID())
                .getPersonalLongestStreet());
        // Only lengths of five or more can become leader. With no holder, ties among new players
        // are settled by the HashMap's iteration order.
        for(Map.Entry<Integer, Integer> entry : lengths.entrySet()) {
            if(entry.getValue() >= 5) {
                if(leader == null) {
                    leader = entry;
                } else if(entry.getValue() > leader.getValue())
                    leader = entry;
            }
        }
        if(leader != null) {
            // The -1 ID means nobody holds the title yet, so it is awarded with two points.
            if(game.getLongestStreetPlayerID() == -1) {    // first player with at least 5 streets
                System.out.println("Längste Handelsstraße: erster Spieler");
                game.setLongestStreetPlayerID(leader.getKey());
                game.getPlayerByID(leader.getKey()).setHasLongestStreet(true);
                game.getPlayerByID(leader.getKey()).addPoints(2);
                String text = game.getPlayerByID(leader.getKey()).getName()+" hat jetzt die längste Handelsstraße!";
                Color color = Settings.getColor(game.getPlayerByID(leader.getKey()).getColor());
                gameController.showAnnouncement(text, color);

            }
            else if(leader.getKey() != game.getLongestStreetPlayerID() && game.getLongestStreetPlayerID() > -1) {   // new holder of longest street
                System.out.println("Längste Handelsstraße: neuer Spieler");
                game.getPlayerByID(game.getLongestStreetPlayerID()).setHasLongestStreet(false);
                game.getPlayerByID(game.getLongestStreetPlayerID()).removePoints(2);
                game.setLongestStreetPlayerID(leader.getKey());
                game.getPlayerByID(leader.getKey()).setHasLongestStreet(true);
                game.getPlayerByID(leader.getKey()).addPoints(2);
                String text = game.getPlayerByID(leader.getKey()).getName()+" hat jetzt die längste Handelsstraße!";
                Color color = Settings.getColor(game.getPlayerByID(leader.getKey()).getColor());
                gameController.showAnnouncement(text, color);
            }
        }
    }

    /**
     * Tries every node as a start and keeps the longest walk. The search counts nodes, so the
     * result is reduced by one to get streets: a chain a-b-c-d gives 4 and stores 3, and a player
     * with no streets gives 1 and stores 0.
     */
    public int setLongestStreetForPlayer(Player player) {
        List<Integer> lengths = new ArrayList<>();
        for(Node node : allNodes.values()) {
            // Clears the edges used so far, so a path from one start node does not block the next.
            longestStreetHelperList = new ArrayList<>();
            lengths.add(getLongestStreetForFirstNode(node.getId(), player));
        }
        if(!lengths.isEmpty()) {
            int maxLength = lengths.stream().max(Integer::compareTo).orElseThrow();
            player.setPersonalLongestStreet(maxLength-1);
            return maxLength-1;
        }
        player.setPersonalLongestStreet(0);
        return 0;
    }

    /**
     * First step of the search. The start node is not checked for ownership, so a road may begin
     * at another player's building. Each own street not yet on the path is marked, followed and
     * unmarked, and the result is one plus the best branch.
     */
    public int getLongestStreetForFirstNode(String nodeID, Player player) {
        List<Integer> lengths = new ArrayList<>();
        for(Map.Entry<PositionEdgeAtNode, Edge> entry : allNodes.get(nodeID).getEdges().entrySet()) {
            if(entry.getKey() != null && entry.getValue() != null) {
                if(entry.getValue().isStreet() && entry.getValue().getOwner().getPlayerID() == player.getPlayerID()) {
                    // Each edge is used at most once per path, but nodes may repeat, so a road
                    // that forms a loop is walked around once.
                    if(!longestStreetHelperList.contains(entry.getValue().getId())) {
                        longestStreetHelperList.add(entry.getValue().getId());
                        lengths.add(getLongestStreetForNode(entry.getValue().getNextNode(nodeID), player));
                        // Removing the edge after the branch lets other branches use it again.
                        longestStreetHelperList.remove(entry.getValue().getId());
                    }
                }
            }
        }
        if(!lengths.isEmpty()) {
            return 1+lengths.stream().max(Integer::compareTo).orElseThrow();
        }
        return 1;
    }


    /**
     * Goes on from a node reached along a street. A node owned by another player is counted but
     * ends the path, so an own street from X to an opponent's village Y scores 1 + 1 = 2 nodes,
     * which is one street.
     */
    public int getLongestStreetForNode(String nodeID, Player player) {
        List<Integer> lengths = new ArrayList<>();
        if(allNodes.get(nodeID).hasOwner()) {
            if(allNodes.get(nodeID).getOwner().getPlayerID() != player.getPlayerID())
                return 1;
        }
        for(Map.Entry<PositionEdgeAtNode, Edge> entry : allNodes.get(nodeID).getEdges().entrySet()) {
            if(entry.getKey() != null && entry.getValue() != null) {
                if(entry.getValue().isStreet() && entry.getValue().getOwner().getPlayerID() == player.getPlayerID()) {
                    if(!longestStreetHelperList.contains(entry.getValue().getId())) {
                        longestStreetHelperList.add(entry.getValue().getId());
                        lengths.add(getLongestStreetForNode(entry.getValue().getNextNode(nodeID), player));
                        longestStreetHelperList.remove(entry.getValue().getId());
                    }
                }
            }
        }
        if(!lengths.isEmpty()) {
            return 1+lengths.stream().max(Integer::compareTo).orElseThrow();
        }
        // A dead end still counts its own node, which is why the caller subtracts one.
        return 1;
    }

}
