/*
 * Remote callbacks on a client's game, covering game status, the active player, board builds,
 * dice, trades, resource changes, chat, awards and the winner. The build, alien, devcard and
 * spacecowboy methods have the same parameters as their counterparts on ServerGameInterface. Each
 * method declares RemoteException except startGame, which declares IOException.
 */
package hof.university.de.interfaces;

import hof.university.de.gui.Player;
import hof.university.de.gui.ResourceChange;
import hof.university.de.gui.Trade;
import hof.university.de.staticElements.GameStatus;
import hof.university.de.staticElements.TileType;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Remote interface of a client's game, through which the server passes on every change.
 */
public interface ClientGameInterface extends Remote {

    void setGameStatus(GameStatus gameStatus) throws RemoteException;

    void setActivePlayerID(int activePlayerID) throws RemoteException;

    int getMaxPlayerCount() throws RemoteException;

    ArrayList<Player> getPlayersForServer() throws RemoteException;

    void updatePlayer(Player player) throws RemoteException;

    String getName() throws RemoteException;

    void changeResources(List<ResourceChange> changes) throws RemoteException;

    /**
     * Gives the client a ServerGameInterface, through which it reaches the server-side build, dice
     * and trade methods.
     */
    void setConnectionToServer(ServerGameInterface game) throws RemoteException;

    void receiveMessage(String message, Player sender) throws RemoteException;

    void updateOfPlayer() throws RemoteException;

    void getUpdateOfPlayer(Player playerToUpdate) throws RemoteException;

    int getId() throws RemoteException;

    /**
     * Declares IOException, the superclass of RemoteException, so an implementation may also throw
     * other I/O failures here.
     */
    void startGame() throws IOException;

    void buildStreet(String edgeID, int playerID, boolean free) throws RemoteException;

    void buildVillage(String nodeID, int playerID) throws RemoteException;

    void buildCity(String nodeID, int playerID) throws RemoteException;

    void buildDome(String tileID, TileType tileType, int playerID) throws RemoteException;

    void setAliens(String id, int playerID) throws RemoteException;

    /**
     * The two dice arrive as separate values, not as their sum.
     */
    void getDiceRoll(int firstDice, int secondDice) throws RemoteException;

    void getTrade(Trade trade) throws RemoteException;

    void finishedAlienInvasion() throws RemoteException;

    void showAnnouncement(String text, Player player) throws RemoteException;

    void increaseSpacecowboys(Player player) throws RemoteException;

    void buildDevcard(Player player) throws RemoteException;

    void playDevcard(Player player) throws RemoteException;

    void receiveWinner(int playerID) throws RemoteException;
}
