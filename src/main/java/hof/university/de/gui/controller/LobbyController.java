/*
 * Runs the client's lobby screen. From the start screen the user either creates a game on the
 * server or picks one from a list fetched from the server and enters it. Both paths build a
 * ClientGame, register this controller with it and open the shared lobby pane. In the lobby the
 * local player edits name, color and avatar, toggles ready and chats; each edit is written into
 * the player entry of currentGame and pushed with updateOfPlayer. The host (ID 0) gets a start
 * button that is enabled only while every player is ready, and starting loads the game screen
 * behind a fade. Nested list cells draw players, chat messages, listed games and colors.
 */
package hof.university.de.gui.controller;

import hof.university.de.client.ClientGame;
import hof.university.de.exceptions.FullTeamException;
import hof.university.de.exceptions.GameAlreadyExistsException;
import hof.university.de.gui.Message;
import hof.university.de.gui.Player;
import hof.university.de.gui.Settings;
import hof.university.de.interfaces.ServerGameInterface;
import hof.university.de.interfaces.StartServerInterface;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.function.UnaryOperator;

import javafx.animation.FadeTransition;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.Border;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.ImagePattern;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.util.Duration;

/**
 * The public fields in the first block are filled by the FXML loader before initialize runs.
 * currentGame is null until a game is created or joined, and most lobby handlers use it without a
 * check, so they may only run once the lobby is shown.
 */
public class LobbyController implements Initializable {

  public AnchorPane BackgroundPane;
  public ComboBox<Integer> combo_playercount;
  public TextField textfield_gamename;
  public Pane pane_creategame,
      pane_lobby;
  public ComboBox<Color> combo_playercolor;
  public TextField textfield_playername;
  public Circle player_avatar;
  public ListView<ServerGameInterface> listview_games;
  public TextField textfield_spielersuche;
  public Pane pane_join;
  public Button button_ready;
  public ListView<Player> listview_playerLobby;
  public TextField textfield_chatLobby;
  public ListView<Message> listview_chatLobby;
  public Pane pane_avatar;
  public GridPane gridpane_avatar;
  public Pane pane_overlay;
  public Button button_start;
  public Pane pane_error;
  public Label label_lobby_error;
  public Slider slider_victorypoints;
  public Label label_victorypoints;
  /**
   * Game the user has created or joined. It is null on the start screen and is set back to null by
   * showMain, by shutDown and when a join finds the game full.
   */
  private ClientGame currentGame;
  /**
   * Backing list of listview_games. It is cleared and refilled from the server each time the join
   * window opens.
   */
  private ObservableList<ServerGameInterface> games;
  /**
   * Avatar circle currently drawn as selected (red stroke, radius 60), kept so that the next pick
   * can restore it to the default look.
   */
  private Circle lastCircle;
  /**
   * Read from Settings.connector when the controller object is constructed, before initialize
   * runs. setServerInterface can replace it.
   */
  private StartServerInterface serverInterface = Settings.connector.getServerInterface();
  private Parent root;

  @Override
  public void initialize(URL url, ResourceBundle resourceBundle) {

    games = FXCollections.observableArrayList();
    listview_games.setItems(games);

    listview_games.setCellFactory(listView -> new GameListCell());
    listview_chatLobby.setCellFactory(listView -> new ChatListCell());
    listview_playerLobby.setCellFactory(listView -> new PlayerListCell());

    BackgroundImage img = new BackgroundImage(new Image("/background.png"),
        BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT, BackgroundPosition.DEFAULT,
        BackgroundSize.DEFAULT);
    BackgroundPane.setBackground(new Background(img));

    // Filter shared by both text fields. An edit that would make the field longer than
    // Settings.PLAYERNAME_MAX_LENGTH has its inserted text shortened so the result fits exactly;
    // edits within the limit pass unchanged.
    UnaryOperator<TextFormatter.Change> modifyChange = c -> {
      if (c.isContentChange()) {
        if (c.getControlNewText().length() > Settings.PLAYERNAME_MAX_LENGTH) {
          String text = "";

          // The insertion is cut to the room left beside the kept text. Example: with 15
          // characters already present, typing one more does nothing, while pasting 20 characters
          // into a field holding 5 keeps the first 10.
          try {
            // If the kept text alone already reaches the limit, the end index is zero or negative.
            // Zero gives an empty string, and a negative index throws, which the catch turns into
            // the empty default.
            text = c.getText().substring(0, Settings.PLAYERNAME_MAX_LENGTH - (c.getControlNewText().length() - c.getText().length()));
          } catch (Exception e) {
          }

          // Setting the text edits the change in place, so the returned change applies only the
          // part that fits.
          c.setText(text);
          textfield_playername.requestFocus();
        }
      }
      return c;
    };

    // Victory Points Slider
    label_victorypoints.textProperty().bind(Bindings.convert(slider_victorypoints.valueProperty()));

    // Each field gets its own formatter, but both wrap the same filter lambda.
    textfield_gamename.setTextFormatter(new TextFormatter(modifyChange));
    textfield_playername.setTextFormatter(new TextFormatter(modifyChange));

    // Player count choices are fixed to 2, 3 or 4, with 2 preselected.
    ObservableList<Integer> items = FXCollections.observableArrayList(2,3,4);
    combo_playercount.setItems(items);
    combo_playercount.setValue(2);

    // The cell factory only covers the drop-down rows. The closed box needs its own ColorListCell
    // as button cell to show a swatch as well.
    combo_playercolor.setButtonCell(new ColorListCell());
    combo_playercolor.setCellFactory(listView -> new ColorListCell());
    combo_playercolor.getItems().addAll(Settings.colors);
  }

  public StartServerInterface getServerInterface() {
    return serverInterface;
  }

  public void setServerInterface(StartServerInterface serverInterface) {
    this.serverInterface = serverInterface;
  }

  /**
   * Leaves any current game by giving up this client's seat on the server. It then swaps the scene
   * root to the main screen behind a 150 ms fade to black and back.
   */
  public void showMain(MouseEvent mouseEvent) throws RemoteException {

    if(currentGame != null) {
      currentGame.getServerGameInterface().removePlayer(this.currentGame.getMyID());
      this.currentGame = null;
    }

    // Get the Scene by the source event
    Scene scene = ((Node) mouseEvent.getSource()).getScene();

    // The black overlay covers the whole scene and is added to the old root, which is cast to
    // Pane, so the root must be a Pane.
    Rectangle darkeningRect = new Rectangle(0, 0, scene.getWidth(), scene.getHeight());
    darkeningRect.setFill(Color.BLACK);
    ((Pane) scene.getRoot()).getChildren().add(darkeningRect);
    darkeningRect.setOpacity(0);

    FadeTransition fadeOut = new FadeTransition(Duration.millis(150), darkeningRect);
    fadeOut.setFromValue(0);
    fadeOut.setToValue(1);
    // The new root is loaded only once the screen is fully black. The same rectangle is then moved
    // onto the new root so the fade-in plays over it.
    fadeOut.setOnFinished(event -> {

      Parent root = null;
      try {
        root = FXMLLoader.load(
            Objects.requireNonNull(getClass().getResource("/fxml/main.fxml")));
      } catch (IOException e) {
        // A load failure is rethrown unchecked from inside the animation handler, and the screen
        // stays black.
        throw new RuntimeException(e);
      }

      FadeTransition fadeIn = new FadeTransition(Duration.millis(150), darkeningRect);
      fadeIn.setFromValue(1);
      fadeIn.setToValue(0);

      scene.setRoot(root);
      ((Pane) scene.getRoot()).getChildren().add(darkeningRect);

      // The overlay is removed once it is transparent; otherwise it would stay on top of the new
      // screen.
      fadeIn.setOnFinished(e -> ((Pane) scene.getRoot()).getChildren().remove(darkeningRect));
      fadeIn.play();
    });
    fadeOut.play();
  }

  /**
   * Returns true only when every entry in the game's player list is ready. Dummy entries are not
   * filtered out, so they count as well, and an empty list gives true.
   */
  public boolean playersReady() {

    for(Player player : this.currentGame.getPlayers()) {
      if(!player.isReady())
        return false;
    }
    return true;
  }

  /**
   * Enables the host's start button at full opacity only when playersReady holds; otherwise it is
   * disabled and dimmed to 0.25.
   */
  public void toggleStartButton() {
    if(playersReady()) {
      button_start.setDisable(false);
      button_start.setOpacity(1);
    } else {
      button_start.setDisable(true);
      button_start.setOpacity(0.25);
    }
  }

  /**
   * Flips the local player's ready flag. While the player is ready, the avatar, name and color
   * controls are locked and the ready button text turns green. Both branches refresh the start
   * button and the player list before the change is sent with updateOfPlayer.
   */
  public void toggleReady() throws RemoteException {
    // The player list is indexed by ID, so get(getMyID()) is the local player. Every lobby method
    // relies on list position matching the player ID.
    if(!this.currentGame.getPlayers().get(this.currentGame.getMyID()).isReady()) {

      // A color clash is checked only before becoming ready. It shows an error for 10 seconds and
      // returns before updateOfPlayer, so nothing is sent; becoming unready is never blocked.
      for(Player player : this.currentGame.getPlayers()) {
        if(player.getPlayerID() != this.currentGame.getMyID()) {
          if(player.getColor() == this.currentGame.getPlayers().get(this.currentGame.getMyID()).getColor())  {
            showErrorMessage("Doppelte Spielerfarbe! Bitte \u00e4ndere deine Farbe!", 10);
            return;
          }
        }
      }

      this.currentGame.getPlayers().get(this.currentGame.getMyID()).setReady(true);

      player_avatar.setDisable(true);
      textfield_playername.setDisable(true);
      combo_playercolor.setDisable(true);

      this.button_ready.setTextFill(Color.GREEN);
      toggleStartButton();
      listview_playerLobby.refresh();
    }
    else {
      this.currentGame.getPlayers().get(this.currentGame.getMyID()).setReady(false);

      player_avatar.setDisable(false);
      textfield_playername.setDisable(false);
      combo_playercolor.setDisable(false);

      this.button_ready.setTextFill(Color.WHITE);
      toggleStartButton();
      listview_playerLobby.refresh();
    }
    this.currentGame.updateOfPlayer();
  }


  public void startGameHost(MouseEvent mouseEvent) throws IOException {
    // Host path: it tells the server to start, locks the ready button and switches this client to
    // the game screen directly.
    this.currentGame.getServerGameInterface().startGame();
    this.button_ready.setDisable(true);
    showGame();
  }

  public void startGame() throws IOException {
    // Nothing happens for ID 0, because the host already switched screens in startGameHost.
    if(this.currentGame.getMyID() != 0) {
      this.button_ready.setDisable(true);
      showGame();
    }
  }

  /**
   * Loads the game screen and its controller before any fade, so the controller is initialized
   * with currentGame and registered on it before the scene changes. The scene then fades to black
   * over 500 ms, swaps roots and fades back in.
   */
  public void showGame() throws IOException {
    System.out.println("Starte Game ...");
    Scene scene = button_ready.getScene();
    FXMLLoader loader = new FXMLLoader(Objects.requireNonNull(getClass().getResource("/fxml/game.fxml")));
    Parent root = loader.load();
    GameController gameController = loader.getController();
    gameController.initializeController(this.currentGame);


    this.currentGame.setGameController(gameController);

    System.out.println("Scene: " + scene);

    // Create a Rectangle that will cover the entire Scene
    Rectangle darkeningRect = new Rectangle(0, 0, scene.getWidth(), scene.getHeight());
    darkeningRect.setFill(Color.BLACK);
    ((Pane) scene.getRoot()).getChildren().add(darkeningRect);
    darkeningRect.setOpacity(0);

    System.out.println("Starte Game ...");

    FadeTransition fadeOut = new FadeTransition(Duration.millis(500), darkeningRect);
    fadeOut.setFromValue(0);
    fadeOut.setToValue(1);
    fadeOut.setOnFinished(event -> {

      FadeTransition fadeIn = new FadeTransition(Duration.millis(500), darkeningRect);
      fadeIn.setFromValue(1);
      fadeIn.setToValue(0);

      scene.setRoot(root);
      ((Pane) scene.getRoot()).getChildren().add(darkeningRect);

      // stateReady is called only after the fade-in ends, so it runs once the game screen is fully
      // visible. A RemoteException there is rethrown unchecked inside the handler.
      fadeIn.setOnFinished(e -> {
        ((Pane) scene.getRoot()).getChildren().remove(darkeningRect);
        try {
          this.currentGame.getServerGameInterface().stateReady();
        } catch (RemoteException ex) {
          throw new RuntimeException(ex);
        }
      });
      fadeIn.play();
    });
    fadeOut.play();
  }

  public void showCreateGameWindow() {
    pane_creategame.setVisible(true);
  }

  /**
   * Rejects a blank name (empty or whitespace only) with a 5 second error. Otherwise it builds the
   * local ClientGame, asks the server to create a game with the same name, player count and
   * victory points, passing the ClientGame itself, then takes ID 0 and opens the lobby.
   */
  public void createGame(MouseEvent mouseEvent) throws RemoteException {

    System.out.println("Spielname: " + this.textfield_gamename.getText());
    System.out.println("Spieleranzahl: " + this.combo_playercount.getValue());

    if(this.textfield_gamename.getText().isBlank()) {
      System.out.println("Error");

      showErrorMessage("Bitte Spielnamen eingeben!", 5);
      return;
    }

    // The slider value is a double and the cast drops its fraction; for example, 9.7 becomes 9.
    // The same cast is repeated for the server call, so both sides get the same number.
    this.currentGame = new ClientGame(this.textfield_gamename.getText(), this.combo_playercount.getValue(), (int) this.slider_victorypoints.getValue());
    try {
      this.currentGame.setConnectionToServer(this.serverInterface.createGame(this.textfield_gamename.getText(), this.combo_playercount.getValue(), (int) this.slider_victorypoints.getValue(), currentGame));
      System.out.println("ServerGameInterface: " + this.currentGame.getServerGameInterface());
    } catch (GameAlreadyExistsException e) {
      // A name clash is rethrown unchecked, so currentGame stays set but the lobby is never
      // opened.
      throw new RuntimeException(e);
    }
    // The creator always takes ID 0, which showLobby and startGame treat as the host.
    this.currentGame.setMyID(0);

    this.currentGame.setLobbyController(this);
    this.pane_creategame.setVisible(false);
    this.showLobby();
  }

  public void showLobby() {
    // The lists are bound to currentGame's observable lists, so added or removed players and
    // messages appear on their own. Changes inside an entry still need refresh().
    this.listview_playerLobby.setItems(this.currentGame.getPlayers());
    this.listview_chatLobby.setItems(this.currentGame.getChatMessages());
    pane_lobby.setVisible(true);
    button_ready.setVisible(true);

    // Only the host sees the start button. It starts disabled and dimmed until toggleStartButton
    // enables it.
    if(this.currentGame.getMyID() == 0) {
      button_start.setVisible(true);
      button_start.setDisable(true);
      button_start.setOpacity(0.25);
    }

    // Avatar images are loaded from /avatars/<avatarID>.png. The avatar ID is a circle id such as
    // avatar_3, as stored by setAvatar.
    player_avatar.setFill(new ImagePattern(new Image(getClass().getResource("/avatars/" + this.currentGame.getPlayers().get(this.currentGame.getMyID()).getAvatarID() + ".png").toExternalForm())));
    // The color is set before the listener below is added, so filling in the stored color sends no
    // update.
    combo_playercolor.setValue(Settings.getColor(this.currentGame.getPlayers().get(this.currentGame.getMyID()).getColor()));
    textfield_playername.setText(this.currentGame.getPlayers().get(this.currentGame.getMyID()).getName());

    // Leaving the name field commits the name, so typing alone sends nothing.
    textfield_playername.focusedProperty().addListener((observable, oldValue, newValue) -> {
      if(!newValue) {
        try {
          setPlayerName();
        } catch (RemoteException e) {
          throw new RuntimeException(e);
        }
      }
    });

    combo_playercolor.valueProperty().addListener((observable, oldValue, newValue) -> {
      if(newValue != null) {
        // The color is taken from Settings.getPlayerColors() at the selected index. That list must
        // therefore be in the same order as Settings.colors, which fills the combo; a null value
        // is ignored.
        this.currentGame.getPlayers().get(this.currentGame.getMyID()).setColor(Settings.getPlayerColors().get(combo_playercolor.getSelectionModel().getSelectedIndex()));
        listview_playerLobby.refresh();
        try {
          this.currentGame.updateOfPlayer();
        } catch (RemoteException e) {
          throw new RuntimeException(e);
        }
      }
    });

    button_ready.setVisible(true);

    // Builds a 4 by 5 grid of 20 circles named avatar_1 to avatar_20, filled row by row. For
    // example, row 1, column 0 is avatar_6.
    int numRows = 4;
    int numCols = 5;
    int i=1;

    for (int row = 0; row < numRows; row++) {
      for (int col = 0; col < numCols; col++) {
        Circle circle = new Circle(50);
        circle.setFill(new ImagePattern(new Image(getClass().getResource("/avatars/avatar_" + i + ".png").toExternalForm())));
        // The id serves both as the stored avatar ID and as the lookup key in showAvatarWindow.
        circle.setId("avatar_" + i);
        circle.getStyleClass().add("avatar");
        circle.setStroke(Color.web("#cf662e"));

        GridPane.setHalignment(circle, HPos.CENTER);
        GridPane.setValignment(circle, VPos.CENTER);

        circle.setOnMouseEntered(event -> {
          circle.setRadius(60);
        });

        circle.setOnMouseExited(event -> {
          // On exit the circle shrinks back to radius 50 unless it is the local player's current
          // avatar, which stays at 60.
          if(!circle.getId().equals(this.currentGame.getPlayers().get(this.currentGame.getMyID()).getAvatarID())) {
            circle.setRadius(50);
          }
        });

        circle.setOnMouseClicked(event -> {
          setAvatar(circle);
        });

        gridpane_avatar.add(circle, col, row);

        i++;
      }
    }

  }

  public void setRoot(Parent root) {
    this.root = root;
  }

  /**
   * Copies the field text into the local player, redraws the list and sends the change. If this
   * runs while the field still has focus, moving focus away fires the focus listener from
   * showLobby, which calls this method once more.
   */
  public void setPlayerName() throws RemoteException {
    String newName = textfield_playername.getText(); // Get the new name from TextField
    this.currentGame.getPlayers().get(this.currentGame.getMyID()).setName(newName);
    listview_playerLobby.refresh(); // Refresh the ListView to show the changed name
    textfield_playername.getParent().requestFocus(); // Move focus away from TextField
    this.currentGame.updateOfPlayer();
  }

  /**
   * Opens the join pane and replaces the listed games with a fresh snapshot from the server. The
   * UUID keys are dropped, and the order follows the HashMap's iteration order.
   */
  public void showJoinGameWindow() throws RemoteException {
    pane_join.setVisible(true);

    HashMap<UUID, ServerGameInterface> gameInterfaces = this.serverInterface.sendGames();
    this.games.clear();
    this.games.addAll(gameInterfaces.values());
  }

  public void joinGame(MouseEvent mouseEvent) throws RemoteException, FullTeamException {

    ServerGameInterface selectedGame = this.listview_games.getSelectionModel().getSelectedItem(); // Get the selected game

    // With no selection the method only logs a message.
    if (selectedGame != null) {
      System.out.println("Selected Game: " + selectedGame.getName());
      this.currentGame = new ClientGame(selectedGame); // Create a new ClientGame object with the selected game

      int id = selectedGame.enterGame(this.currentGame); // Enter the game and get the player ID (if full, -1)
      if(id == -1) {
        // No seat was taken, so there is nothing to leave later
        this.currentGame = null;
        showErrorMessage("Spiel ist voll! Beitreten nicht m\u00f6glich!", 10);
      } else {
        System.out.println("My ID: " + id);
        this.currentGame.setMyID(id);
        // The seat this client took is marked as a real player rather than a dummy in the local
        // copy.
        this.currentGame.getPlayers().get(id).setDummy(false);
        this.currentGame.setConnectionToServer(selectedGame);
        this.currentGame.setLobbyController(this); // Set the lobby controller of the current game
        pane_join.setVisible(false);
        showLobby();
      }
    } else {
      System.out.println("No game selected!"); // Log that no game is selected
    }
  }

  /**
   * Wraps the field text in a Message with the local player as sender, hands it to currentGame,
   * then clears the field. Empty text is sent as well.
   */
  public void sendChatMessage(ActionEvent actionEvent) {
    this.currentGame.addChatMessage(new Message(textfield_chatLobby.getText(), this.currentGame.getPlayers().get(this.currentGame.getMyID())));
    textfield_chatLobby.clear();
  }

  /**
   * Highlights the current avatar in the grid. The lookup by "#" plus the avatar ID only matches
   * because circle ids are set to avatar IDs in showLobby; a miss leaves lastCircle unchanged.
   */
  public void showAvatarWindow(MouseEvent mouseEvent) {
    pane_overlay.setVisible(true);
    pane_avatar.setVisible(true);

    // Look up the circle of the current avatar by its id
    Circle circle = (Circle) gridpane_avatar.lookup("#" + this.currentGame.getPlayers().get(this.currentGame.getMyID()).getAvatarID());
    if (circle != null) {
      circle.setRadius(60);
      circle.setStroke(Color.RED);
      lastCircle = circle;
    }
  }

  public void closeAvatarWindow(MouseEvent mouseEvent) {
    pane_avatar.setVisible(false);
    pane_overlay.setVisible(false);
  }

  /**
   * Resets the previous choice to the default stroke and radius 50, then highlights the new circle
   * and stores its id as the avatar ID. It also updates the preview circle and the list before
   * sending the change.
   */
  public void setAvatar(Circle circle) {
    System.out.println(lastCircle);

    if(lastCircle != null) {
      lastCircle.setStroke(Color.web("#cf662e"));
      lastCircle.setRadius(50);
    }

    circle.setStroke(Color.RED);
    circle.setRadius(60);
    lastCircle = circle;

    this.currentGame.getPlayers().get(this.currentGame.getMyID()).setAvatarID(circle.getId());

    player_avatar.setFill(new ImagePattern(new Image(getClass().getResource("/avatars/" + circle.getId() + ".png").toExternalForm())));
    listview_playerLobby.refresh();
    try {
      this.currentGame.updateOfPlayer();
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Chains three timelines: a 1 s fade-in, a hold of time seconds, then a 1 s fade-out that hides
   * the pane. For example, time 10 keeps the message on screen for about 12 s in total.
   */
  public void showErrorMessage(String errorMessage, int time) {

    pane_error.setVisible(true);
    pane_error.setOpacity(0);
    label_lobby_error.setText(errorMessage);

    Timeline fadeInTimeLine = new Timeline();
    fadeInTimeLine.getKeyFrames().add(new KeyFrame(Duration.seconds(1), new KeyValue(pane_error.opacityProperty(), 1)));

    fadeInTimeLine.setOnFinished(event1 -> {
      Timeline stayVisibleTimeLine = new Timeline(new KeyFrame(Duration.seconds(time))); // Use the passed time here
      stayVisibleTimeLine.setOnFinished(event2 -> {
        Timeline fadeOutTimeline = new Timeline();
        fadeOutTimeline.getKeyFrames().add(new KeyFrame(Duration.seconds(1), new KeyValue(pane_error.opacityProperty(), 0)));
        fadeOutTimeline.setOnFinished(event3 -> pane_error.setVisible(false));
        fadeOutTimeline.play();
      });
      stayVisibleTimeLine.play();
    });

    fadeInTimeLine.play();
  }

  /**
   * If a game is joined, gives up this client's seat on the server, the same way showMain does,
   * and forgets the game.
   */
  public void shutDown() throws RemoteException {
    if(currentGame != null) {
      this.currentGame.getServerGameInterface().removePlayer(this.currentGame.getMyID());
      this.currentGame = null;
    }
  }

  /**
   * Draws a player as a rounded box in the player's color with the avatar, the name and, when
   * ready, a green BEREIT line. Dummy seats are dimmed to 0.25 on gray. Empty cells get height 0,
   * so unused rows take no space.
   */
  private static class PlayerListCell extends ListCell<Player> {
    // Override the updateItem method to customize the appearance of each cell
    @Override
    protected void updateItem(Player player, boolean empty) {
      super.updateItem(player, empty); // Call the superclass implementation


      if (empty || player == null) {
        setGraphic(null);
        setBackground(Background.EMPTY);
        setBorder(Border.EMPTY);
        setPrefHeight(0);

      } else {
        setBackground(new Background(new BackgroundFill(Settings.getColor(player.getColor()), new CornerRadii(15), null)));

        GridPane gridPane = new GridPane(); // Use a grid to lay out the content
        gridPane.setHgap(10); // Horizontal gap between elements

        Circle avatarCircle = new Circle(40); // Create a circle for the player's avatar

        avatarCircle.setFill(new ImagePattern(new Image(getClass().getResource("/avatars/" + player.getAvatarID() + ".png").toExternalForm())));
        avatarCircle.setStroke(Color.web("#cf662e"));
        avatarCircle.setStyle("-fx-stroke-width: 5"); // Set the border width

        Text playerName = new Text(player.getName());
        playerName.setStyle("-fx-font-size: 28px; -fx-font-weight: bold;");
        playerName.setFill(Color.WHITE);

        Text isReady = new Text("BEREIT");
        isReady.setStyle("-fx-font-size: 24px; -fx-font-weight: bold;");
        isReady.setFill(Color.GREEN);

        VBox vbox = new VBox();
        vbox.getChildren().add(playerName);
        if(player.isReady()) {
          vbox.getChildren().add(isReady);
        }

        gridPane.addColumn(0, avatarCircle); // Add the circle to the first column
        gridPane.addColumn(1, vbox);  // Add the VBox to the second column

        if(player.isDummy()) {
          avatarCircle.setOpacity(0.25);
          vbox.setOpacity(0.25);
          // Replaces the color background set above, so dummy seats always show gray.
          setBackground(new Background(new BackgroundFill(Color.GRAY, new CornerRadii(15), null)));
        }

        gridPane.setMaxWidth(375);
        setGraphic(gridPane); // Set the GridPane as the graphic for the cell
        setPrefHeight(USE_COMPUTED_SIZE); // Set the preferred height
        setPadding(new Insets(5,5,5,5)); // Set padding
      }
    }
  }

  /**
   * Shows "[time] sender" in the sender's color in column 0 and the message text in column 2,
   * leaving column 1 empty. Both texts wrap at fixed widths and are aligned top left.
   */
  private static class ChatListCell extends ListCell<Message> {
    // Override the updateItem method to customize the appearance of each cell
    @Override
    protected void updateItem(Message message, boolean empty) {
      super.updateItem(message, empty); // Call the superclass implementation


      if (empty || message == null) {
        setGraphic(null);
        setBackground(Background.EMPTY);
        setBorder(Border.EMPTY);
        setPrefHeight(0);
      } else {

        GridPane gridPane = new GridPane(); // Use a GridPane to lay out the nodes
        gridPane.setHgap(1);

        Text time = new Text("["+message.getTime()+"] " + message.getSender().getName());
        time.setFill(Settings.getColor(message.getSender().getColor()));
        time.setStyle("-fx-font-weight: bold;");
        time.setWrappingWidth(135);

        Text text = new Text(message.getMessage());
        text.setWrappingWidth(220); // Set a wrapping width

        // Align both Texts to the top left of their cells
        GridPane.setHalignment(time, HPos.LEFT);
        GridPane.setValignment(time, VPos.TOP);
        GridPane.setHalignment(text, HPos.LEFT);
        GridPane.setValignment(text, VPos.TOP);

        gridPane.addColumn(0, time); // Add the sender Text to the first column
        gridPane.addColumn(2, text); // Add the message Text to the third column

        gridPane.setMaxWidth(375);
        setGraphic(gridPane); // Set the GridPane as the graphic for the cell
        setPrefHeight(USE_COMPUTED_SIZE); // Set the preferred height
        setPadding(new Insets(2,2,2,2)); // Set padding
      }
    }
  }

  /**
   * Each row shows the game name, "joined/max" (for example 2/4) and the host name in columns of
   * 60, 10 and 30 percent. Each value is a remote call, so a RemoteException while drawing is
   * rethrown unchecked.
   */
  private static class GameListCell extends ListCell<ServerGameInterface> {
    // Override the updateItem method to customize the appearance of each cell
    @Override
    protected void updateItem(ServerGameInterface gameInterface, boolean empty) {
      super.updateItem(gameInterface, empty);

      if (empty || gameInterface == null) {
        setGraphic(null);
        setBackground(Background.EMPTY);
        setBorder(Border.EMPTY);
        setPrefHeight(0);
      } else {
        GridPane gridPane = new GridPane();
        gridPane.setHgap(10); // Horizontal gap between elements

        // Set column constraints to specify the width of each column relative to the total width of the GridPane
        ColumnConstraints col1 = new ColumnConstraints();
        col1.setPercentWidth(60); // 60% of the total width
        gridPane.getColumnConstraints().add(col1);

        ColumnConstraints col2 = new ColumnConstraints();
        col2.setPercentWidth(10); // 10% of the total width
        gridPane.getColumnConstraints().add(col2);

        ColumnConstraints col3 = new ColumnConstraints();
        col3.setPercentWidth(30); // 30% of the total width
        gridPane.getColumnConstraints().add(col3);

        Text name;
        try {
          name = new Text(gameInterface.getName());
        } catch (RemoteException e) {
          throw new RuntimeException(e);
        }
        Text playerCount;
        try {
          playerCount = new Text(gameInterface.getJoinedPlayers() + "/" + gameInterface.getMaxAmountOfPlayer());
        } catch (RemoteException e) {
          throw new RuntimeException(e);
        }
        Text host;
        try {
          host = new Text(gameInterface.getHostPlayerName());
        } catch (RemoteException e) {
          throw new RuntimeException(e);
        }
        name.setFill(Color.WHITE);
        playerCount.setFill(Color.WHITE);
        host.setFill(Color.WHITE);

        gridPane.addColumn(0, name);
        gridPane.addColumn(1, playerCount);
        gridPane.addColumn(2, host);

        setGraphic(gridPane);
        setPrefHeight(USE_COMPUTED_SIZE);
        setPadding(new Insets(5,5,5,5)); // Set padding
      }
    }
  }

  /**
   * Renders a color as a 50 by 20 swatch with no text. It serves both the combo's button and its
   * drop-down rows.
   */
  private static class ColorListCell extends ListCell<Color> {

    @Override
    protected void updateItem(Color color, boolean empty) {
      super.updateItem(color, empty); // Call the superclass implementation
      if (empty || color == null) {
        setGraphic(null);
      } else {
        Rectangle rect = new Rectangle(50, 20, color);

        setGraphic(rect);
      }
    }
  }
}
