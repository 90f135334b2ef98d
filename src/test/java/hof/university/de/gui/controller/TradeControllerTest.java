/*
 * Checks trading through TradeController on GameFixture games whose clients talk to the real
 * server: bank trades at plain and port rates, offers that are declined, accepted or countered, a
 * response chosen early, the discard and alien card theft after a seven, and the changes a Trade
 * lists. Helpers reach a client's TradeController by reading its view's tradeController field,
 * which the waits treat as possibly null until the trade screen exists. Most tests play the
 * starting phase, let the roller trade, then compare every client's copy of the players through
 * assertHolds, so a trade only passes once all clients agree on the new amounts.
 */
package hof.university.de.gui.controller;

import hof.university.de.GameFixture;
import hof.university.de.TestSupport;
import hof.university.de.client.ClientGame;
import hof.university.de.gui.Player;
import hof.university.de.gui.ResourceChange;
import hof.university.de.gui.Trade;
import hof.university.de.staticElements.PlayerColors;
import hof.university.de.staticElements.PlayerStatus;
import hof.university.de.staticElements.Ports;
import hof.university.de.staticElements.Resource;
import hof.university.de.staticElements.TradeStatus;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.Test;

import static hof.university.de.GameFixture.await;
import static hof.university.de.GameFixture.click;
import static hof.university.de.GameFixture.field;
import static hof.university.de.GameFixture.view;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The trade jobs through trade.fxml and TradeController, two clients against the real server.
 */
class TradeControllerTest {

    /**
     * Reads the tradeController field of the client's view through GameFixture.field; it can be
     * null before the trade screen has been built.
     */
    private static TradeController trade(ClientGame client) {
        return field(view(client), "tradeController");
    }

    /** Both clients' view of what the player holds of the resource. */
    private static void assertHolds(GameFixture game, int playerID, Resource resource, int amount) {
        // Each client keeps its own copy of every player, so the amount must match in all of them,
        // not just the trader's.
        for (ClientGame client : game.clients) {
            assertEquals(amount, client.getPlayerByID(playerID).getAmountResource(resource));
        }
    }

    /** The active player offers one glass for one stone to everybody; returns the other clients. */
    private static List<ClientGame> offer(GameFixture game, ClientGame client) throws Exception {
        // The sequence is open the menu, pick one glass to give, one stone to get, then send; the
        // wait makes sure every other client shows the offer pane before anyone answers.
        click(view(client).btn_trading_menu);
        click(trade(client).res_glass_out);
        click(trade(client).res_stone_in);
        click(trade(client).btn_trade);
        List<ClientGame> others = game.clients.stream().filter(other -> other != client).toList();
        await(() -> others.stream().allMatch(other -> trade(other) != null && trade(other).pane_offer.isVisible()));
        return others;
    }

    /**
     * Unlike the lobby lookup this one has no visibility filter, and returns the first node in the
     * pane with the exact label.
     */
    private static Node button(Pane pane, String text) {
        return pane.lookupAll(".button").stream().filter(node -> ((Button) node).getText().equals(text)).findFirst().orElseThrow();
    }

    /**
     * Waits for the first reply's image, selects the first responder and confirms, then waits for
     * the resulting updates.
     */
    private static void confirmFirstResponse(ClientGame client) throws Exception {
        await(() -> trade(client).image_offer_0.isVisible());
        click(trade(client).player_0);
        click(trade(client).btn_trade);
        TestSupport.waitForFx();
    }

    @Test
    void bankTradesAtFourToOneOrThePortsRate() throws Exception {
        GameFixture game = new GameFixture(2, 10);
        game.playStartingPhase();
        ClientGame client = game.roll();
        int id = client.getMyID();
        // Four glass allow the 2:1 glass trade below; three oxide back the 3:1 oxide rate shown.
        game.give(client, Resource.GLASS, 4);
        game.give(client, Resource.OXIDE, 3);
        int glass = client.getLocalPlayer().getAmountGlass();
        int stone = client.getLocalPlayer().getAmountStone();
        // Without a port (the starting villages may have brought one)
        client.getLocalPlayer().getPorts().clear();
        click(view(client).btn_trading_menu);
        click(trade(client).btn_trade_bank);
        assertEquals("4:1", trade(client).label_ratio_glass.getText());
        // The menu is closed with its X button so that reopening it shows ratios for the ports set
        // next.
        click(button(trade(client).pane_trade_menu, "X"));
        client.getLocalPlayer().setPort(Ports.SIMPLE);
        client.getLocalPlayer().setPort(Ports.GLASS);
        client.getLocalPlayer().startTurn();

        click(view(client).btn_trading_menu);
        click(trade(client).btn_trade_bank);
        // The glass port gives 2:1 for glass, and the simple port lowers oxide to 3:1.
        assertEquals("2:1", trade(client).label_ratio_glass.getText());
        assertEquals("3:1", trade(client).label_ratio_oxide.getText());
        click(trade(client).res_glass_out);
        // With cards to give but nothing to receive picked yet, the trade button stays disabled.
        assertTrue(trade(client).btn_trade.isDisabled());
        click(trade(client).res_stone_in);
        // The lot of a card already picked stays in the trade
        click(trade(client).res_glass_out, MouseButton.SECONDARY, 1);
        click(trade(client).btn_trade);
        TestSupport.waitForFx();
        // At 2:1 the trade takes two glass for one stone, so glass drops by 2 and stone rises by 1
        // in both clients' views.
        assertHolds(game, id, Resource.GLASS, glass - 2);
        assertHolds(game, id, Resource.STONE, stone + 1);
        assertFalse(view(client).pane_trade.isVisible());
    }

    @Test
    void offerIsDeclinedThenAcceptedThenCountered() throws Exception {
        GameFixture game = new GameFixture(2, 10);
        game.playStartingPhase();
        ClientGame client = game.roll();
        int id = client.getMyID();
        game.give(client, Resource.GLASS, 2);
        // With two players the ids are 0 and 1, so 1 - id is the other player's id.
        ClientGame other = game.client(1 - id);
        // The other player gets one stone for each of the two trades they make, and one meat for
        // the counter offer.
        game.give(other, Resource.STONE, 2);
        game.give(other, Resource.MEAT, 1);
        int glass = client.getLocalPlayer().getAmountGlass();
        int stone = client.getLocalPlayer().getAmountStone();
        int meat = client.getLocalPlayer().getAmountMeat();

        offer(game, client);
        click(button(trade(other).pane_offer, "Ablehnen"));
        await(() -> trade(client).image_offer_0.isVisible());
        // Replies are kept in the controller's responses map, keyed from 0 in order of arrival;
        // the first is marked declined.
        assertEquals(TradeStatus.DECLINED, GameFixture.<java.util.Map<Integer, Trade>>field(trade(client), "responses").get(0).getStatus());
        click(trade(client).btn_cancel);
        assertFalse(view(client).pane_trade.isVisible());
        // Cancelling after the refusal leaves the offering player's glass unchanged.
        assertHolds(game, id, Resource.GLASS, glass);

        offer(game, client);
        click(trade(other).btn_offer_accept);
        confirmFirstResponse(client);
        assertHolds(game, id, Resource.GLASS, glass - 1);
        assertHolds(game, id, Resource.STONE, stone + 1);
        // The other player's glass is compared with their own client's count, which checks that
        // all clients agree rather than a fixed number.
        assertHolds(game, other.getMyID(), Resource.GLASS, other.getLocalPlayer().getAmountGlass());

        // Counter offer: one stone and one meat for the glass
        offer(game, client);
        click(button(trade(other).pane_offer, "Gegenangebot"));
        assertTrue(trade(other).pane_trade_menu.isVisible());
        // The counter offer adds one meat to the stone the other player already gives, so after
        // both trades glass is down 2, stone up 2 and meat up 1.
        click(trade(other).res_meat_out);
        click(trade(other).btn_trade);
        confirmFirstResponse(client);
        assertHolds(game, id, Resource.GLASS, glass - 2);
        assertHolds(game, id, Resource.STONE, stone + 2);
        assertHolds(game, id, Resource.MEAT, meat + 1);
    }

    @Test
    void aResponseChosenBeforeTheLastReplyCanBeConfirmed() throws Exception {
        // Three clients, each holding at least one stone, so both others could accept.
        GameFixture game = new GameFixture(3, 10);
        game.playStartingPhase();
        ClientGame client = game.roll();
        game.give(client, Resource.GLASS, 1);
        for (ClientGame each : game.clients) {
            game.give(each, Resource.STONE, 1);
        }
        int glass = client.getLocalPlayer().getAmountGlass();
        int stone = client.getLocalPlayer().getAmountStone();
        List<ClientGame> others = offer(game, client);
        click(trade(others.get(0)).btn_offer_accept);
        await(() -> trade(client).image_offer_0.isVisible());
        // The first responder is selected while the second reply is still outstanding; confirming
        // after that reply arrives must still trade with the first.
        click(trade(client).player_0);
        click(button(trade(others.get(1)).pane_offer, "Ablehnen"));
        await(() -> trade(client).image_offer_1.isVisible());
        click(trade(client).btn_trade);
        TestSupport.waitForFx();
        assertHolds(game, client.getMyID(), Resource.GLASS, glass - 1);
        assertHolds(game, client.getMyID(), Resource.STONE, stone + 1);
    }

    @Test
    void aSevenMakesBigHandsGiveHalfThenTheAliensMoveAndTakeACard() throws Exception {
        GameFixture game = new GameFixture(2, 10);
        game.playStartingPhase();
        ClientGame client = game.roll();
        ClientGame other = game.client(1 - client.getMyID());
        // Tops the other player up to nine cards; half of nine, rounded down, is the four cards
        // they must give.
        game.give(other, Resource.GLASS, 9 - other.getLocalPlayer().getAmountResourceCards());
        int cards = other.getLocalPlayer().getAmountResourceCards();
        for (ClientGame each : game.clients) {
            // Every client is handed the dice 3 and 4, a total of seven.
            each.getDiceRoll(3, 4);
        }
        await(() -> trade(other) != null && trade(other).pane_trade_menu.isVisible());
        assertEquals(PlayerStatus.DISCARDING, other.getLocalPlayer().getPlayerStatus());
        assertTrue(trade(other).label_description.getText().contains(" 4 "));
        for (int i = 0; i < 4; i++) {
            click(trade(other).res_glass_out);
        }
        click(trade(other).btn_trade);
        // Once the other player has discarded, the roller moves on to placing the aliens.
        await(() -> client.getLocalPlayer().getPlayerStatus() == PlayerStatus.SET_ALIENS);
        assertHolds(game, other.getMyID(), Resource.GLASS, other.getLocalPlayer().getAmountGlass());
        // After giving four cards the total is cards - 4 on the other player's own client.
        assertEquals(cards - 4, other.getLocalPlayer().getAmountResourceCards());

        // The aliens go next to the other player's village and take one card from them
        String village = other.getLocalPlayer().getPlayerNodeIDs().get(0);
        // Picks the first tile that touches the other player's first village and is not the tile
        // the aliens already occupy.
        String tile = GameFixture.board(client).getAllTiles().values().stream()
                .filter(t -> t.hasNode(village) && !t.getId().equals("hex_" + client.getAlienID())).findFirst().orElseThrow().getId();
        // substring(4) strips the four characters of "hex_", so a tile id hex_x becomes the target
        // node #alien_x.
        GameFixture.place(client, view(client).pane_gameboard.lookup("#alien_" + tile.substring(4)));
        assertTrue(view(client).pane_alien.isVisible());
        // The first child of hbox_alien is taken as the player to steal from.
        click(view(client).hbox_alien.getChildren().get(0));
        TestSupport.waitForFx();
        // Four discarded plus one stolen leaves cards - 5, in both clients' views.
        assertEquals(cards - 5, client.getPlayerByID(other.getMyID()).getAmountResourceCards());
        assertEquals(cards - 5, other.getLocalPlayer().getAmountResourceCards());
        assertEquals(PlayerStatus.IDLE, client.getLocalPlayer().getPlayerStatus());
    }

    /**
     * Runs on a Trade alone, without a server or GUI.
     */
    @Test
    void changesOfAnOfferListOnlyThePlayerOfAnAcceptedTradeBoth() {
        Player anna = new Player("Anna", PlayerColors.RED, 0);
        Player bob = new Player("Bob", PlayerColors.BLUE, 1);
        Trade trade = new Trade(anna);
        trade.setOutGlass(2);
        trade.setInStone(1);
        trade.createResourceChanges();
        // An open offer lists only the offering player's own changes: two glass given, one stone
        // received.
        assertEquals(List.of("0 GLASS -2", "0 STONE 1"), trade.getChanges().stream().map(TradeControllerTest::text).toList());

        trade.setOpponent(bob);
        trade.setStatus(TradeStatus.ACCEPTED);
        // Building the changes again after the opponent accepts yields four entries, not six, so
        // the list is rebuilt; the opponent's entries are the mirror of the offerer's.
        trade.createResourceChanges();
        assertEquals(List.of("0 GLASS -2", "0 STONE 1", "1 GLASS 2", "1 STONE -1"),
                trade.getChanges().stream().map(TradeControllerTest::text).toList());
    }

    private static String text(ResourceChange change) {
        // Formats a change as player ID, resource and amount, such as "0 GLASS -2".
        return change.getPlayer().getPlayerID() + " " + change.getResource() + " " + change.getAmount();
    }
}
