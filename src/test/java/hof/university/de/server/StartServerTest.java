package hof.university.de.server;

import hof.university.de.TestSupport;
import hof.university.de.client.ClientGame;
import hof.university.de.interfaces.ServerGameInterface;
import hof.university.de.interfaces.StartServerInterface;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class StartServerTest {

    @Test
    void createdGameIsListedAndTakesPlayersUntilFull() throws Exception {
        StartServerInterface server = TestSupport.server();
        ClientGame host = new ClientGame("Listed", 2, 10);
        host.getHostPlayer().setName("Anna");
        ServerGameInterface game = server.createGame("Listed", 2, 10, host);

        ServerGameInterface listed = server.sendGames().get(game.getId());
        assertEquals("Listed", listed.getName());
        assertEquals("Anna", listed.getHostPlayerName());
        assertEquals(1, listed.getJoinedPlayers());
        assertEquals(2, listed.getMaxAmountOfPlayer());

        assertEquals(1, game.enterGame(new ClientGame(game)));
        assertFalse(server.sendGames().containsKey(game.getId()));
        assertEquals(-1, game.enterGame(new ClientGame(game)));
    }
}
