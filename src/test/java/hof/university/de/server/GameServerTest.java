/*
 * Checks GameServer on its own by passing it a client built with java.lang.reflect.Proxy in place
 * of a remote one. The proxy answers getPlayersForServer with a fixed list of players and appends
 * each setActivePlayerID argument to activePlayers, so the turn order can be read back; any other
 * call returns null. One test follows the turns of the starting phase, the other counts tile types
 * and number tokens on a new board.
 */
package hof.university.de.server;

import hof.university.de.gui.Player;
import hof.university.de.gui.Settings;
import hof.university.de.interfaces.ClientGameInterface;
import hof.university.de.staticElements.GameStatus;
import hof.university.de.staticElements.TileType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static java.util.Collections.frequency;
import static org.junit.jupiter.api.Assertions.assertEquals;

class GameServerTest {

    /**
     * Turn order as recorded by the proxy, one entry per setActivePlayerID call, in call order.
     */
    private final List<Integer> activePlayers = new ArrayList<>();

    /** A client that hands the server its players and notes whose turn it is. */
    private ClientGameInterface client(int seats) {
        // Players get IDs 0 to seats - 1 and the colours at the same index of the settings list.
        ArrayList<Player> players = new ArrayList<>();
        for (int i = 0; i < seats; i++) {
            players.add(new Player("Spieler " + (i + 1), Settings.getPlayerColors().get(i), i));
        }
        return (ClientGameInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ClientGameInterface.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getPlayersForServer" -> {
                            return players;
                        }
                        // This arm only records the ID and falls through to the null return below,
                        // as setActivePlayerID needs no result.
                        case "setActivePlayerID" -> activePlayers.add((Integer) args[0]);
                        default -> {
                        }
                    }
                    return null;
                });
    }

    @Test
    void startingPhaseGoesUpThenDownThenTheStartPlayerBegins() throws Exception {
        GameServer game = new GameServer(UUID.randomUUID(), "Mars", 3, 10, client(3), new StartServer());
        game.initializeStartingPhase();
        // Starting the phase and six turns record seven active players; with start 2 the offsets
        // give 2, 0, 1, 1, 0, 2, 2.
        for (int i = 0; i < 6; i++) {
            game.nextTurn();
        }
        int start = activePlayers.get(0);
        List<Integer> expected = new ArrayList<>();
        for (int offset : new int[]{0, 1, 2, 2, 1, 0, 0}) {
            expected.add((start + offset) % 3);
        }
        assertEquals(expected, activePlayers);
        game.nextTurn();
        // The eighth record, index 7, is the player after the start player, once the starting
        // phase is over.
        assertEquals((start + 1) % 3, activePlayers.get(7));
    }

    @Test
    void boardHasTheTileQuotasAndANumberOnEveryTileButTheAbyss() throws Exception {
        GameServer game = new GameServer(UUID.randomUUID(), "Mars", 2, 10, client(2), new StartServer());
        Collection<TileType> types = game.getTileTypesForAll().values();
        assertEquals(4, frequency(types, TileType.OXIDE));
        assertEquals(10, frequency(types, TileType.SAND));
        assertEquals(4, frequency(types, TileType.STONES));
        assertEquals(1, frequency(types, TileType.ABYSS));

        HashMap<String, Integer> numbers = game.getNumbersForAll();
        // Every tile but the abyss carries a number, so the number map holds exactly the non-abyss
        // tiles.
        assertEquals(18, numbers.size());
        game.getTileTypesForAll().forEach((tile, type) -> assertEquals(type != TileType.ABYSS, numbers.containsKey(tile)));
        List<Integer> sorted = new ArrayList<>(numbers.values());
        // Sorting with null uses the natural order of the integers.
        sorted.sort(null);
        // No seven: 2 and 12 appear once, 3 to 6 and 8 to 11 twice each, 1 + 16 + 1 = 18 numbers.
        assertEquals(List.of(2, 3, 3, 4, 4, 5, 5, 6, 6, 8, 8, 9, 9, 10, 10, 11, 11, 12), sorted);
    }
}
