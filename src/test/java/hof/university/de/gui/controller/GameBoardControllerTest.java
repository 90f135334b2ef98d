/*
 * Checks the board in two ways. The static layout of gameboard.fxml is compared against the
 * adjacency tables in Assignments. GameBoardController's rules are then tested on a live
 * two-player game. The live tests call the controller's build methods directly on the FX thread
 * instead of clicking, and read the results from one client.
 */
package hof.university.de.gui.controller;

import hof.university.de.GameFixture;
import hof.university.de.TestSupport;
import hof.university.de.client.Assignments;
import hof.university.de.client.ClientGame;
import hof.university.de.gui.ResourceChange;
import hof.university.de.gui.Tile;
import hof.university.de.staticElements.Building;

import java.util.List;
import java.util.Map;

import javafx.fxml.FXMLLoader;
import javafx.geometry.Point2D;
import javafx.scene.Parent;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.Rectangle;

import org.junit.jupiter.api.Test;

import static hof.university.de.GameFixture.board;
import static hof.university.de.TestSupport.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GameBoardControllerTest {

    /**
     * Centre of a node in its parent's coordinates. The layout bounds are mapped through the
     * node's transforms, so moved or rotated rectangles are measured where they are drawn.
     */
    private static Point2D center(Parent root, String id) {
        var node = root.lookup("#" + id);
        var bounds = node.localToParent(node.getLayoutBounds());
        return new Point2D(bounds.getCenterX(), bounds.getCenterY());
    }

    @Test
    void boardIsLaidOutAsTheAssignmentsSay() throws Exception {
        TestSupport.server();
        Parent root = fx(() -> {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/gameboard.fxml"));
            return loader.<Parent>load();
        });
        Assignments assignments = new Assignments();
        // Every node listed for a hex must lie within 1 pixel of one of the polygon's corners.
        // getPoints holds x,y pairs, hence the step of 2. Node ids get the node_ prefix, while hex
        // keys are used as they are.
        assignments.getNodesToTiles().forEach((hex, nodes) -> {
            Polygon polygon = (Polygon) root.lookup("#" + hex);
            List<Double> points = polygon.getPoints();
            for (String node : nodes) {
                Circle circle = (Circle) root.lookup("#node_" + node);
                boolean corner = false;
                for (int i = 0; i < points.size(); i += 2) {
                    corner |= new Point2D(points.get(i), points.get(i + 1)).distance(circle.getCenterX(), circle.getCenterY()) < 1;
                }
                assertTrue(corner, "node_" + node + " on " + hex);
            }
        });
        // Each edge's rectangle must be centred on the midpoint of its two nodes and be as wide as
        // their distance, both within 1 pixel. null entries in the node array are dropped first.
        assignments.getNodesToEdges().forEach((edge, nodes) -> {
            List<Point2D> ends = java.util.Arrays.stream(nodes).filter(n -> n != null).map(n -> center(root, "node_" + n)).toList();
            Rectangle rect = (Rectangle) root.lookup("#" + edge);
            assertTrue(center(root, edge).distance(ends.get(0).midpoint(ends.get(1))) < 1, edge);
            assertEquals(ends.get(0).distance(ends.get(1)), rect.getWidth(), 1, edge);
        });
    }

    @Test
    void villagesBlockNeighboursAndStreetsAreCounted() throws Exception {
        // Player 1 gets a village at node_10 and player 0 five free streets, edge_01 to edge_05.
        // The test expects node_09, node_11 and node_20 to be blocked next to the village, while
        // node_12 stays free.
        GameFixture game = new GameFixture(2, 10);
        ClientGame client = game.client(0);
        GameBoardController board = board(client);
        fx(() -> GameFixture.call(() -> {
            board.buildVillage("node_10", 1);
            for (String edge : new String[]{"edge_01", "edge_02", "edge_03", "edge_04", "edge_05"}) {
                board.buildStreet(edge, 0, true);
            }
            return null;
        }));
        assertFalse(board.getAllNodes().get("node_09").isBuildable());
        assertFalse(board.getAllNodes().get("node_11").isBuildable());
        assertFalse(board.getAllNodes().get("node_20").isBuildable());
        assertTrue(board.getAllNodes().get("node_12").isBuildable());

        // Player 0 owns no building, so the 2 points come from the longest-street award for five
        // connected streets.
        assertEquals(5, client.getPlayerByID(0).getPersonalLongestStreet());
        assertTrue(client.getPlayerByID(0).isHasLongestStreet());
        assertEquals(2, client.getPlayerByID(0).getPoints());

        // A foreign village in the middle cuts the street
        fx(() -> GameFixture.call(() -> {
            // The count falls from 5 to 3, so node_04 splits the chain with 3 streets on the
            // longer side.
            board.buildVillage("node_04", 1);
            return null;
        }));
        assertEquals(3, client.getPlayerByID(0).getPersonalLongestStreet());

        // A longer street of another player takes the award over
        fx(() -> GameFixture.call(() -> {
            // Six streets beat five, so the award moves. Player 0 drops to 0 points. Player 1 has
            // 4: two villages at node_10 and node_04, plus 2 for the award.
            for (String edge : new String[]{"edge_55", "edge_56", "edge_57", "edge_58", "edge_59", "edge_60"}) {
                board.buildStreet(edge, 1, true);
            }
            return null;
        }));
        assertTrue(client.getPlayerByID(1).isHasLongestStreet());
        assertFalse(client.getPlayerByID(0).isHasLongestStreet());
        assertEquals(0, client.getPlayerByID(0).getPoints());
        assertEquals(4, client.getPlayerByID(1).getPoints());
    }

    @Test
    void diceRollPaysOnePerVillageTwoPerCityAndNothingUnderTheAliens() throws Exception {
        GameFixture game = new GameFixture(2, 10);
        ClientGame client = game.client(0);
        GameBoardController board = board(client);
        // 2 is on one tile only
        Tile tile = board.getAllTiles().values().stream().filter(t -> t.getNumber() == 2 && t.getType() != hof.university.de.staticElements.TileType.ABYSS).findFirst().orElseThrow();
        Map<?, hof.university.de.gui.Node> nodes = tile.getNodes();
        // Index 0 and index 5 of the tile's sorted node ids become the village and the city;
        // get(5) needs six nodes on the tile.
        String village = nodes.values().stream().map(hof.university.de.gui.Node::getId).sorted().toList().get(0);
        String city = nodes.values().stream().map(hof.university.de.gui.Node::getId).sorted().toList().get(5);
        fx(() -> GameFixture.call(() -> {
            board.buildVillage(village, 1);
            board.buildVillage(city, 1);
            board.buildCity(city, 1);
            return null;
        }));
        assertEquals(Building.CITY, board.getAllNodes().get(city).getBuilding());

        // The village pays 1 and the city 2. Both belong to the same player on the same tile, so
        // the test expects a single change of 3.
        List<ResourceChange> changes = client.getResourcesForDiceRoll(2);
        assertEquals(1, changes.size());
        assertEquals(1, changes.get(0).getPlayer().getPlayerID());
        assertEquals(tile.getResource(), changes.get(0).getResource());
        assertEquals(3, changes.get(0).getAmount());

        // substring(4) drops the hex_ prefix to get the alien id. With the aliens on the tile, a 2
        // pays nothing.
        fx(() -> board.setAliens(tile.getId().substring(4)));
        assertTrue(client.getResourcesForDiceRoll(2).isEmpty());
    }
}
