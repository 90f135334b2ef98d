/*
 * Runs one match on the server side. It keeps each connected client's remote callback, keyed by
 * seat, and a list of seat Player objects whose list position is the player ID, and it relays
 * every game action it receives to all clients. The board's tile types and number chips, and a
 * shuffled development card deck, are drawn once in the constructor so that every client reads the
 * same board. Once stateReady has counted every seat ready, initializeStartingPhase picks the
 * first player. After that, nextTurn asks getNextPlayer for the next seat through two placement
 * passes and then normal play. removePlayer asks StartServer to drop games that have no clients
 * left.
 */
package hof.university.de.server;

import hof.university.de.exceptions.RuleException;
import hof.university.de.gui.Player;
import hof.university.de.gui.ResourceChange;
import hof.university.de.gui.Settings;
import hof.university.de.gui.Trade;
import hof.university.de.interfaces.ClientGameInterface;
import hof.university.de.interfaces.ServerGameInterface;
import hof.university.de.staticElements.Devcard;
import hof.university.de.staticElements.GameStatus;
import hof.university.de.staticElements.TileType;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer implements ServerGameInterface, Runnable {

    // Clients join, leave and are called back on several remote call threads at once
    ConcurrentHashMap<Integer, ClientGameInterface> players;
    /**
     * Holds every seat, including dummies for free seats. updatePlayer writes by getPlayerID as
     * the list index, so a player's ID must equal its position in this list.
     */
    private List<Player> playersView;
    private int maxAmountOfPlayers;
    private int victoryPoints;
    private String name;
    private UUID id;
    private ClientGameInterface host;
    private StartServer startServer;
    private GameStatus gameStatus;
    /**
     * Counts stateReady calls and goes back to 0 once it reaches maxAmountOfPlayers.
     */
    private int readyCounter;
    /**
     * Seat that opens placement and normal play. getNextPlayer compares seats against it to switch
     * phases and count rounds.
     */
    private int startPlayerID;
    private int activePlayerID;
    private List<Devcard> devcards;
    /**
     * Stays 0 in the lobby and placement phases, becomes 1 when normal play begins, and rises each
     * time the turn wraps back to the start player.
     */
    private int currentRound;

    public GameServer(UUID id, String name, int maxAmountOfPlayers, int victoryPoints, ClientGameInterface firstPlayer, StartServer startServer) throws RemoteException, RuleException {
        this.players = new ConcurrentHashMap<>();
        this.playersView = new ArrayList<>();
        this.id = id;
        this.name = name;
        this.maxAmountOfPlayers = maxAmountOfPlayers;
        this.victoryPoints = victoryPoints;
        // The creating client takes seat 0, which getHostPlayerName reads as the host.
        this.players.put(0, firstPlayer);
        this.host = firstPlayer;
        // The seat list comes from the first client, dummies included, so enterGame can later fill
        // the free seats.
        this.playersView.addAll(firstPlayer.getPlayersForServer());
        // The board is drawn once here, and clients fetch it through getTileTypesForAll and
        // getNumbersForAll.
        setTypeAndNumberOfTiles();
        this.startServer = startServer;
        this.readyCounter = 0;
        this.gameStatus = GameStatus.LOBBY;
        this.currentRound = 0;
        setDevcards();
    }

    /**
     * Builds the deck from the counts in Settings and shuffles it once. getRandomDevcard then
     * removes cards, so the deck shrinks for the rest of the game.
     */
    private void setDevcards() {
        devcards = new ArrayList<>();
        for (int i = 0; i < Settings.AMOUNT_INVENTION; i++) {
            devcards.add(Devcard.INVENTION);
        }
        for (int i = 0; i < Settings.AMOUNT_SPACECOWBOYS; i++) {
            devcards.add(Devcard.SPACECOWBOY);
        }
        for (int i = 0; i < Settings.AMOUNT_MONOPOL; i++) {
            devcards.add(Devcard.MONOPOL);
        }
        for (int i = 0; i < Settings.AMOUNT_STREETBUILDING; i++) {
            devcards.add(Devcard.STREETBUILDING);
        }
        for (int i = 0; i < Settings.AMOUNT_VICTORYPOINTS; i++) {
            devcards.add(Devcard.VICTORYPOINT);
        }
        Collections.shuffle(devcards);
    }

    @Override
    public void sendPlayerUpdate(ClientGameInterface source, Player player) throws RemoteException {
        System.out.println("Updating Playerlist!");

        // Every client receives the new state, including the one that sent the change.
        for (ClientGameInterface game: players.values()) {
            System.out.println("Current: "+game);
            System.out.println("Sending infos to player: "+game);
            game.updatePlayer(player);
        }
    }

    @Override
    public int enterGame(ClientGameInterface clientGameInterface) throws RemoteException {
        // The first dummy seat in list order goes to the newcomer. For example, with seats 0 and 1
        // taken and seats 2 and 3 dummies, the joining client gets ID 2. The method returns -1
        // when no dummy seat remains.
        for (Player player: playersView) {
            if (player.isDummy()) {
                players.put(player.getPlayerID(), clientGameInterface);
                player.setDummy(false);
                System.out.println("F\u00fcge Spieler hinzu!");
                sendPlayerUpdate(clientGameInterface, player);
                return player.getPlayerID();
            }
        }
        return -1;
    }

    @Override
    public void updatePlayer(Player player) throws RemoteException {
        System.out.println("Updating Player "+player);
        // Replaces the seat at index getPlayerID, then sends the change to all clients.
        playersView.set(player.getPlayerID(), player);

        sendPlayerUpdate(players.get(player.getPlayerID()), player);
    }

    @Override
    public void removePlayer(int id) throws RemoteException {
        // The seat stays in playersView but is reset to a dummy with its default color and name,
        // so id 2 becomes "Spieler 3", and enterGame can hand it to a new client.
        players.remove(id);
        Player player = playersView.get(id);
        player.setReady(false);
        player.setDummy(true);
        player.setColor(Settings.getPlayerColors().get(id));
        player.setName("Spieler " + (id + 1));
        this.updatePlayer(player);
        // Now that the client map is smaller, StartServer may unbind and unexport this game if no
        // client is left.
        startServer.checkForEmptyGames();
    }

    @Override
    public String getName() throws RemoteException {
        return name;
    }

    @Override
    public String getHostPlayerName() {
        return playersView.get(0).getName();
    }

    @Override
    public int getJoinedPlayers() {
        return players.size();
    }

    @Override
    public void sendMessages(String message, Player sender) throws RemoteException {
        players.forEach((id, player) -> {
            try {
                // The sender is skipped. A RemoteException from any client is rethrown unchecked,
                // which ends forEach, so clients not yet visited in that pass get no message.
                if (id != sender.getPlayerID()) {
                    player.receiveMessage(message, sender);
                }
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Override
    public void setLocalInterface(int id, ClientGameInterface clientGameInterface) throws RemoteException {
        // Replace with an expected old value succeeds only if the seat still maps to the interface
        // read just before.
        players.replace(id, players.get(id), clientGameInterface);
    }

    @Override
    public UUID getId() throws RemoteException {
        return id;
    }

    @Override
    public List<Player> getPlayerFX() throws RemoteException {
        return playersView;
    }

    @Override
    public int getMaxAmountOfPlayer() throws RemoteException {
        return maxAmountOfPlayers;
    }

    @Override
    public int getVictoryPoints() throws RemoteException {
        return victoryPoints;
    }

    @Override
    public boolean hasSpaceForPlayers() throws RemoteException {
        // Counts connected clients, not seats. For example, 3 connected out of 4 gives true.
        return players.size() < maxAmountOfPlayers;
    }

    @Override
    public void startGame() throws IOException {
        // Only marks the game as STARTING. Placement begins later, once every seat has reported
        // ready through stateReady.
        this.gameStatus = GameStatus.STARTING;
        for (ClientGameInterface game : players.values()) {
            game.startGame();
        }
    }

    @Override
    public synchronized void stateReady() throws RemoteException {
        this.readyCounter++;
        System.out.println("Spieler bereit: "+this.readyCounter);
        // Fires only when the count equals the seat total, for example 4 of 4. During PLAYING the
        // same counter gathers acknowledgements after an alien invasion instead of starting
        // placement.
        if (this.readyCounter == maxAmountOfPlayers) {
            if (gameStatus == GameStatus.PLAYING) {
                for (ClientGameInterface game: players.values()) {
                    game.finishedAlienInvasion();
                }
            } else {
                this.initializeStartingPhase();
            }
            this.readyCounter = 0;
        }
    }

    @Override
    public void buildStreet(String edgeID, int playerID, boolean free) throws RemoteException {
        for (ClientGameInterface game : players.values()) {
            game.buildStreet(edgeID, playerID,free);
        }
    }

    @Override
    public void buildVillage(String nodeID, int playerID) throws RemoteException {
        for (ClientGameInterface game : players.values()) {
            game.buildVillage(nodeID, playerID);
        }
    }

    @Override
    public void buildCity(String nodeID, int playerID) throws RemoteException {
        for (ClientGameInterface game : players.values()) {
            game.buildCity(nodeID, playerID);
        }
    }

    @Override
    public void buildDome(String tileID, TileType tileType, int playerID) throws RemoteException {
        for (ClientGameInterface game : players.values()) {
            game.buildDome(tileID, tileType,playerID);
        }
    }

    @Override
    public void buildDevcard(Player player) throws RemoteException {
        for (ClientGameInterface game : players.values()) {
            game.buildDevcard(player);
        }
    }

    @Override
    public void setAliens(String id, int playerID) throws RemoteException {
        for (ClientGameInterface game : players.values()) {
            game.setAliens(id,playerID);
        }
    }

    @Override
    public void nextTurn() throws RemoteException {
        // getNextPlayer may change gameStatus and broadcast it before clients receive the new
        // active ID.
        activePlayerID = getNextPlayer();
        for (ClientGameInterface game : players.values()) {
            game.setActivePlayerID(activePlayerID);
        }
    }

    @Override
    public void rollDice() throws RemoteException {
        Random random = new Random();
        // nextInt(6)+1 gives 1 to 6 for each die. The pair is drawn once and sent unchanged, so
        // all clients see the same roll.
        int firstDice = random.nextInt(6) + 1;
        int secondDice = random.nextInt(6) + 1;
        for (ClientGameInterface game : players.values()) {
            game.getDiceRoll(firstDice, secondDice);
        }
    }

    @Override
    public void receiveTrade(Trade trade) throws RemoteException {
        for (ClientGameInterface game : players.values()) {
            game.getTrade(trade);
        }
    }

    @Override
    public void sendResourceChanges(List<ResourceChange> changes) throws RemoteException {
        for (ClientGameInterface game : players.values()) {
            game.changeResources(changes);
        }
    }

    @Override
    public Devcard getRandomDevcard() {
        Random random = new Random();
        // Takes a random index from the remaining deck. An empty deck makes nextInt(0) throw
        // IllegalArgumentException.
        return devcards.remove(random.nextInt(devcards.size()));
    }

    @Override
    public void sendAnnouncement(String text, Player player) throws RemoteException {
        for (ClientGameInterface game : players.values()) {
            game.showAnnouncement(text, player);
        }
    }

    @Override
    public void increaseSpacecowboys(Player player) throws RemoteException {
        for (ClientGameInterface game : players.values()) {
            game.increaseSpacecowboys(player);
        }
    }

    @Override
    public void playDevcard(Player player) throws RemoteException {
        for (ClientGameInterface game : players.values()) {
            game.playDevcard(player);
        }
    }

    @Override
    public void sendWinner(int playerID) throws RemoteException {
        for (ClientGameInterface game : players.values()) {
            game.receiveWinner(playerID);
        }
    }

    public void initializeStartingPhase() throws RemoteException {
        System.out.println("Initialisiere Startphase!");
        this.gameStatus = GameStatus.STARTING_PHASE_ONE;
        // Picks any of the maxAmountOfPlayers seats, from 0 to max-1.
        this.startPlayerID = getRandomStartingPlayer();
        this.activePlayerID = startPlayerID;
        for (ClientGameInterface game: players.values()) {
            game.setGameStatus(gameStatus);
            game.setActivePlayerID(activePlayerID);
        }
    }

    public int getRandomStartingPlayer() {
        Random random = new Random();

        return random.nextInt(maxAmountOfPlayers);
    }

    public void sendCurrentGameStatus() throws RemoteException {
        for (ClientGameInterface game : players.values()) {
            game.setGameStatus(gameStatus);
        }
    }

    public int getNextPlayer() throws RemoteException {
        int newActivePlayerID;
        switch (gameStatus) {
            // Forward pass. With 4 seats and start player 2, turns go 2, 3, 0, 1. When the next
            // seat would be 2 again, the phase switches to two and seat 1 keeps the turn for a
            // second placement.
            case STARTING_PHASE_ONE:
                //Hochzählen
                newActivePlayerID = activePlayerID + 1;

                if (newActivePlayerID >= maxAmountOfPlayers) {
                    newActivePlayerID = 0;
                }
                if (newActivePlayerID == startPlayerID) {
                    gameStatus = GameStatus.STARTING_PHASE_TWO;
                    sendCurrentGameStatus();
                    return activePlayerID;
                }

                return newActivePlayerID;
            // Backward pass. Continuing the example, turns go 1, 0, 3, 2. Reaching the start
            // player sets FINISHED without broadcasting it.
            case STARTING_PHASE_TWO:
                //Runterzählen
                newActivePlayerID = activePlayerID - 1;

                if (newActivePlayerID < 0) {
                    newActivePlayerID = maxAmountOfPlayers - 1;
                }
                if (newActivePlayerID == startPlayerID) {
                    gameStatus = GameStatus.STARTING_PHASE_FINISHED;
                }

                return newActivePlayerID;
            // The call after the start player's backward-pass turn begins normal play at round 1
            // with the start player again.
            case STARTING_PHASE_FINISHED:
                this.gameStatus = GameStatus.PLAYING;
                sendCurrentGameStatus();
                this.currentRound = 1;
                return startPlayerID;
            case PLAYING:
                //Hochzählen
                newActivePlayerID = activePlayerID + 1;

                if (newActivePlayerID >= maxAmountOfPlayers) {
                    newActivePlayerID = 0;
                }
                // Wrapping back to the start player counts a new round. With start player 2, the
                // moves 3, 0, 1 and then 2 raise the round by one.
                if (newActivePlayerID == startPlayerID) {
                    currentRound++;
                }

                return newActivePlayerID;
        }
        // Reached only for statuses not handled above, such as LOBBY or STARTING.
        return 0;
    }

    @Override
    public void run() {

    }

    /**
     * Nineteen board tile IDs, matching the quotas 4 + 10 + 4 + 1 = 19 set in
     * setTypeAndNumberOfTiles.
     */
    public String[] tiles = new String[] { "hex_01", "hex_02", "hex_03", "hex_04", "hex_05", "hex_06",
        "hex_07", "hex_08", "hex_09", "hex_10", "hex_11", "hex_12", "hex_13",
        "hex_14", "hex_15", "hex_16", "hex_17", "hex_18", "hex_19" };

    private int amount_oxide;
    private int amount_sand;
    private int amount_stones;
    private int amount_abyss;

    /**
     * Each counter rises on every draw of its type, even after the quota is full. A type is
     * accepted only while its count before the increment is below the matching amount.
     */
    private int drawn_oxide;
    private int drawn_sand;
    private int drawn_stones;
    private int drawn_abyss;

    /**
     * Maps tile ID to type and tile ID to chip number. The abyss tile never gets an entry in
     * numberToTile.
     */
    private HashMap<String, TileType> typeToTile;
    private HashMap<String, Integer> numberToTile;

    private void setTypeAndNumberOfTiles() throws RuleException {
        this.amount_oxide = 4;
        this.amount_sand = 10;
        this.amount_stones = 4;
        this.amount_abyss = 1;
        this.drawn_oxide = 0;
        this.drawn_sand = 0;
        this.drawn_stones = 0;
        this.drawn_abyss = 0;
        this.typeToTile = new HashMap<>();
        this.numberToTile = new HashMap<>();
        for (String tile : tiles) {
            TileType type = getRandomTileType();
            typeToTile.put(tile, type);
            // The abyss gets no number, which leaves 18 numbered tiles for the 18 values in
            // numbersList, so each value is used exactly once.
            if (type == TileType.ABYSS)
                continue;
            numberToTile.put(tile, getRandomTileNumber());
        }
    }

    /**
     * Holds 18 chips with no 7. Field initializers run before the constructor body, so this list
     * is already filled when setTypeAndNumberOfTiles draws from it.
     */
    private final ArrayList<Integer> numbersList = new ArrayList<>(Arrays.asList(2, 3, 3, 4, 4,
            5, 5, 6, 6, 8, 8, 9,
            9, 10, 10, 11, 11, 12));

    // Draws random types until one is found whose quota is not yet used up
    public TileType getRandomTileType() {
        int rnd;
        while (true) {
            // Rounding Math.random()*18 yields 0 to 18, where 0 and 18 each get half the chance of
            // the inner values. Values 0-3 mean oxide, 4-13 sand, 14-17 stones and 18 abyss. The
            // loop keeps drawing until the chosen type has quota left, and 19 calls use up exactly
            // the 19 slots.
            rnd = (int) Math.round(Math.random() * 18);
            switch (rnd) {
                case 0, 1, 2, 3:
                    if (this.drawn_oxide++ < amount_oxide)
                        return TileType.OXIDE;
                    break;
                case 4, 5, 6, 7, 8, 9, 10, 11, 12, 13:
                    if (this.drawn_sand++ < amount_sand)
                        return TileType.SAND;
                    break;
                case 14, 15, 16, 17:
                    if (this.drawn_stones++ < amount_stones)
                        return TileType.STONES;
                    break;
                case 18:
                    if (this.drawn_abyss++ < amount_abyss)
                        return TileType.ABYSS;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removes a random chip, so the list empties as the board fills.
     */
    private int getRandomTileNumber() {
        Random rnd = new Random();
        return numbersList.remove(rnd.nextInt(numbersList.size()));
    }

    @Override
    public HashMap<String, TileType> getTileTypesForAll() throws RemoteException {
        return this.typeToTile;
    }

    @Override
    public HashMap<String, Integer> getNumbersForAll() throws RemoteException {
        return this.numberToTile;
    }

    @Override
    public boolean isEmpty() {
        // Becomes true once every client has left, which StartServer.checkForEmptyGames checks.
        return players.isEmpty();
    }
}
