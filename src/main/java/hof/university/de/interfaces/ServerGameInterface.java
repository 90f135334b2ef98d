/*
 * One game hosted on the server and reached over RMI. Clients join with enterGame, which returns
 * an int. They register their ClientGameInterface by id through setLocalInterface and leave with
 * removePlayer. Lobby queries report the name, host, joined and maximum player counts, the victory
 * target, and whether seats are free. The build, alien, devcard, spacecowboy and winner methods
 * share their parameters with ClientGameInterface. The tile-type and number maps let every client
 * lay out the same board.
 */
package hof.university.de.interfaces;

import hof.university.de.gui.Player;
import hof.university.de.gui.ResourceChange;
import hof.university.de.gui.Trade;
import hof.university.de.staticElements.Devcard;
import hof.university.de.staticElements.TileType;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Remote interface of one game on the server, bound under its UUID.
 */
public interface ServerGameInterface extends Remote {

    void sendPlayerUpdate(ClientGameInterface source, Player player) throws RemoteException;

    int enterGame(ClientGameInterface clientGameInterface) throws RemoteException;

    void updatePlayer(Player player) throws RemoteException;

    void removePlayer(int id) throws RemoteException;

    String getName() throws RemoteException;

    String getHostPlayerName() throws RemoteException;

    int getJoinedPlayers() throws RemoteException;

    void sendMessages(String message, Player sender) throws RemoteException;

    void setLocalInterface(int id, ClientGameInterface clientGameInterface) throws RemoteException;

    UUID getId() throws RemoteException;

    List<Player> getPlayerFX() throws RemoteException;

    int getMaxAmountOfPlayer() throws RemoteException;

    int getVictoryPoints() throws RemoteException;

    boolean hasSpaceForPlayers() throws RemoteException;

    void startGame() throws IOException;

    void stateReady() throws RemoteException;

    void buildStreet(String edgeID, int playerID, boolean free) throws RemoteException;

    void buildVillage(String nodeID, int playerID) throws RemoteException;

    void buildCity(String nodeID, int playerID) throws RemoteException;

    void buildDome(String tileID, TileType tileType, int playerID) throws RemoteException;

    void buildDevcard(Player player) throws RemoteException;

    void setAliens(String id, int playerID) throws RemoteException;

    void nextTurn() throws RemoteException;

    void rollDice() throws RemoteException;

    void receiveTrade(Trade trade) throws RemoteException;

    /**
     * The tests grant resources through this with a one-element list holding a positive amount.
     */
    void sendResourceChanges(List<ResourceChange> changes) throws RemoteException;

    /**
     * Tests fill the game's devcards list with a single kind before calling this, and then expect
     * that kind back.
     */
    Devcard getRandomDevcard() throws RemoteException;

    void sendAnnouncement(String text, Player player) throws RemoteException;

    void increaseSpacecowboys(Player player) throws RemoteException;

    void playDevcard(Player player) throws RemoteException;

    void sendWinner(int playerID) throws RemoteException;

    /**
     * Keyed by tile id as the board uses it; GameControllerTest compares each client's tiles
     * against this map and getNumbersForAll.
     */
    HashMap<String, TileType> getTileTypesForAll() throws RemoteException;

    HashMap<String, Integer> getNumbersForAll() throws RemoteException;

    boolean isEmpty() throws RemoteException;
}
