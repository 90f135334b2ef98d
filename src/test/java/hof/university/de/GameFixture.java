/*
 * Drives a full multi-client game inside one JVM. The constructor loads one lobby scene per seat
 * on the FX thread; seat 0 creates the game and the other seats join it by name. Every seat then
 * toggles ready and seat 0 starts. Afterwards, tests reach the private controllers of each
 * ClientGame by reflection through field, view and board. They advance play with helpers that fire
 * synthetic clicks and poll with await. placeStart, roll and nextTurn act for whichever client is
 * active when they are called, so tests must call them in game order.
 */
package hof.university.de;

import hof.university.de.client.ClientGame;
import hof.university.de.gui.ResourceChange;
import hof.university.de.gui.controller.GameBoardController;
import hof.university.de.gui.controller.GameController;
import hof.university.de.gui.controller.LobbyController;
import hof.university.de.server.StartServer;
import hof.university.de.staticElements.Devcard;
import hof.university.de.staticElements.GameStatus;
import hof.university.de.staticElements.PlayerStatus;
import hof.university.de.staticElements.Resource;
import hof.university.de.staticElements.TileType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import static hof.university.de.TestSupport.fx;

/**
 * A game started the way players start it: one main.fxml per client, host creates, the others
 * join, all are ready, the host starts. Clicks go to the real views.
 */
public class GameFixture {

    /**
     * Kept in the order the lobbies were created; index 0 holds the host's game.
     */
    public final List<ClientGame> clients = new ArrayList<>();

    public GameFixture(int players, int victoryPoints) throws Exception {
        TestSupport.server();
        // A random ten-character name, so a game left on the shared server by an earlier test is
        // not matched when joining by name.
        String name = UUID.randomUUID().toString().substring(0, 10);
        List<LobbyController> lobbies = new ArrayList<>();
        for (int i = 0; i < players; i++) {
            // Copy of i, because the lambda needs an effectively final value.
            int seat = i;
            LobbyController lobby = fx(() -> {
                FXMLLoader loader = new FXMLLoader(GameFixture.class.getResource("/fxml/main.fxml"));
                Parent root = loader.load();
                // The scene is never put on a stage; it only attaches the loaded tree to a 1920 x
                // 1080 scene.
                new Scene(root, 1920, 1080);
                LobbyController controller = loader.getController();
                if (seat == 0) {
                    controller.textfield_gamename.setText(name);
                    controller.combo_playercount.setValue(players);
                    controller.slider_victorypoints.setValue(victoryPoints);
                    // null stands in the place of the action event the handler would get from its
                    // button.
                    controller.createGame(null);
                } else {
                    controller.showJoinGameWindow();
                    // Selects the listed game whose remote name matches; orElseThrow fails the
                    // fixture if the host's game is not in the list.
                    controller.listview_games.getSelectionModel().select(controller.listview_games.getItems().stream()
                            .filter(game -> call(game::getName).equals(name)).findFirst().orElseThrow());
                    controller.joinGame(null);
                }
                return controller;
            });
            lobbies.add(lobby);
            // The lobby keeps its ClientGame in the private field currentGame, which is read here
            // by reflection.
            clients.add(field(lobby, "currentGame"));
        }
        for (LobbyController lobby : lobbies) {
            fx(() -> call(() -> {
                lobby.toggleReady();
                return null;
            }));
        }
        fx(() -> call(() -> {
            lobbies.get(0).startGameHost(null);
            return null;
        }));
        // The start is complete once every client reports STARTING_PHASE_ONE. The extra waitForFx
        // lets the FX events queued by that change run first.
        await(() -> clients.stream().allMatch(c -> c.getGameStatus() == GameStatus.STARTING_PHASE_ONE));
        TestSupport.waitForFx();
    }

    /**
     * Runs the callable and rethrows any checked exception wrapped in a RuntimeException, so it
     * can be used inside lambdas that may not throw.
     */
    public static <T> T call(Callable<T> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads a field by name, private ones included. Passing a Class reads a static field of that
     * class, using null as the instance. Any other object reads an instance field of its runtime
     * class. Only fields declared directly on that class are found, not inherited ones. The cast
     * to T is unchecked, so a wrong type surfaces only where the result is used.
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object object, String name) {
        try {
            Class<?> type = object instanceof Class<?> c ? c : object.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(object instanceof Class<?> ? null : object);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static GameController view(ClientGame client) {
        return field(client, "gameController");
    }

    public static GameBoardController board(ClientGame client) {
        return field(client, "gameBoardController");
    }

    /**
     * The client whose own id equals the active-player id it sees; throws NoSuchElementException
     * if no client sees itself as active.
     */
    public ClientGame active() {
        return clients.stream().filter(c -> c.getMyID() == c.getActivePlayerID()).findFirst().orElseThrow();
    }

    public ClientGame client(int id) {
        return clients.stream().filter(c -> c.getMyID() == id).findFirst().orElseThrow();
    }

    /** Waits up to 15 s for the condition, checked on the FX thread. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 300 checks 50 ms apart make 15 000 ms. Each check runs on the FX thread, so it sees
        // state that FX handlers have already applied.
        for (int i = 0; i < 300; i++) {
            if (fx(condition)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met");
    }

    public static void click(Node node) throws Exception {
        click(node, MouseButton.PRIMARY, 1);
    }

    /**
     * Builds a MOUSE_CLICKED event at (0, 0), with the primary or secondary down-flag matching the
     * button. It fires the event straight at the node, so there is no hit testing against the
     * layout. A count of 2 gives a double click.
     */
    public static void click(Node node, MouseButton button, int count) throws Exception {
        fx(() -> node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, button, count,
                false, false, false, false, button == MouseButton.PRIMARY, false, button == MouseButton.SECONDARY,
                false, false, false, null)));
    }

    /** The first highlighted place of the given kind ("node_", "edge_", "hex_", "alien_"). */
    public static Node offered(ClientGame client, String prefix) throws Exception {
        // Offered places carry the whiteStroke style class. Among those with the prefix, the
        // smallest id in string order is taken so runs are repeatable. orElseThrow fails if
        // nothing is offered.
        return fx(() -> view(client).pane_gameboard.lookupAll(".whiteStroke").stream()
                .filter(node -> node.getId().startsWith(prefix))
                .min(Comparator.comparing(Node::getId)).orElseThrow());
    }

    /** Clicks a place on the board and confirms it in the confirm window. */
    public static void place(ClientGame client, Node place) throws Exception {
        click(place);
        click(view(client).btn_confirm);
    }

    /** The active player places a free village and street and ends the placement. */
    public void placeStart() throws Exception {
        // Captured before placing, because ending the placement makes another client active.
        ClientGame client = active();
        // A village next to sand, so that a dome can be built later
        Node village = fx(() -> view(client).pane_gameboard.lookupAll(".whiteStroke").stream()
                .filter(node -> node.getId().startsWith("node_") && board(client).getAllTiles().values().stream()
                        .anyMatch(tile -> tile.getType() == TileType.SAND && tile.hasNode(node.getId())))
                .min(Comparator.comparing(Node::getId)).orElseThrow());
        // The village goes first, then a street picked from the edges offered after it.
        place(client, village);
        place(client, offered(client, "edge_"));
        // Waits for START_FINISHED so the next-turn click is not sent while the placement is still
        // being processed.
        await(() -> client.getLocalPlayer().getPlayerStatus() == PlayerStatus.START_FINISHED);
        click(view(client).btn_next_turn);
        TestSupport.waitForFx();
    }

    /** Rolls for the active player and, after a seven, moves the aliens, until the player is idle. */
    public ClientGame roll() throws Exception {
        // A roll ends in either IDLE or SET_ALIENS, so both states are awaited before deciding.
        ClientGame client = active();
        click(view(client).btn_next_turn);
        await(() -> client.getLocalPlayer().getPlayerStatus() == PlayerStatus.IDLE
                || client.getLocalPlayer().getPlayerStatus() == PlayerStatus.SET_ALIENS);
        if (client.getLocalPlayer().getPlayerStatus() == PlayerStatus.SET_ALIENS) {
            place(client, offered(client, "alien_"));
            // When pane_alien is shown after the move, the first entry of hbox_alien is clicked to
            // settle the choice.
            if (view(client).pane_alien.isVisible()) {
                click(view(client).hbox_alien.getChildren().get(0));
            }
        }
        await(() -> client.getLocalPlayer().getPlayerStatus() == PlayerStatus.IDLE);
        return client;
    }

    /** Ends the active player's turn and rolls for the next one. */
    public ClientGame nextTurn() throws Exception {
        // Ends the turn of the client active now; roll then acts for the client that becomes
        // active.
        click(view(active()).btn_next_turn);
        TestSupport.waitForFx();
        return roll();
    }

    /** Gives a player resources the way the game does, through the server to every client. */
    public void give(ClientGame client, Resource resource, int amount) throws Exception {
        // A single positive change for the client's local player object.
        client.getServerGameInterface().sendResourceChanges(List.of(new ResourceChange(client.getLocalPlayer(), resource, amount)));
        TestSupport.waitForFx();
    }

    /** Lets the server's deck hold only cards of the given kind. */
    public void stackDeck(Devcard devcard) throws Exception {
        // Walks from the server's static startServer instance to its games map, then to this
        // fixture's game by its UUID, and from there to its devcards list.
        Map<UUID, ?> games = field(field(StartServer.class, "startServer"), "games");
        List<Devcard> deck = field(games.get(clients.get(0).getServerGameInterface().getId()), "devcards");
        // Replaces every card in place, so the deck keeps its size.
        Collections.fill(deck, devcard);
    }

    /** Both starting rounds; returns the order in which the players placed. */
    public List<Integer> playStartingPhase() throws Exception {
        // Two placements per player; with 2 players the loop runs 4 times and records the active
        // id before each placement, e.g. [0, 1, 1, 0] as GameControllerTest expects.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < 2 * clients.size(); i++) {
            order.add(active().getMyID());
            placeStart();
        }
        // After the last placement, the first player should be waiting to roll.
        await(() -> active().getLocalPlayer().getPlayerStatus() == PlayerStatus.DICE);
        return order;
    }
}
