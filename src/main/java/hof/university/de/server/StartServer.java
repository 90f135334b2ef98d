/*
 * Acts as the RMI entry point. run creates a registry and binds an exported instance under
 * "Server", through which clients create games and list the joinable ones. Each new GameServer is
 * exported, bound in the registry under its UUID and kept in games. Registered clients are pushed
 * the current game list after every creation and every cleanup, and GameServer.removePlayer
 * triggers the cleanup in checkForEmptyGames.
 */
package hof.university.de.server;

import hof.university.de.exceptions.GameAlreadyExistsException;
import hof.university.de.exceptions.RuleException;
import hof.university.de.interfaces.ClientGameInterface;
import hof.university.de.interfaces.ClientInterface;
import hof.university.de.interfaces.ServerGameInterface;
import hof.university.de.interfaces.StartServerInterface;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StartServer implements StartServerInterface {

    // Remote calls run on several threads, so both collections are safe to share
    public ConcurrentHashMap<UUID, ServerGameInterface> games;
    static Registry reg;
    // The registry holds only a stub, so the exported server is kept here against the garbage collector
    static StartServer startServer;

    /**
     * Clients registered for game-list updates. Copy-on-write lets updateClients remove
     * unreachable clients while iterating.
     */
    public List<ClientInterface> allPlayersOfAllGames = new CopyOnWriteArrayList<>();

    public StartServer() {
        games = new ConcurrentHashMap<>();
    }

    public void run() throws RemoteException {
        // Address of the server, set with -Dserver.ip=...
        System.setProperty("java.rmi.server.hostname", System.getProperty("server.ip", "192.168.65.44"));
        // A failed start is thrown on, so a server that could not start does not look started
        reg = LocateRegistry.createRegistry(1099);
        System.out.println(reg);
        // The exported and bound server is this new instance in the static field, not the object
        // run is called on, so its games map is the one clients see.
        startServer = new StartServer();
        // Port 0 lets RMI pick an anonymous port.
        StartServerInterface serverside = (StartServerInterface) UnicastRemoteObject.exportObject(startServer, 0);
        reg.rebind("Server", serverside);
    }

    @Override
    public ServerGameInterface createGame(String nameOfGame, int maxCountOfPlayers,  int victoryPoints,ClientGameInterface firstPlayer) throws RemoteException, GameAlreadyExistsException {
        UUID uuid = UUID.randomUUID();
        GameServer game = null;
        try {
            // The game receives this StartServer so that removing a player can trigger empty-game
            // cleanup.
            game = new GameServer(uuid, nameOfGame, maxCountOfPlayers, victoryPoints, firstPlayer, this);
        } catch (RuleException e) {
            throw new RuntimeException(e);
        }
        System.out.println("Spiel konstruktor Ende");
        // The game is exported before it is stored and bound, and clients look it up by its UUID
        // string.
        ServerGameInterface gamestub = (ServerGameInterface) UnicastRemoteObject.exportObject(game, 0);
        games.put(uuid, game);
        reg.rebind(uuid.toString(), gamestub);
        System.out.println("F\u00fcge Spiel hinzu "+gamestub);
        // The thread only runs GameServer.run.
        Thread thread = new Thread(game);
        thread.start();
        System.out.println("Spiel gestartet");
        updateClients();
        // Returning an exported remote object makes RMI send its stub to the caller.
        return game;
    }

    private void updateClients() {
        allPlayersOfAllGames.forEach(player -> {
            try {
                player.getUpdate(games.values().stream().toList());
            } catch (RemoteException e) {
                // A client that cannot be reached any more is dropped, the others still get the update
                allPlayersOfAllGames.remove(player);
            }
        });
    }

    @Override
    public HashMap<UUID, ServerGameInterface> sendGames() throws RemoteException {
        HashMap<UUID, ServerGameInterface> availableGames = new HashMap<>();
        // Only games whose connected count is below their maximum are offered, and a failing check
        // is rethrown unchecked.
        games.forEach((id, game) -> {
            try {
                if (game.hasSpaceForPlayers()) {
                    availableGames.put(id, game);
                }
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        });
        return availableGames;
    }

    @Override
    public void registerClients(ClientInterface client) throws RemoteException {
        allPlayersOfAllGames.add(client);
    }

    void checkForEmptyGames() {
        // ConcurrentHashMap's key-set iterator supports remove, so games can drop out during the
        // loop.
        Iterator<UUID> iterator = games.keySet().iterator();
        while (iterator.hasNext()) {
            UUID uuid = iterator.next();
            try {
                if (games.get(uuid).isEmpty()) {
                    // The empty game is no longer reachable through the registry
                    reg.unbind(uuid.toString());
                    // Passing true unexports the game even while calls are still running.
                    UnicastRemoteObject.unexportObject(games.get(uuid), true);
                    iterator.remove();
                }
            } catch (RemoteException | NotBoundException e) {
                throw new RuntimeException(e);
            }
        }
        // Clients receive the list even when no game was removed.
        updateClients();
    }
}
