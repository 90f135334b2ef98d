/*
 * Client-side mirror of one game, exported over RMI so the server can call back into it. The
 * server pushes turn changes, builds, dice rolls, trades, chat and lobby updates through the
 * ClientGameInterface methods. Each callback replays the event onto the shared players and
 * messages lists and the GUI controllers, on the JavaFX thread via Platform.runLater. Most build
 * and event callbacks skip events whose player ID equals myID, because the local client has
 * already applied its own action before the server echoes it. Player IDs double as indices into
 * players, and the controllers and server connection must be set before the callbacks that use
 * them arrive.
 */
package hof.university.de.client;

import hof.university.de.gui.Message;
import hof.university.de.gui.Player;
import hof.university.de.gui.ResourceChange;
import hof.university.de.gui.Settings;
import hof.university.de.gui.Trade;
import hof.university.de.gui.controller.GameBoardController;
import hof.university.de.gui.controller.GameController;
import hof.university.de.gui.controller.LobbyController;
import hof.university.de.gui.controller.PlayerFieldController;
import hof.university.de.gui.controller.ResourcebarController;
import hof.university.de.interfaces.ClientGameInterface;
import hof.university.de.interfaces.ServerGameInterface;
import hof.university.de.staticElements.Building;
import hof.university.de.staticElements.Devcard;
import hof.university.de.staticElements.GameStatus;
import hof.university.de.staticElements.PlayerStatus;
import hof.university.de.staticElements.TileType;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * For every choice the client makes, e.g. building a village
 * gather the information, update the own gameboard and send the necessary requirements to the
 * server, so the server can update the gameboard as well.
 */
public class ClientGame extends UnicastRemoteObject implements ClientGameInterface {

    private String name;
    /**
     * Indexed by player ID: getLocalPlayer, getActivePlayer and getPlayerByID all read it with
     * get(id), so entries must stay in ID order or those lookups return the wrong player or throw.
     */
    private ObservableList<Player> players;
    private ObservableList<Message> messages;
    private int maxPlayerCount;
    /**
     * This client's own player ID, compared against incoming player IDs to drop echoes of local
     * actions; stays 0 until setMyID is called.
     */
    private int myID;
    private int activePlayerID;
    /**
     * Both constructors set this to -1, meaning nobody holds the title yet; the same holds for
     * highestSpacecowboysPlayerID below.
     */
    private int longestStreetPlayerID;
    private int highestSpacecowboysPlayerID;
    /**
     * Remote game on the server, null until setConnectionToServer, so addChatMessage,
     * updateOfPlayer and checkVictoryPoints need that call first.
     */
    private ServerGameInterface serverGameInterface;
    private LobbyController lobbyController;
    private GameBoardController gameBoardController;
    private GameController gameController;

    private PlayerFieldController playerFieldController;

    private ResourcebarController resourcebarController;
    /**
     * Null until startGame or setGameStatus assigns it; setActivePlayerID branches on it.
     */
    private GameStatus gameStatus;
    private int victoryPoints;
    private String alienID;

    public ServerGameInterface getServerGameInterface() {
        return serverGameInterface;
    }

    public void setLobbyController(LobbyController lobbyController) {
        this.lobbyController = lobbyController;
    }

    public void setGameBoardController(GameBoardController gameBoardController) {
        this.gameBoardController = gameBoardController;
    }

    public void setGameController(GameController gameController) {
        this.gameController = gameController;
    }

    public void setPlayerFieldController(PlayerFieldController playerFieldController) {
        this.playerFieldController = playerFieldController;
    }

    public void setResourcebarController(ResourcebarController resourcebarController) {
        this.resourcebarController = resourcebarController;
    }

    public Player getLocalPlayer() {
        return players.get(myID);
    }

    public Player getActivePlayer() {
        return players.get(activePlayerID);
    }

    /**
     * Host-side constructor: fills every seat with a numbered placeholder player whose color is
     * taken from the settings palette at the same index, then clears the dummy flag on seat 0, the
     * seat getHostPlayer returns. The palette must hold at least maxPlayerCount colors, or get(i)
     * throws.
     */
    public ClientGame(String name, int maxPlayerCount,int victoryPoints) throws RemoteException {
        this.name = name;
        this.maxPlayerCount = maxPlayerCount;
        this.longestStreetPlayerID = -1;
        this.highestSpacecowboysPlayerID = -1;
        this.victoryPoints = victoryPoints;
        players = FXCollections.observableArrayList();
        messages = FXCollections.observableArrayList();
        for (int i = 0; i < maxPlayerCount; i++)
            players.add(new Player("Spieler " + (i + 1), Settings.getPlayerColors().get(i), i));
        players.get(0).setDummy(false);
    }

    /**
     * Joining constructor: copies name, capacity, target score and the current player list from
     * the selected remote game; each of these is a remote call that can throw RemoteException.
     */
    public ClientGame (ServerGameInterface selectedGame) throws RemoteException {
        this.name = selectedGame.getName();
        this.maxPlayerCount = selectedGame.getMaxAmountOfPlayer();
        this.longestStreetPlayerID = -1;
        this.highestSpacecowboysPlayerID = -1;
        this.victoryPoints = selectedGame.getVictoryPoints();
        this.players = FXCollections.observableArrayList();
        this.messages = FXCollections.observableArrayList();

        players.addAll(selectedGame.getPlayerFX());

    }

    public int getVictoryPoints() {
        return victoryPoints;
    }

    public void setVictoryPoints(int victoryPoints) {
        this.victoryPoints = victoryPoints;
    }

    public GameStatus getGameStatus() {
        return gameStatus;
    }


    @Override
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
        return messages;
    }

    /**
     * Despite the name, this appends one message instead of replacing the list.
     */
    public void setChatMessages(Message messages) {
        this.messages.add(messages);
    }

    /**
     * Adds the message locally first, then forwards it; receiveMessage skips messages whose sender
     * is this client, so the sender does not see it twice. A failed remote call is rethrown
     * unchecked.
     */
    public void addChatMessage(Message message) {
        messages.add(message);
        try {
            serverGameInterface.sendMessages(message.getMessage(), message.getSender());
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public int getLongestStreetPlayerID() {
        return longestStreetPlayerID;
    }

    public void setLongestStreetPlayerID(int longestStreetPlayerID) {
        this.longestStreetPlayerID = longestStreetPlayerID;
    }

    public int getHighestSpacecowboysPlayerID() {
        return highestSpacecowboysPlayerID;
    }

    public void setHighestSpacecowboysPlayerID(int highestSpacecowboysPlayerID) {
        this.highestSpacecowboysPlayerID = highestSpacecowboysPlayerID;
    }

    public String getAlienID() {
        return alienID;
    }

    public void setAlienID(String alienID) {
        this.alienID = alienID;
    }

    public int getActivePlayerID() {
        return activePlayerID;
    }

    @Override
    public void setActivePlayerID(int activePlayerID) {
        // The field is set at once, while all GUI work is queued with runLater because RMI
        // callbacks arrive off the JavaFX thread.
        this.activePlayerID = activePlayerID;
        System.out.println("New activePlayer is " + activePlayerID);
        System.out.println("Gamestatus: " + gameStatus);
        Platform.runLater(() -> {
            gameController.setPlayerTurnSymbol();
            if (activePlayerID == myID) {
                gameController.updateBuildButtons();
                gameController.showAnnouncement("Du bist an der Reihe", Settings.getColor(getLocalPlayer().getColor()));
                // In both starting phases the local player must place a free village, so the
                // status is set and valid spots are highlighted; in PLAYING the turn begins with a
                // required dice roll; any other status only refreshes buttons.
                switch (gameStatus) {
                    case STARTING_PHASE_ONE, STARTING_PHASE_TWO -> {
                        getLocalPlayer().setPlayerStatus(PlayerStatus.SET_FREE_VILLAGE);
                        gameBoardController.showPossibleVillageLocations();
                    }
                    case PLAYING -> {
                        gameController.setTextStartingLabel("Bitte Würfeln!");
                        getLocalPlayer().startTurn();
                        getLocalPlayer().setPlayerStatus(PlayerStatus.DICE);
                    }
                    default -> {
                    }
                }
            } else {
                // Another player's turn only shows an announcement in that player's color.
                String text  = getPlayerByID(activePlayerID).getName() + " ist an der Reihe";
                gameController.showAnnouncement(text, Settings.getColor(getActivePlayer().getColor()));
            }
            // Runs in both branches, after any status change above, so the large buttons match the
            // new state.
            gameController.updateBigButtons();
        });
    }

    public int getJoinedPlayers() {
        // Counts seats whose dummy flag is cleared; for example, four seats with two dummies give
        // 2.
        return (int) players.stream().filter(obj -> !obj.isDummy()).count();
    }

    public Player getHostPlayer() {
        return players.get(0);
    }

    @Override
    public int getMaxPlayerCount() {
        return maxPlayerCount;
    }

    @Override
    public ArrayList<Player> getPlayersForServer() throws RemoteException {
        // Returns a plain ArrayList copy of the observable list.
        return new ArrayList<>(players);
    }

    /**
     * Update a Player, if another player changes something during the lobby phase
     */
    @Override
    public void updatePlayer(Player player) {
        System.out.println("Updating Playerlist!");
        // Own updates are skipped because they are already applied locally; for others the entry
        // is updated in place, the lobby list redrawn and the start button state rechecked.
        Platform.runLater(()->{
            if (player.getPlayerID() != myID) {
                getPlayerByID(player.getPlayerID()).updatePlayer(player);
                lobbyController.listview_playerLobby.refresh();
                lobbyController.toggleStartButton();
            }
        });
    }

    public Player getPlayerByID(int id) {
        return players.get(id);
    }

    public void setMaxPlayerCount(int maxPlayerCount) {
        this.maxPlayerCount = maxPlayerCount;
    }

    public ObservableList<Player> getPlayers() {
        return players;
    }

    public void setPlayers(ObservableList<Player> players) {
        this.players = players;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Builds a roll's yield from this client's board copy. Every tile with the rolled number, no
     * thief and a type other than ABYSS pays its resource to each owned node: 1 for a village, 2
     * for a city. Changes are merged per player and resource; a village and a city of one player
     * on two matching tiles of the same resource give a single change of 3.
     */
    public List<ResourceChange> getResourcesForDiceRoll(int number) {
        List<ResourceChange> resourceList = new ArrayList<>();
        for (hof.university.de.gui.Tile tile : gameBoardController.getAllTiles().values()) {
            if (tile.getNumber() == number && !tile.hasThief() && tile.getType() != TileType.ABYSS) {
                for (hof.university.de.gui.Node node : tile.getNodes().values()) {
                    if (node.hasOwner()) {
                        boolean exists = false;
                        for (ResourceChange change : resourceList) {
                            // Linear search for an entry with the same player and resource; when
                            // found it is incremented and no new entry is created.
                            if (change.getPlayer().getPlayerID() == node.getOwner().getPlayerID() && change.getResource() == tile.getResource()) {
                                if (node.getBuilding() == Building.VILLAGE) {
                                    change.setAmount(change.getAmount() + 1);
                                }
                                if (node.getBuilding() == Building.CITY) {
                                    change.setAmount(change.getAmount() + 2);
                                }
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            ResourceChange change = new ResourceChange(node.getOwner(), tile.getResource());
                            if (node.getBuilding() == Building.VILLAGE) {
                                change.setAmount(1);
                            }
                            if (node.getBuilding() == Building.CITY) {
                                change.setAmount(2);
                            }
                            resourceList.add(change);
                        }
                    }
                }
            }
        }
        return resourceList;
    }

    @Override
    public void changeResources(List<ResourceChange> changes) {
        Platform.runLater(() -> {
            if (!changes.isEmpty()) {
                System.out.println("Changing Resources:");
                List<Integer> animationIndices = new ArrayList<>(Collections.nCopies(4, 0));
                for (ResourceChange change : changes) {
                    if (change.getAmount() == 0)
                        continue;
                    // Looks the player up in the local list by ID instead of using the object
                    // inside the change, so the entry the GUI shows is the one that is updated.
                    Player player = getPlayerByID(change.getPlayer().getPlayerID());
                    gameController.resourceAnimation(change.getResource(), change.getPlayer().getPlayerID(), change.getAmount(), animationIndices.get(change.getPlayer().getPlayerID()));
                    animationIndices.set(change.getPlayer().getPlayerID(), animationIndices.get(change.getPlayer().getPlayerID()) + 1);
                    System.out.println("Player: " + change.getPlayer().getName() + " Resource: " + change.getResource().toString() + " Amount: " + change.getAmount());
                    player.changeResource(change.getResource(), change.getAmount());
                    player.printResources();
                }
                gameController.updateBuildButtons();
            }
        });
    }

    @Override
    public void setConnectionToServer(ServerGameInterface game) {
        this.serverGameInterface = game;
    }

    @Override
    public void receiveMessage(String message, Player sender) throws RemoteException {
        Platform.runLater(()-> {
            if (myID != sender.getPlayerID()) {
                messages.add(new Message(message, sender));
                lobbyController.listview_chatLobby.refresh();
            }
        });
    }

    public void setName(String name) {
        this.name = name;
    }


    @Override
    public void updateOfPlayer() throws RemoteException {
        // Pushes this client's own player entry to the server.
        serverGameInterface.updatePlayer(players.get(getMyID()));
    }

    @Override
    public void getUpdateOfPlayer(Player playerToUpdate) throws RemoteException {
        for(int i = 0; i < players.size(); i++){
            if(players.get(i).getPlayerID() == playerToUpdate.getPlayerID()){
                players.set(i,playerToUpdate);
                return;
            }
            if(players.get(i).isDummy()){
                players.set(i,playerToUpdate);
                return;
            }
        }
    }

    @Override
    public int getId() throws RemoteException {
        return myID;
    }

    @Override
    public void startGame() throws IOException {
        Platform.runLater(() -> {
            // The status is set on the FX thread just before the lobby switches to the game view.
            gameStatus = GameStatus.STARTING;
            try {
                lobbyController.startGame();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Override
    public void buildStreet(String edgeID, int playerID, boolean free) throws RemoteException {
        // Replays other players' street builds on the local board. The controller's
        // RemoteException is rethrown unchecked, since the runnable cannot throw checked
        // exceptions.
        Platform.runLater(() -> {
            if (myID != playerID) {
                try {
                    gameBoardController.buildStreet(edgeID, playerID, free);
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public void buildVillage(String nodeID, int playerID) throws RemoteException {
        Platform.runLater(() -> {
            if (myID != playerID) {
                try {
                    gameBoardController.buildVillage(nodeID, playerID);
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public void buildCity(String nodeID, int playerID) throws RemoteException {
        Platform.runLater(() -> {
            if (myID != playerID) {
                try {
                    gameBoardController.buildCity(nodeID, playerID);
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public void buildDome(String tileID, TileType tileType, int playerID) throws RemoteException {
        // Dome builds of other players are mirrored on the local board.
        Platform.runLater(() -> {
            if (myID != playerID) {
                gameBoardController.buildDome(tileID, tileType, playerID);
            }
        });
    }


    @Override
    public void setAliens(String id, int playerID) throws RemoteException {
        // Alien moves of other players are mirrored on the local board.
        Platform.runLater(() -> {
            if (myID != playerID) {
                gameBoardController.setAliens(id);
            }
        });
    }



    @Override
    public void getDiceRoll(int firstDice, int secondDice) throws RemoteException {
        // A sum of 7 shows the dice and starts the alien invasion instead of the normal dice
        // animation. Every client then computes the yield from its own board copy and applies it.
        // A player who was waiting to roll is moved to IDLE afterwards.
        Platform.runLater(() -> {
            if (firstDice + secondDice == 7) {
                gameController.setDiceRoll(firstDice, secondDice);
                try {
                    gameController.startAlienInvasion();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } else {
                gameController.showDiceAnimation(firstDice, secondDice);
            }
            // changeResources queues its own runLater, so the resource update runs after this
            // block has finished.
            changeResources(this.getResourcesForDiceRoll(firstDice + secondDice));
            if (this.getLocalPlayer().getPlayerStatus() == PlayerStatus.DICE) {
                this.getLocalPlayer().setPlayerStatus(PlayerStatus.IDLE);
                gameController.updateBigButtons();
            }
        });
    }

    @Override
    public void getTrade(Trade trade) throws RemoteException {
        // Completed bank, alien and confirmed trades change resources directly. An initial offer
        // opens the incoming-trade dialog. Counters, acceptances and declines are collected by the
        // controller.
        Platform.runLater(() -> {
            System.out.println("Received a Trade: " + trade.getStatus());
            switch (trade.getStatus()) {
                case BANK, ALIEN, CONFIRMED -> changeResources(trade.getChanges());
                case INITIATE_OFFER -> {
                    try {
                        gameController.openIncomingTrade(trade);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
                case COUNTER, ACCEPTED, DECLINED -> {
                    gameController.collectTrades(trade);
                }
            }
        });
    }


    @Override
    public void finishedAlienInvasion() throws RemoteException {
        Platform.runLater(() -> {
            // After the invasion only the active player is asked to move the aliens, with valid
            // spots highlighted.
            if (activePlayerID == myID) {
                getLocalPlayer().setPlayerStatus(PlayerStatus.SET_ALIENS);
                gameController.updateBigButtons();
                gameController.setTextStartingLabel("Versetze die Aliens!");
                gameBoardController.showPossibleAlienLocations();
            }
        });
    }

    @Override
    public void showAnnouncement(String text, Player player) throws RemoteException {
        Platform.runLater(() -> {
            if (getMyID() != player.getPlayerID())
                gameController.showAnnouncement(text, Settings.getColor(player.getColor()));
        });
    }

    @Override
    public void increaseSpacecowboys(Player player) {
        Platform.runLater(() -> {
            // Other players' spacecowboy counts are mirrored here and the highest holder is
            // rechecked; the local player's increases are not applied by this callback.
            if (getMyID() != player.getPlayerID()) {
                getPlayerByID(player.getPlayerID()).increaseSpacecowboys();
                gameController.checkHighestSpacecowboys();
            }
        });

    }

    @Override
    public void buildDevcard(Player player) {
        Platform.runLater(() -> {
            if (getMyID() != player.getPlayerID()) {
                getPlayerByID(player.getPlayerID()).buildDevcard();
            }
        });

    }

    @Override
    public void playDevcard(Player player) {
        Platform.runLater(() -> {
            if (getMyID() != player.getPlayerID()) {
                getPlayerByID(player.getPlayerID()).playDevcard();
            }
        });

    }

    @Override
    public void receiveWinner(int playerID) {
        // Shown on every client, including the winner's.
        Platform.runLater(() -> gameController.showWinnerWindow(playerID));
    }

    /**
     * Checks if the client won the game
     */
    public void checkVictoryPoints() throws RemoteException {
        // Counts victory point cards plus board points and reports a win as soon as the total
        // reaches the configured target.
        if (Collections.frequency(getLocalPlayer().getDevcards(), Devcard.VICTORYPOINT) + getLocalPlayer().getPoints() >= victoryPoints) {
            // For example, two VICTORYPOINT cards plus 8 board points give 10, which meets a
            // target of 10 and sends this client's ID to the server as winner.
            getServerGameInterface().sendWinner(getMyID());
        }
    }
}
