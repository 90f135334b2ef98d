/*
 * Entry point of the server. It creates a game together with its first player, which can fail with
 * GameAlreadyExistsException. It also hands out all games keyed by UUID and registers clients.
 */
package hof.university.de.interfaces;

import hof.university.de.exceptions.GameAlreadyExistsException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.UUID;

/**
 * Remote interface of the server, bound as "Server" in the registry.
 */
public interface StartServerInterface extends Remote {

    ServerGameInterface createGame(String nameOfGame, int maxCountOfPlayers, int victoryPoints, ClientGameInterface firstPlayer) throws RemoteException, GameAlreadyExistsException;

    HashMap<UUID, ServerGameInterface> sendGames() throws RemoteException;

    void registerClients(ClientInterface client) throws RemoteException;
}
