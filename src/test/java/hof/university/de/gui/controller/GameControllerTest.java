/*
 * End-to-end tests of the game screen. Each test builds a fresh GameFixture on the shared server,
 * plays through the GameController views by synthetic clicks, and compares state across all
 * clients. The helpers build on each other: buyTwo plays the starting phase, stacks the deck,
 * rolls and buys two cards. Each purchase goes through buyDevcard, which first grants the card's
 * cost through the server. Turn order matters: a card bought in a turn is checked to be unplayable
 * until the buyer's next turn, which two nextTurn calls reach in a two-player game.
 */
package hof.university.de.gui.controller;

import hof.university.de.GameFixture;
import hof.university.de.TestSupport;
import hof.university.de.client.ClientGame;
import hof.university.de.gui.Player;
import hof.university.de.gui.Settings;
import hof.university.de.staticElements.Devcard;
import hof.university.de.staticElements.PlayerStatus;
import hof.university.de.staticElements.Resource;
import hof.university.de.staticElements.TileType;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.input.MouseButton;

import org.junit.jupiter.api.Test;

import static hof.university.de.GameFixture.await;
import static hof.university.de.GameFixture.board;
import static hof.university.de.GameFixture.click;
import static hof.university.de.GameFixture.offered;
import static hof.university.de.GameFixture.place;
import static hof.university.de.GameFixture.view;
import static hof.university.de.TestSupport.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The game jobs through game.fxml and GameController, two clients against the real server.
 */
class GameControllerTest {

    /** Every client sees the same figures for every player. */
    private static void assertSameOnEveryClient(GameFixture game) {
        // Client 0's copy of each player is the reference. Every client, client 0 included, must
        // agree on each resource, the points and the built streets.
        for (Player player : game.clients.get(0).getPlayers()) {
            for (ClientGame other : game.clients) {
                Player seen = other.getPlayerByID(player.getPlayerID());
                for (Resource resource : Resource.values()) {
                    assertEquals(player.getAmountResource(resource), seen.getAmountResource(resource));
                }
                assertEquals(player.getPoints(), seen.getPoints());
                assertEquals(player.getAmountBuiltStreets(), seen.getAmountBuiltStreets());
            }
        }
    }

    /** Gives the player the card's cost and buys it in the build menu. */
    private static void buyDevcard(GameFixture game, ClientGame client) throws Exception {
        // Each resource of the card's cost is sent separately, one server round trip per entry,
        // before the build button is pressed.
        for (var cost : Settings.getCostDevcard().entrySet()) {
            game.give(client, cost.getKey(), cost.getValue());
        }
        click(view(client).btn_build_devcard);
        click(view(client).btn_confirm);
    }

    /** Plays the starting phase; the first player then buys two cards of the kind. */
    private static ClientGame buyTwo(GameFixture game, Devcard devcard) throws Exception {
        game.playStartingPhase();
        game.stackDeck(devcard);
        ClientGame client = game.roll();
        buyDevcard(game, client);
        buyDevcard(game, client);
        return client;
    }

    /**
     * Cards are double-clicked with the primary button and found by their index id, devcard_0,
     * devcard_1 and so on.
     */
    private static void play(ClientGame client, int card) throws Exception {
        click(view(client).pane_devcards.lookup("#devcard_" + card), MouseButton.PRIMARY, 2);
    }

    @Test
    void startShowsTheServersBoardOnEveryClient() throws Exception {
        GameFixture game = new GameFixture(2, 10);
        for (ClientGame client : game.clients) {
            // The four-argument toMap yields a HashMap, which must equal the server's tile-type
            // map; the merge function keeps the first entry on a duplicate id.
            assertEquals(client.getServerGameInterface().getTileTypesForAll(), board(client).getAllTiles().values().stream()
                    .collect(java.util.stream.Collectors.toMap(t -> t.getId(), t -> t.getType(), (a, b) -> a, java.util.HashMap::new)));
            // Numbers are compared for every tile except abyss tiles. The aliens' tile must be an
            // abyss with number 0.
            board(client).getAllTiles().values().stream().filter(t -> t.getType() != TileType.ABYSS).forEach(t ->
                    assertEquals(GameFixture.call(() -> client.getServerGameInterface().getNumbersForAll().get(t.getId())), t.getNumber()));
            assertEquals(TileType.ABYSS, board(client).getAllTiles().get("hex_" + client.getAlienID()).getType());
            assertEquals(0, board(client).getAllTiles().get("hex_" + client.getAlienID()).getNumber());
            // The private players box must hold two player fields, and the resource bar one child.
            assertEquals(2, GameFixture.<javafx.scene.layout.VBox>field(view(client), "players").getChildren().size());
            assertEquals(1, view(client).pane_resourcebar.getChildren().size());
            assertEquals(game.clients.get(0).getActivePlayerID(), client.getActivePlayerID());
        }
        // After the start, the active player must place a free village.
        assertEquals(PlayerStatus.SET_FREE_VILLAGE, game.active().getLocalPlayer().getPlayerStatus());
    }

    @Test
    void startingPhaseGoesInTurnOrderAndTheSecondVillagePays() throws Exception {
        GameFixture game = new GameFixture(2, 10);
        List<Integer> order = game.playStartingPhase();
        int start = order.get(0);
        // Snake order: for start 0 the order is 0, 1, 1, 0, and the starting player is active
        // again afterwards.
        assertEquals(List.of(start, 1 - start, 1 - start, start), order);
        assertEquals(start, game.active().getMyID());
        for (ClientGame client : game.clients) {
            Player player = client.getLocalPlayer();
            // Two villages give 2 points, with two streets. The resource count is one card per
            // non-abyss tile around the second village, e.g. 3 tiles give 3 cards.
            assertEquals(2, player.getPoints());
            assertEquals(2, player.getAmountBuiltStreets());
            long tiles = board(client).getAllTiles().values().stream()
                    .filter(t -> t.hasNode(player.getSecondVillageID()) && t.getType() != TileType.ABYSS).count();
            assertEquals(tiles, player.getAmountResourceCards());
            // Player fields and resource bar show it
            java.util.Map<Integer, PlayerFieldController> fields = GameFixture.field(view(client), "playerFieldControllerList");
            for (PlayerFieldController field : fields.values()) {
                assertEquals("2", field.label_points.getText());
            }
            // Only the starting player's field shows the turn icon.
            assertTrue(fields.get(start).icon_turn.isVisible());
            assertFalse(fields.get(1 - start).icon_turn.isVisible());
            // The resource bar's glass label shows the local glass count as text.
            assertEquals(String.valueOf(player.getAmountGlass()),
                    ((javafx.scene.control.Label) view(client).pane_resourcebar.lookup("#label_count_glass")).getText());
        }
        assertSameOnEveryClient(game);
    }

    @Test
    void aTurnRollsPaysEveryClientAlikeAndPassesOn() throws Exception {
        GameFixture game = new GameFixture(2, 10);
        game.playStartingPhase();
        // roll returns the client that rolled; its building menu must then be enabled.
        ClientGame first = game.roll();
        assertSameOnEveryClient(game);
        assertFalse(view(first).btn_building_menu.isDisabled());
        game.nextTurn();
        // With two players the turn passes to 1 - id, e.g. from 0 to 1.
        assertEquals(1 - first.getMyID(), game.active().getMyID());
        assertSameOnEveryClient(game);
    }

    @Test
    void buildingsAreOfferedOnlyWhenAffordableAndPaid() throws Exception {
        GameFixture game = new GameFixture(2, 10);
        game.playStartingPhase();
        ClientGame client = game.roll();
        GameController view = view(client);
        // Before the gift, a city is not affordable; 6 of each resource are then given through the
        // server.
        click(view.btn_building_menu);
        assertTrue(view.btn_build_city.isDisabled());
        for (Resource resource : Resource.values()) {
            game.give(client, resource, 6);
        }
        assertFalse(view.btn_build_city.isDisabled());

        Player player = client.getLocalPlayer();
        int oxide = player.getAmountOxide();
        // A street costs one oxide. The button carries the active class while a street is being
        // placed and loses it after confirming.
        click(view.btn_build_street);
        assertTrue(view.btn_build_street.getStyleClass().contains("active"));
        Node street = offered(client, "edge_");
        place(client, street);
        assertEquals(oxide - 1, player.getAmountOxide());
        assertEquals(3, player.getAmountBuiltStreets());
        assertFalse(view.btn_build_street.getStyleClass().contains("active"));

        // A village needs a free place at the end of an own street
        click(view.btn_build_village);
        // A buildable, free node with no own street is clicked; the confirm window stays hidden,
        // so no village is offered there.
        click(fx(() -> board(client).getAllNodes().values().stream()
                .filter(n -> n.isBuildable() && !n.hasBuilding() && !n.hasEdgeOfOwner(client.getMyID())).findFirst().orElseThrow().getCircle()));
        assertFalse(view.pane_confirm.isVisible());
        // While no node is offered for a village, another street is built and the village button
        // is pressed around it, then the check runs again.
        while (fx(() -> view.pane_gameboard.lookupAll(".whiteStroke").isEmpty())) {
            click(view.btn_build_village);
            click(view.btn_build_street);
            place(client, offered(client, "edge_"));
            click(view.btn_build_village);
        }
        // The village takes one glass. Three villages count the two from the starting phase.
        int glass = player.getAmountGlass();
        place(client, offered(client, "node_"));
        assertEquals(glass - 1, player.getAmountGlass());
        assertEquals(3, player.getAmountBuiltVillages());

        // The city adds one point to the three villages: 3 + 1 = 4.
        click(view.btn_build_city);
        place(client, offered(client, "node_"));
        assertEquals(1, player.getAmountBuiltCities());
        assertEquals(4, player.getPoints());

        // A dome is chosen by clicking a hex and then the farmland button, with no confirm step.
        // Every client must then show exactly one farmland tile.
        click(view.btn_build_dome);
        click(offered(client, "hex_"));
        click(view.btn_farmland);
        TestSupport.waitForFx();
        for (ClientGame other : game.clients) {
            // The street placed earlier must belong to this player on every client.
            assertEquals(client.getMyID(), board(other).getAllEdges().get(street.getId()).getOwner().getPlayerID());
            assertEquals(1, board(other).getAllTiles().values().stream().filter(t -> t.getType() == TileType.FARMLAND).count());
        }
        assertSameOnEveryClient(game);
    }

    @Test
    void aCardBoughtIsPlayedOnlyInALaterTurn() throws Exception {
        GameFixture game = new GameFixture(2, 10);
        ClientGame client = buyTwo(game, Devcard.SPACECOWBOY);
        // With the stacked deck, both draws are spacecowboys. Playing one in the turn it was
        // bought leaves both cards in hand.
        assertEquals(List.of(Devcard.SPACECOWBOY, Devcard.SPACECOWBOY), client.getLocalPlayer().getDevcards());
        assertEquals(2, fx(() -> view(client).pane_devcards.getChildren().size()));
        TestSupport.waitForFx();
        assertSameOnEveryClient(game);
        play(client, 0);
        assertEquals(2, client.getLocalPlayer().getDevcards().size());

        // In a two-player game, two nextTurn calls return the turn to the buyer.
        game.nextTurn();
        game.nextTurn();
        String aliens = client.getAlienID();
        play(client, 0);
        assertEquals(1, fx(() -> view(client).pane_devcards.getChildren().size()));
        // Playing a spacecowboy leads straight to placing the aliens.
        assertEquals(PlayerStatus.SET_ALIENS, client.getLocalPlayer().getPlayerStatus());
        place(client, offered(client, "alien_"));
        TestSupport.waitForFx();
        for (ClientGame other : game.clients) {
            // Every client sees the aliens moved off the old tile onto the same new one, one
            // spacecowboy counted and one card left.
            assertFalse(aliens.equals(other.getAlienID()));
            assertEquals(client.getAlienID(), other.getAlienID());
            assertEquals(1, other.getPlayerByID(client.getMyID()).getPersonalHighestSpacecowboys());
            assertEquals(1, other.getPlayerByID(client.getMyID()).getAmountDevelopmentCards());
        }
    }

    @Test
    void streetBuildingGivesTwoFreeStreets() throws Exception {
        GameFixture game = new GameFixture(2, 10);
        game.playStartingPhase();
        game.stackDeck(Devcard.STREETBUILDING);
        ClientGame client = game.active();
        // The card goes into the hand directly, without a purchase. startTurn is called and the
        // card list rebuilt on the FX thread so the card is shown before the roll.
        client.getLocalPlayer().buildDevcard(client.getServerGameInterface().getRandomDevcard());
        client.getLocalPlayer().startTurn();
        fx(() -> view(client).buildDevcardList());
        game.roll();
        int cards = client.getLocalPlayer().getAmountResourceCards();
        play(client, 0);
        // Two free streets are placed without paying: 2 from the start plus 2 gives 4, and the
        // resource count stays the same.
        assertEquals(PlayerStatus.SET_FREE_STREET, client.getLocalPlayer().getPlayerStatus());
        place(client, offered(client, "edge_"));
        place(client, offered(client, "edge_"));
        assertEquals(4, client.getLocalPlayer().getAmountBuiltStreets());
        assertEquals(cards, client.getLocalPlayer().getAmountResourceCards());
        assertEquals(PlayerStatus.IDLE, client.getLocalPlayer().getPlayerStatus());
    }

    @Test
    void everyInventionGivesTheTwoChosenResources() throws Exception {
        GameFixture game = new GameFixture(2, 10);
        ClientGame client = buyTwo(game, Devcard.INVENTION);
        // Each round waits two turns so a card bought earlier can be played. Clicking one resource
        // twice picks it for both choices, confirmed through btn_confirm_monopol.
        for (Resource resource : new Resource[]{Resource.GLASS, Resource.MEAT}) {
            game.nextTurn();
            game.nextTurn();
            int glass = client.getLocalPlayer().getAmountGlass();
            int meat = client.getLocalPlayer().getAmountMeat();
            play(client, 0);
            Node card = resource == Resource.GLASS ? view(client).res_glass : view(client).res_meat;
            click(card);
            click(card);
            click(view(client).btn_confirm_monopol);
            TestSupport.waitForFx();
            assertEquals(glass + (resource == Resource.GLASS ? 2 : 0), client.getLocalPlayer().getAmountGlass());
            assertEquals(meat + (resource == Resource.MEAT ? 2 : 0), client.getLocalPlayer().getAmountMeat());
        }
    }

    @Test
    void menuOpensAndResumes() throws Exception {
        GameFixture game = new GameFixture(2, 10);
        GameController view = view(game.clients.get(0));
        click(view.btn_open_menu);
        assertTrue(view.pane_menu.isVisible());
        // The first node with the button style class inside the menu closes it.
        click(view.pane_menu.lookup(".button"));
        assertFalse(view.pane_menu.isVisible());
    }

    @Test
    void reachingTheTargetWinsOnEveryClient() throws Exception {
        // With a target of 3, the first victory-point card after the starting phase decides the
        // game.
        GameFixture game = new GameFixture(2, 3);
        game.playStartingPhase();
        game.stackDeck(Devcard.VICTORYPOINT);
        ClientGame client = game.roll();
        assertFalse(view(client).pane_winner.isVisible());
        // Two villages and the card make the three points of the target
        buyDevcard(game, client);
        TestSupport.waitForFx();
        for (ClientGame other : game.clients) {
            assertTrue(view(other).pane_winner.isVisible());
            assertEquals(client.getLocalPlayer().getName(), view(other).label_winner.getText());
        }
        // The loser's personal label shows the fixed German losing message.
        assertEquals("Du hast leider verloren!", view(game.client(1 - client.getMyID())).label_winner_personal.getText());
    }

    @Test
    void spacecowboyAwardMovesToWhoeverHasMore() throws Exception {
        // Three players, so a third client acts as watcher and observes the award changes for
        // players 0 and 1 made through the server.
        GameFixture game = new GameFixture(3, 10);
        ClientGame watcher = game.client(2);
        for (int i = 0; i < 3; i++) {
            // Three spacecowboys give player 0 the award, worth 2 points with no buildings placed,
            // and an announcement is shown.
            watcher.getServerGameInterface().increaseSpacecowboys(game.client(0).getLocalPlayer());
        }
        TestSupport.waitForFx();
        assertTrue(watcher.getPlayerByID(0).isHasHighestSpacecowboys());
        assertEquals(2, watcher.getPlayerByID(0).getPoints());
        assertTrue(view(watcher).pane_announcements.isVisible());
        // A 3 to 3 tie keeps the award with its holder; only the fourth spacecowboy moves it, and
        // the 2 points move with it.
        for (int i = 0; i < 3; i++) {
            watcher.getServerGameInterface().increaseSpacecowboys(game.client(1).getLocalPlayer());
        }
        TestSupport.waitForFx();
        assertTrue(watcher.getPlayerByID(0).isHasHighestSpacecowboys());
        watcher.getServerGameInterface().increaseSpacecowboys(game.client(1).getLocalPlayer());
        TestSupport.waitForFx();
        assertFalse(watcher.getPlayerByID(0).isHasHighestSpacecowboys());
        assertTrue(watcher.getPlayerByID(1).isHasHighestSpacecowboys());
        assertEquals(0, watcher.getPlayerByID(0).getPoints());
        assertEquals(2, watcher.getPlayerByID(1).getPoints());
    }
}
