/*
 * Drives the lobby of main.fxml from one or more LobbyController instances, each loaded as a
 * separate client and steered by clicking buttons found by their label, against the server that
 * startServer sets up once for the class. The helpers chain together: client loads a controller,
 * host opens the create form, enters this test's random name and a player count, listed opens the
 * join view and picks the game by that name, and join selects it and enters. JUnit makes a new
 * instance per test, so each test gets a fresh name and never mistakes a game left by another test
 * for its own. Assertions read pane visibility and the players in the lobby list on either client.
 */
package hof.university.de.gui.controller;

import hof.university.de.TestSupport;
import hof.university.de.gui.Message;
import hof.university.de.gui.Player;
import hof.university.de.gui.Settings;
import hof.university.de.interfaces.ServerGameInterface;
import hof.university.de.staticElements.PlayerColors;

import java.rmi.RemoteException;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static hof.university.de.GameFixture.click;
import static hof.university.de.TestSupport.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The lobby jobs through main.fxml, two or three clients in one JVM against the real server.
 */
class LobbyControllerTest {

    /**
     * Ten characters of a random UUID; host uses them as the game name and listed filters on them.
     */
    private final String name = UUID.randomUUID().toString().substring(0, 10);

    @BeforeAll
    static void startServer() throws Exception {
        TestSupport.server();
    }

    /** Loads main.fxml as Main does and shows it in a scene of its own. */
    static LobbyController client() throws Exception {
        // Loading and scene creation both run inside fx, and the controller the loader built is
        // what fx hands back.
        return fx(() -> {
            FXMLLoader loader = new FXMLLoader(LobbyController.class.getResource("/fxml/main.fxml"));
            Parent root = loader.load();
            // The Scene reference is dropped, but root keeps it as its scene, so the loaded nodes
            // live in a 1920 by 1080 scene of their own.
            new Scene(root, 1920, 1080);
            return loader.getController();
        });
    }

    /**
     * Several panes can hold a button with the same label, so only a button whose parent is
     * visible counts; the first such match wins, and orElseThrow fails the test when none is
     * found.
     */
    static Node button(LobbyController controller, String text) {
        return controller.BackgroundPane.lookupAll(".button").stream()
                .filter(node -> ((javafx.scene.control.Button) node).getText().equals(text) && node.getParent().isVisible())
                .findFirst().orElseThrow();
    }

    /**
     * Returns a fresh client that has created this test's game for the given number of players and
     * so sits in seat 0 as host.
     */
    LobbyController host(int players) throws Exception {
        LobbyController host = client();
        click(button(host, "Spiel erstellen"));
        fx(() -> {
            host.textfield_gamename.setText(name);
            host.combo_playercount.setValue(players);
        });
        click(button(host, "Erstellen"));
        return host;
    }

    /**
     * Opens the join view on the client and returns the listed game named like this test's game,
     * or null when it is not listed, which later asserts use to show a game has gone.
     */
    ServerGameInterface listed(LobbyController controller) throws Exception {
        click(button(controller, "Spiel beitreten"));
        return controller.listview_games.getItems().stream().filter(game -> {
            try {
                return game.getName().equals(name);
            } catch (RemoteException e) {
                // getName is a remote call whose checked RemoteException cannot leave the lambda,
                // so it is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }).findFirst().orElse(null);
    }

    /**
     * listed is called here only for its click that opens the join view; its result is ignored and
     * the game passed in is selected instead.
     */
    LobbyController join(ServerGameInterface game) throws Exception {
        LobbyController guest = client();
        listed(guest);
        fx(() -> guest.listview_games.getSelectionModel().select(game));
        click(button(guest, "Beitreten"));
        return guest;
    }

    /**
     * Reads the player at index id of the lobby list; in these tests index 0 is the creator and
     * unfilled seats hold dummy players.
     */
    static Player seat(LobbyController controller, int id) {
        return controller.listview_playerLobby.getItems().get(id);
    }

    /**
     * A name of only spaces counts as blank: the error pane opens with its message and the lobby
     * pane stays hidden.
     */
    @Test
    void blankNameIsRefused() throws Exception {
        LobbyController host = client();
        click(button(host, "Spiel erstellen"));
        fx(() -> host.textfield_gamename.setText("  "));
        click(button(host, "Erstellen"));
        assertTrue(host.pane_error.isVisible());
        assertEquals("Bitte Spielnamen eingeben!", host.label_lobby_error.getText());
        assertFalse(host.pane_lobby.isVisible());
    }

    /**
     * With three players the lobby has three seats, the creator real and the others dummies, and
     * start is shown but disabled while not everyone is ready.
     */
    @Test
    void createdGameMakesTheCreatorHostInTheLobby() throws Exception {
        LobbyController host = host(3);
        assertTrue(host.pane_lobby.isVisible());
        assertEquals(3, host.listview_playerLobby.getItems().size());
        assertFalse(seat(host, 0).isDummy());
        assertTrue(seat(host, 1).isDummy());
        assertTrue(host.button_start.isVisible() && host.button_start.isDisabled());
    }

    @Test
    void joinTakesTheNextSeatAndAFullGameIsRefused() throws Exception {
        LobbyController host = host(2);
        LobbyController late = client();
        ServerGameInterface game = listed(late);
        // Before anyone joins, the listed game counts only its host, whose name matches seat 0.
        assertEquals(1, game.getJoinedPlayers());
        assertEquals(seat(host, 0).getName(), game.getHostPlayerName());

        // Nothing selected: nothing happens
        click(button(late, "Beitreten"));
        assertTrue(late.pane_join.isVisible());

        // The guest takes seat 1, and the host's list shows it filled too.
        LobbyController guest = join(game);
        assertTrue(guest.pane_lobby.isVisible());
        assertFalse(seat(guest, 1).isDummy());
        assertFalse(seat(host, 1).isDummy());

        // late listed the game before guest filled it, so selecting it now joins a game with both
        // of its two seats taken.
        fx(() -> late.listview_games.getSelectionModel().select(game));
        click(button(late, "Beitreten"));
        assertTrue(late.pane_error.isVisible());
        assertTrue(late.label_lobby_error.getText().startsWith("Spiel ist voll!"));
        // Going back after the refusal leaves no seat of the game
        click(button(late, "Zurück"));
        // After the refusal the host still holds seat 0, and a brand-new client no longer finds
        // the game.
        assertFalse(seat(host, 0).isDummy());
        assertNull(listed(client()));
    }

    @Test
    void nameColourAndAvatarShowOnTheOtherClient() throws Exception {
        LobbyController host = host(2);
        LobbyController guest = join(listed(host));
        fx(() -> {
            guest.textfield_playername.setText("Bob");
            try {
                // setPlayerName declares RemoteException, so inside the fx lambda it is wrapped
                // unchecked.
                guest.setPlayerName();
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
            guest.combo_playercolor.getSelectionModel().select(3);
        });
        // The avatar button is looked up in the same container as the visible ready button, so it
        // is the one on the guest's own seat row.
        click(button(guest, "Bereit").getParent().lookup("#player_avatar"));
        assertTrue(guest.pane_avatar.isVisible());
        click(guest.gridpane_avatar.lookup("#avatar_5"));
        click(button(guest, "Schließen"));
        // Reads on the host come only after waitForFx, once the guest's changes have arrived.
        TestSupport.waitForFx();

        assertEquals("Bob", seat(host, 1).getName());
        // Index 3 of the colour list is what the guest picked in its combo box above.
        assertEquals(Settings.getPlayerColors().get(3), seat(host, 1).getColor());
        assertEquals("avatar_5", seat(host, 1).getAvatarID());
    }

    @Test
    void readyIsRefusedForADoubleColourAndAllReadyEnablesStart() throws Exception {
        LobbyController host = host(2);
        LobbyController guest = join(listed(host));
        // The index is found through Settings.colors for the host's colour, so the guest picks the
        // same colour as seat 0.
        fx(() -> guest.combo_playercolor.getSelectionModel().select(Settings.colors.indexOf(Settings.getColor(seat(guest, 0).getColor()))));
        click(guest.button_ready);
        assertTrue(guest.label_lobby_error.getText().startsWith("Doppelte Spielerfarbe!"));
        assertFalse(seat(host, 1).isReady());

        fx(() -> guest.combo_playercolor.getSelectionModel().select(Settings.colors.indexOf(Settings.getColor(PlayerColors.PINK))));
        // With only the host ready, start stays disabled; it enables once the guest is ready too.
        click(host.button_ready);
        assertTrue(host.button_start.isDisabled());
        click(guest.button_ready);
        TestSupport.waitForFx();
        assertTrue(seat(host, 1).isReady());
        assertFalse(host.button_start.isDisabled());
    }

    @Test
    void chatReachesEveryClient() throws Exception {
        LobbyController host = host(2);
        LobbyController guest = join(listed(host));
        fx(() -> {
            guest.textfield_chatLobby.setText("Hallo");
            // Firing an ActionEvent on the text field runs its action handler, the same as
            // pressing Enter.
            guest.textfield_chatLobby.fireEvent(new ActionEvent());
        });
        fx(() -> {
            host.textfield_chatLobby.setText("Servus");
            host.textfield_chatLobby.fireEvent(new ActionEvent());
        });
        TestSupport.waitForFx();
        // Joining with spaces checks order as well as content: the guest's message was sent first,
        // so both clients must list it before the host's.
        assertEquals("Hallo Servus", String.join(" ", host.listview_chatLobby.getItems().stream().map(Message::getMessage).toList()));
        assertEquals("Hallo Servus", String.join(" ", guest.listview_chatLobby.getItems().stream().map(Message::getMessage).toList()));
    }

    @Test
    void leavingFreesTheSeatAndTheLastOneRemovesTheGame() throws Exception {
        LobbyController host = host(2);
        LobbyController guest = join(listed(host));
        click(button(guest, "Verlassen"));
        TestSupport.waitForFx();
        // A guest who leaves is replaced by a dummy on the host, and the game stays listed with
        // one player.
        assertTrue(seat(host, 1).isDummy());
        LobbyController other = client();
        assertEquals(1, listed(other).getJoinedPlayers());

        click(button(host, "Verlassen"));
        // Once the host leaves too, a client no longer finds the game.
        assertNull(listed(other));
    }
}
