/*
 * Holds one game's lobby state: a name, a fixed number of player slots, chat messages, the local
 * player's ID and a status. The constructor fills every slot with a dummy Player up front and
 * marks only slot 0, the host, as real. Because of this, the list size stays at maxPlayerCount,
 * and getJoinedPlayers counts non-dummy slots rather than list entries. Players and chat use
 * JavaFX observable lists, so listeners registered on them see each add.
 */
package hof.university.de.GameElements;

import hof.university.de.gui.Message;
import hof.university.de.gui.Settings;
import hof.university.de.staticElements.GameStatus;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Information about a game.
 */
public class Game {
    private String name;
    private ObservableList<Player> players;
    private ObservableList<Message> chatMessages;
    private int maxPlayerCount;
    /**
     * Stays 0, the Java default, until setMyID is called; gameStatus likewise stays null until it
     * is set.
     */
    private int myID;
    private GameStatus gameStatus;

    public Game(String name, int maxPlayerCount) {
        this.name = name;
        this.maxPlayerCount = maxPlayerCount;
        this.players = FXCollections.observableArrayList();
        // Slot i gets the name "Spieler i+1", ID i and the i-th entry of
        // Settings.getPlayerColors(), so that source needs an entry for every index below
        // maxPlayerCount. With 4 slots this gives "Spieler 1" to "Spieler 4" with IDs 0 to 3.
        for(int i = 0; i < maxPlayerCount; i++)
            this.players.add(new Player("Spieler " + (i + 1), Settings.getPlayerColors().get(i), i));
        // Needs maxPlayerCount of at least 1; with 0 the list is empty and get(0) throws.
        this.players.get(0).setDummy(false); // First player is host.
        this.chatMessages = FXCollections.observableArrayList();
    }

    public GameStatus getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(GameStatus gameStatus) {
        this.gameStatus = gameStatus;
    }

    public int getMyID() {
        return myID;
    }

    public void setMyID(int myID) {
        this.myID = myID;
    }

    public ObservableList<Message> getChatMessages() {
        return chatMessages;
    }

    public void setChatMessages(ObservableList<Message> chatMessages) {
        this.chatMessages = chatMessages;
    }

    public void addChatMessage(Message chatMessage) {
        this.chatMessages.add(chatMessage);
    }

    /**
     * Returns the number of players who have already joined the game. Dummy pseudo-players are ignored.
     * @return Number of joined players.
     */
    public int getJoinedPlayers() {
        // With 4 slots where only the host and one other are non-dummy, this returns 2.
        return (int) this.players.stream().filter(obj -> !obj.isDummy()).count();
    }

    public Player getHostPlayer() {
        return this.players.get(0);
    }

    public int getMaxPlayerCount() {
        return maxPlayerCount;
    }

    public void setMaxPlayerCount(int maxPlayerCount) {
        // Only the number changes; the players list keeps the size it was built with.
        this.maxPlayerCount = maxPlayerCount;
    }

    public ObservableList<Player> getPlayers() {
        return players;
    }

    public void setPlayers(ObservableList<Player> players) {
        this.players = players;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
