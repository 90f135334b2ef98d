/*
 * Tests the game server through its remote interface: a created game appears in the server's
 * listing with its host's data and stays listed only until its player limit is reached. A
 * registered client whose remote object is unexported does not keep later games from being listed.
 */
package hof.university.de.server;

import hof.university.de.TestSupport;
import hof.university.de.client.ClientGame;
import hof.university.de.client.Connector;
import hof.university.de.interfaces.ClientInterface;
import hof.university.de.interfaces.ServerGameInterface;
import hof.university.de.interfaces.StartServerInterface;

import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

        // With a limit of two and the host already counted, the first joining client gets 1 and
        // the game drops out of the listing; a further join gets -1.
        assertEquals(1, game.enterGame(new ClientGame(game)));
        assertFalse(server.sendGames().containsKey(game.getId()));
        assertEquals(-1, game.enterGame(new ClientGame(game)));
    }

    @Test
    void aClientThatIsGoneDoesNotStopNewGames() throws Exception {
        StartServerInterface server = TestSupport.server();
        Connector gone = new Connector();
        server.registerClients((ClientInterface) UnicastRemoteObject.exportObject(gone, 0));
        // Unexporting makes the registered stub unreachable, so any remote call to it fails from
        // here on.
        UnicastRemoteObject.unexportObject(gone, true);
        // The game must still be created and listed despite that dead client.
        ServerGameInterface game = server.createGame("Danach", 2, 10, new ClientGame("Danach", 2, 10));
        assertTrue(server.sendGames().containsKey(game.getId()));
    }
}
