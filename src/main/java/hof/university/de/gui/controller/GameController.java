/*
 * Drives the main game screen of a networked board game: it draws the board, the player panels and
 * the resource bar, and turns the local player's clicks into changes on the board and calls on the
 * remote server interface. `initialize` loads the board view when the FXML is loaded, and
 * `initializeController` must then be called with the `ClientGame` before any other method,
 * because every handler reads `game`. The local player's `PlayerStatus` is the shared state that
 * decides which board locations are offered and what the confirm dialog does; `updateBigButtons`
 * turns that status into the enabled state of the main buttons. Trade windows, the
 * monopoly/invention picker and the devcard strip are rebuilt on demand from the current game
 * state.
 */
package hof.university.de.gui.controller;

import hof.university.de.client.ClientGame;
import hof.university.de.gui.Player;
import hof.university.de.gui.ResourceChange;
import hof.university.de.gui.Settings;
import hof.university.de.gui.Trade;
import hof.university.de.staticElements.Devcard;
import hof.university.de.staticElements.GameStatus;
import hof.university.de.staticElements.PlayerStatus;
import hof.university.de.staticElements.Resource;
import hof.university.de.staticElements.TileType;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.RotateTransition;
import javafx.animation.Timeline;
import javafx.animation.TranslateTransition;
import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.BoxBlur;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.ImagePattern;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.util.Duration;

public class GameController implements Initializable {

	/**
	 * Number of resources picked so far in the invention window, kept between 0 and 2: a left
	 * click adds only while it is below 2, a right click removes only from a resource whose own
	 * count is above 0, and showMonopolWindow resets it to 0 for each invention.
	 */
	private int amountSelectedInventionCards;

	@FXML private AnchorPane pane_main;
	@FXML private VBox players;

	public Pane pane_menu;
	public AnchorPane pane_background;
	public Pane pane_overlay;
	public AnchorPane pane_resourcebar;
	public Pane pane_build_menu, pane_trade_menu;
	public Pane pane_black_overlay;
	public Pane pane_trade;
	public AnchorPane pane_gameboard;
	public ImageView secondDice, firstDice;
	public Button btn_build_street, btn_build_village, btn_build_city, btn_build_dome, btn_build_devcard;
	public Label label_confirm;
	public Button btn_decline;
	public Button btn_confirm;
	public ImageView btn_grassland;
	public ImageView btn_farmland;
	public Button btn_building_menu, btn_trading_menu, btn_next_turn, btn_open_menu;
	public Label label_announcements;
	public Pane pane_announcements;
	public Rectangle rect_announcements;
	public Label label_startgame;
	public Pane pane_alien;
	public Label label_lucky;
	public Pane pane_alien_animation;
	public HBox hbox_alien;
	public Pane pane_confirm;
	public Pane pane_devcards;
	public Pane pane_monopol;
	public Label label_title;
	public ImageView res_glass, res_stone, res_oxide, res_wheat, res_meat;
	public Button btn_confirm_monopol;
	public Label label_description;
	public Polygon symbol_oxide, symbol_stone, symbol_glass, symbol_wheat, symbol_meat;
	public Label label_oxide, label_stone, label_glass, label_wheat, label_meat;
	/**
	 * Per-resource invention picks; their sum always equals amountSelectedInventionCards. They are
	 * created in initializeController and bound to the invention labels in showMonopolWindow, so
	 * the labels update on every click without extra code.
	 */
	private IntegerProperty amountGlass, amountStone, amountOxide, amountWheat, amountMeat;
	public Label label_res_oxide, label_res_stone, label_res_glass, label_res_wheat, label_res_meat;
	/**
	 * Resource chosen in the monopoly window, or null while none is highlighted; setMonopolButton
	 * keeps the confirm button disabled while it is null, which is what lets startMonopol switch
	 * on it.
	 */
	private Resource selectedMonopolResource;
	public Label label_city, label_village, label_street;
	public Pane pane_buildcost;
	public Pane pane_winner;
	public Circle avatar_winner;
	public Label label_winner_personal, label_winner;

	/**
	 * Set by initializeController; nearly every handler dereferences it, so none of them may run
	 * before that call.
	 */
	private ClientGame game;
	private GameBoardController gameBoardController;
	/**
	 * Non-null only while a trade window is open: initializeTrading assigns a new controller for
	 * each window and closeTradeMenu resets it to null, which also stops collectTrades from
	 * forwarding responses.
	 */
	private TradeController tradeController;
	/**
	 * Player field controllers keyed by player ID, used to move the turn symbol to the active
	 * player.
	 */
	private HashMap<Integer, PlayerFieldController> playerFieldControllerList;

	/**
	 * Distance between the pointer and the build cost pane's top left corner at mouse press, kept
	 * so dragging moves the pane without it jumping to the pointer.
	 */
	private double xOffset = 0;
	private double yOffset = 0;

	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		// Class.getResource returns null for a missing file, so a missing background image fails
		// here with a NullPointerException when toExternalForm is called.
		BackgroundImage img = new BackgroundImage(
				new Image(getClass().getResource("/backgrounds/background_game_ports.png").toExternalForm()),
				BackgroundRepeat.NO_REPEAT,
				BackgroundRepeat.NO_REPEAT,
				BackgroundPosition.DEFAULT,
				BackgroundSize.DEFAULT);
		pane_background.setBackground(new Background(img));

		//Interface vom Spielfeld laden und anzeigen
		try {
			// The board is loaded here rather than in initializeController so that
			// gameBoardController exists before the game is attached. If loading fails the
			// exception is only printed, gameBoardController stays null and the later
			// initializeController call fails on its first use.
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/gameboard.fxml"));
			Node gameboard = loader.load();
			gameBoardController = loader.getController();
			pane_gameboard.getChildren().add(gameboard);
			// Puts the board behind the other children of pane_gameboard so overlays placed there
			// stay clickable.
			gameboard.toBack();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The board controller gets its game, server interface and back reference before its own
	 * initializeController runs, because that step relies on them.
	 */
	public void initializeController(ClientGame game) throws IOException {
		this.game = game;
		gameBoardController.setGame(game);
		gameBoardController.setServerGameInterface(game.getServerGameInterface());
		gameBoardController.setGameController(this);
		gameBoardController.initializeController();
		// The invention counters are created here, before showMonopolWindow can bind labels to
		// them.
		amountGlass = new SimpleIntegerProperty(0);
		amountStone = new SimpleIntegerProperty(0);
		amountOxide = new SimpleIntegerProperty(0);
		amountWheat = new SimpleIntegerProperty(0);
		amountMeat = new SimpleIntegerProperty(0);
		// The game keeps a reference to the board controller, and its status starts as STARTING.
		this.game.setGameBoardController(gameBoardController);
		this.game.setGameStatus(GameStatus.STARTING);

		playerFieldControllerList = new HashMap<>();

		// Each player gets a fresh playerfield.fxml instance, and each load produces its own
		// PlayerFieldController; the local player's field is additionally marked as local. Fields
		// are added to the players box in the order of game.getPlayers().
		for (Player player : game.getPlayers()) {
			FXMLLoader loader = new FXMLLoader(Objects.requireNonNull(getClass().getResource("/fxml/playerfield.fxml")));
			Node playerField = loader.load();
			PlayerFieldController playerFieldController = loader.getController();
			playerFieldController.initiateController(player);
			playerFieldControllerList.put(player.getPlayerID(), playerFieldController);
			if (player.getPlayerID() == game.getMyID()) {
				playerFieldController.setLocalPlayer();
			}
			players.getChildren().add(playerField);
		}

		try {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/resourcebar.fxml"));
			Node resourcebar = loader.load();
			ResourcebarController resourcebarController = loader.getController();
			// The resource bar is given the entry at list index getMyID(), so this relies on the
			// local player's position in getPlayers() matching its ID.
			resourcebarController.initializeController(game.getPlayers().get(game.getMyID()));
			pane_resourcebar.getChildren().add(resourcebar);
		} catch (IOException e) {
			e.printStackTrace();
		}

		//Bind the built amount of each building type (of its maximum) to the gui
		label_street.textProperty().bind(Bindings.concat(game.getLocalPlayer().amountBuiltStreetsProperty(), "/", Settings.MAX_STREET_PLAYER));
		// Bindings.concat keeps these labels live: with 3 villages built the label reads "3/"
		// followed by Settings.MAX_VILLAGES_PLAYER, and it changes as soon as the property does.
		label_village.textProperty().bind(Bindings.concat(game.getLocalPlayer().amountBuiltVillagesProperty(), "/", Settings.MAX_VILLAGES_PLAYER));
		label_city.textProperty().bind(Bindings.concat(game.getLocalPlayer().amountBuiltCitiesProperty(), "/", Settings.MAX_CITIES_PLAYER));

		//Drag monitor for costs of each building
		pane_buildcost.setOnMousePressed(event -> {
			// Example: pressing at scene x 500 while the pane sits at layoutX 300 stores xOffset
			// 200; dragging to x 520 then sets layoutX to 320, so the pane moves exactly with the
			// pointer.
			xOffset = event.getSceneX() - pane_buildcost.getLayoutX();
			yOffset = event.getSceneY() - pane_buildcost.getLayoutY();
		});
		pane_buildcost.setOnMouseDragged(event -> {
			pane_buildcost.setLayoutX(event.getSceneX() - xOffset);
			pane_buildcost.setLayoutY(event.getSceneY() - yOffset);
		});
	}

	//Set turn symbol next to the player that is currently active
	public void setPlayerTurnSymbol() {
		// Every field is updated, not only the new active one, so the symbol is cleared from the
		// previous player in the same pass.
		for (Map.Entry<Integer, PlayerFieldController> entry : playerFieldControllerList.entrySet()) {
			entry.getValue().setTurnSymbol(entry.getKey() == game.getActivePlayerID());
		}
	}

	public ClientGame getClientGame() {
		return game;
	}

	public void setClientGame(ClientGame clientGame) {
		this.game = clientGame;
	}

	/**
	 * The build buttons are refreshed before the menu is toggled, so the menu opens with the
	 * enabled state that matches the current resources; a second click closes it.
	 */
	public void openBuildMenu(MouseEvent mouseEvent) {
		updateBuildButtons();
		pane_build_menu.setVisible(!pane_build_menu.isVisible());
	}

	/**
	 * Each click loads a new trade window and then switches it to the trade menu and the player
	 * trade view.
	 */
	public void openTradingMenu(MouseEvent mouseEvent) throws IOException {
		initializeTrading();
		tradeController.showTradeMenu();
		tradeController.showPlayerTrade(mouseEvent);
	}

	//Open (and initialize) Trading interface
	public void initializeTrading() throws IOException {
		// A new trade.fxml is loaded on every call, so tradeController points to the most recent
		// window; the trade pane and the black overlay are shown and stay visible until
		// closeTradeMenu hides them.
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/trade.fxml"));
		Node trade = loader.load();
		tradeController = loader.getController();
		tradeController.setGameController(this);
		tradeController.setGame(game);
		pane_trade.getChildren().add(trade);
		pane_trade.setVisible(true);
		pane_black_overlay.setVisible(true);
	}

	//Roll the dice or end the turn, depending on the local player's status
	public void clickedNextTurn(MouseEvent mouseEvent) throws RemoteException {
		System.out.println("Clicked: " + mouseEvent.getSource());
		label_startgame.setVisible(false);
		// In DICE status the click rolls and moves to IDLE; in every other status it ends the turn
		// and moves to WAITING. The local status changes only after the server call returns, so a
		// RemoteException leaves it as it was.
		if (game.getLocalPlayer().getPlayerStatus() == PlayerStatus.DICE) {
			game.getServerGameInterface().rollDice();
			game.getLocalPlayer().setPlayerStatus(PlayerStatus.IDLE);
		} else {
			game.getServerGameInterface().nextTurn();
			game.getLocalPlayer().setPlayerStatus(PlayerStatus.WAITING);
		}
		// Refreshing the buttons here switches the next button between its dice and next styles
		// and disables actions while WAITING.
		updateBigButtons();
	}

	public void openMenu(MouseEvent mouseEvent) {
		System.out.println("Clicked: " + mouseEvent.getSource());
		// A 5 by 5 box blur applied in 3 iterations dims the game behind the menu; resume removes
		// it again.
		BoxBlur blur = new BoxBlur(5, 5, 3);
		pane_background.setEffect(blur);
		pane_overlay.setVisible(true);
		pane_menu.setVisible(true);
	}

	public void resume(MouseEvent mouseEvent) {
		pane_background.setEffect(null);
		pane_menu.setVisible(false);
		pane_overlay.setVisible(false);
	}

	public void showSettings(MouseEvent mouseEvent) {
	}

	public void showMainMenu(MouseEvent mouseEvent) {
	}

	public void exitGame(MouseEvent mouseEvent) {
		System.exit(0);
	}

	//Toggle street placing and show or hide the possible street locations
	public void buildStreet(MouseEvent mouseEvent) {
		// Toggles on the status: the first click enters SET_STREET and shows the locations, a
		// click while in SET_STREET returns to IDLE. The confirm handler calls this method after
		// building to leave placing mode the same way.
		if (game.getLocalPlayer().getPlayerStatus() != PlayerStatus.SET_STREET) {
			gameBoardController.showPossibleStreetLocations();
			btn_build_street.getStyleClass().add("active");
			game.getLocalPlayer().setPlayerStatus(PlayerStatus.SET_STREET);
		} else {
			gameBoardController.hidePossibleStreetLocations();
			btn_build_street.getStyleClass().remove("active");
			game.getLocalPlayer().setPlayerStatus(PlayerStatus.IDLE);
		}
	}

	//Toggle village placing and show or hide the possible village locations
	public void buildVillage(MouseEvent mouseEvent) {
		// Same toggle as buildStreet, for SET_VILLAGE; the confirm handler uses the second branch
		// to return to IDLE after a village is built.
		if (game.getLocalPlayer().getPlayerStatus() != PlayerStatus.SET_VILLAGE) {
			gameBoardController.showPossibleVillageLocations();
			btn_build_village.getStyleClass().add("active");
			game.getLocalPlayer().setPlayerStatus(PlayerStatus.SET_VILLAGE);
		} else {
			gameBoardController.hidePossibleVillageLocations();
			btn_build_village.getStyleClass().remove("active");
			game.getLocalPlayer().setPlayerStatus(PlayerStatus.IDLE);
		}
	}

	//Toggle city placing and show or hide the possible city locations
	public void buildCity(MouseEvent mouseEvent) {
		// Same toggle as buildStreet, for SET_CITY.
		if (game.getLocalPlayer().getPlayerStatus() != PlayerStatus.SET_CITY) {
			gameBoardController.showPossibleCityLocations();
			btn_build_city.getStyleClass().add("active");
			game.getLocalPlayer().setPlayerStatus(PlayerStatus.SET_CITY);
		} else {
			gameBoardController.hidePossibleCityLocations();
			btn_build_city.getStyleClass().remove("active");
			game.getLocalPlayer().setPlayerStatus(PlayerStatus.IDLE);
		}
	}

	//Toggle dome placing and show or hide the possible dome locations
	public void buildDome(MouseEvent mouseEvent) {
		// Same toggle as buildStreet, for SET_DOME; the farmland and grassland handlers call it
		// after building to return to IDLE.
		if (game.getLocalPlayer().getPlayerStatus() != PlayerStatus.SET_DOME) {
			gameBoardController.showPossibleDomeLocations();
			btn_build_dome.getStyleClass().add("active");
			game.getLocalPlayer().setPlayerStatus(PlayerStatus.SET_DOME);
		} else {
			gameBoardController.hidePossibleDomeLocations();
			btn_build_dome.getStyleClass().remove("active");
			game.getLocalPlayer().setPlayerStatus(PlayerStatus.IDLE);
		}
	}

	//Show confirmation before buying a new devcard
	public void buildDevCard(MouseEvent mouseEvent) {
		// Buying a card needs no board location, so "0" is passed as the id; the BUY_CARD branch
		// of the confirm handler does not read it. A second click while in BUY_CARD cancels back
		// to IDLE.
		if (game.getLocalPlayer().getPlayerStatus() != PlayerStatus.BUY_CARD) {
			btn_build_devcard.getStyleClass().add("active");
			game.getLocalPlayer().setPlayerStatus(PlayerStatus.BUY_CARD);
			showConfirmPlacing("0");
		} else {
			btn_build_devcard.getStyleClass().remove("active");
			game.getLocalPlayer().setPlayerStatus(PlayerStatus.IDLE);
		}
	}

	//Handle alien invasion: players with more than 7 resource cards have to discard, the others report ready
	public void startAlienInvasion() throws IOException {
		// Example: a player with 8 cards enters DISCARDING and gets the discard window after the
		// animation; a player with exactly 7 sees the lucky animation and reports ready to the
		// server at once. Only the second branch calls stateReady.
		if (game.getLocalPlayer().getAmountResourceCards() > 7) {
			game.getLocalPlayer().setPlayerStatus(PlayerStatus.DISCARDING);
			showAlienAnimation(false);
		} else {
			showAlienAnimation(true);
			game.getServerGameInterface().stateReady();
		}
	}

	//Open trading window and incoming trade request
	public void openIncomingTrade(Trade trade) throws IOException {
		// The proposing player does not open its own request as an incoming trade.
		if (trade.getPlayer().getPlayerID() != game.getMyID()) {
			initializeTrading();
			tradeController.showIncomingTrade(trade);
		}
	}

	//Show response in Interface
	public void collectTrades(Trade trade) {
		// A response is forwarded only while a trade window is open and only if the local player
		// is the proposer or the opponent of that trade.
		if (tradeController != null && (trade.getPlayer().getPlayerID() == game.getMyID() || trade.getOpponent().getPlayerID() == game.getMyID())) {
			tradeController.collectResponse(trade);
		}
	}

	//Close trading menu
	public void closeTradeMenu() {
		// Dropping the controller makes collectTrades ignore responses that arrive after the
		// window is closed.
		tradeController = null;
		pane_trade.setVisible(false);
		pane_black_overlay.setVisible(false);
	}

	//Setup dice pictures for specific roll
	public void setDiceRoll(int first, int second) {
		// Each face value must have a matching dice_<n>.png resource, otherwise getResource
		// returns null and this line fails.
		firstDice.setImage(new Image(getClass().getResource("/dice/dice_" + first + ".png").toExternalForm()));
		secondDice.setImage(new Image(getClass().getResource("/dice/dice_" + second + ".png").toExternalForm()));
	}

	//Set resource animation either when receiving or losing cards
	public void resourceAnimation(Resource resource, int playerID, int amount, int i) {
		// Label and icon both rise 150 pixels and fade out over 2 seconds, then remove themselves
		// from pane_background. An amount of 0 falls into the else branch and shows a red "-0".
		double duration = 2;
		Label label = new Label();
		if (amount > 0) {
			label.setText("+" + amount);
			label.setTextFill(Color.GREEN);
		} else {
			label.setText("-" + Math.abs(amount));
			label.setTextFill(Color.RED);
		}

		label.setFont(Font.font("Impact", 20));
		// The column comes from i and the row from playerID: for playerID 1 and i 2 the label sits
		// at (560, 335) and the icon at (585, 325), 80 pixels apart per column and 200 per player.
		label.setLayoutX(400 + (80 * i));
		label.setLayoutY(135 + (200 * playerID));

		// The icon file name is the lower-cased enum constant, so each Resource constant needs an
		// icon_<name>.png resource.
		ImageView image = new ImageView(new Image(getClass().getResource("/resources/icon_" + resource.toString().toLowerCase() + ".png").toExternalForm()));
		image.setFitHeight(50);
		image.setFitWidth(50);
		image.setLayoutX(425 + (80 * i));
		image.setLayoutY(125 + (200 * playerID));

		pane_background.getChildren().add(label);
		pane_background.getChildren().add(image);

		TranslateTransition labelTransition = new TranslateTransition(Duration.seconds(duration), label);
		labelTransition.setByY(-150);
		// Removing the node when the movement ends keeps animated labels from piling up in
		// pane_background.
		labelTransition.setOnFinished(event -> pane_background.getChildren().remove(label));
		FadeTransition labelFade = new FadeTransition(Duration.seconds(duration), label);
		labelFade.setToValue(0);

		labelTransition.play();
		labelFade.play();

		TranslateTransition imageTransition = new TranslateTransition(Duration.seconds(duration), image);
		imageTransition.setByY(-150);
		imageTransition.setOnFinished(event -> pane_background.getChildren().remove(image));
		FadeTransition imageFade = new FadeTransition(Duration.seconds(duration), image);
		imageFade.setToValue(0);

		imageTransition.play();
		imageFade.play();
	}

	//Show announcement and hide it after some time
	public void showAnnouncement(String text, Color color) {
		// Opacity is set to 0 before the pane is shown so it does not flash at full opacity before
		// the fade starts.
		pane_announcements.setVisible(true);
		pane_announcements.setOpacity(0);
		rect_announcements.setFill(color);
		label_announcements.setText(text);

		// Three timelines are chained through their onFinished handlers: 0.5 s fade in, 0.5 s
		// hold, 0.5 s fade out, 1.5 s in total. Starting a second announcement before the first
		// ends makes both chains drive the same pane.
		Timeline fadeInTimeLine = new Timeline();
		fadeInTimeLine.getKeyFrames().add(new KeyFrame(Duration.seconds(0.5), new KeyValue(pane_announcements.opacityProperty(), 1)));
		fadeInTimeLine.setOnFinished(event -> {
			Timeline stayVisibleTimeLine = new Timeline(new KeyFrame(Duration.seconds(0.5)));
			stayVisibleTimeLine.setOnFinished(stayEvent -> {
				Timeline fadeOutTimeline = new Timeline();
				fadeOutTimeline.getKeyFrames().add(new KeyFrame(Duration.seconds(0.5), new KeyValue(pane_announcements.opacityProperty(), 0)));
				fadeOutTimeline.setOnFinished(fadeEvent -> {
					pane_announcements.setVisible(false);
					// The starting prompt is shown only after the announcement has faded, so the
					// two messages do not overlap; it appears only in a starting phase while the
					// local player still has to place a free village.
					if (game.getGameStatus() == GameStatus.STARTING_PHASE_ONE && game.getLocalPlayer().getPlayerStatus() == PlayerStatus.SET_FREE_VILLAGE) {
						label_startgame.setVisible(true);
						label_startgame.setText("Setze deine erste Siedlung!");
					}
					if (game.getGameStatus() == GameStatus.STARTING_PHASE_TWO && game.getLocalPlayer().getPlayerStatus() == PlayerStatus.SET_FREE_VILLAGE) {
						label_startgame.setVisible(true);
						label_startgame.setText("Setze deine zweite Siedlung!");
					}
				});
				fadeOutTimeline.play();
			});
			stayVisibleTimeLine.play();
		});
		fadeInTimeLine.play();
	}

	//Fade the alien animation in and out; if not lucky, open the trade window for discarding afterwards
	public void showAlienAnimation(boolean lucky) {
		// Same fade in, hold and fade out chain as showAnnouncement, with 1 second per step, so
		// the animation lasts 3 seconds.
		pane_alien_animation.setVisible(true);
		pane_alien_animation.setOpacity(0);
		label_lucky.setVisible(lucky);

		Timeline fadeInTimeLine = new Timeline();
		fadeInTimeLine.getKeyFrames().add(new KeyFrame(Duration.seconds(1), new KeyValue(pane_alien_animation.opacityProperty(), 1)));
		fadeInTimeLine.setOnFinished(event -> {
			Timeline stayVisibleTimeLine = new Timeline(new KeyFrame(Duration.seconds(1)));
			stayVisibleTimeLine.setOnFinished(stayEvent -> {
				Timeline fadeOutTimeline = new Timeline();
				fadeOutTimeline.getKeyFrames().add(new KeyFrame(Duration.seconds(1), new KeyValue(pane_alien_animation.opacityProperty(), 0)));
				fadeOutTimeline.setOnFinished(fadeEvent -> {
					pane_alien_animation.setVisible(false);
					// Only the unlucky player gets the discard window, and only after the
					// animation has ended.
					if (!lucky) {
						try {
							initializeTrading();
						} catch (IOException ex) {
							// The lambda cannot throw the checked IOException, so it is wrapped in
							// an unchecked exception.
							throw new RuntimeException(ex);
						}
						tradeController.showTradeMenu();
						tradeController.showAlienTrade();
					}
					// The lucky label is made visible again for the next invasion, after the pane
					// itself is already hidden.
					label_lucky.setVisible(true);
				});
				fadeOutTimeline.play();
			});
			stayVisibleTimeLine.play();
		});
		fadeInTimeLine.play();
	}

	//Enable only the build buttons for buildings the local player can build
	public void updateBuildButtons() {
		// Each button is disabled exactly when the local player's matching canBuild check returns
		// false.
		btn_build_street.setDisable(!game.getLocalPlayer().canBuildStreet());
		btn_build_village.setDisable(!game.getLocalPlayer().canBuildVillage());
		btn_build_city.setDisable(!game.getLocalPlayer().canBuildCity());
		btn_build_dome.setDisable(!game.getLocalPlayer().canBuildDome());
		btn_build_devcard.setDisable(!game.getLocalPlayer().canBuildDevcard());
	}

	//Enable/disable the main buttons and switch the next turn button between dice and next style
	public void updateBigButtons() {
		// The build menu is closed on every refresh so it cannot stay open in a status that
		// forbids building.
		pane_build_menu.setVisible(false);
		// Statuses without a case here keep the buttons as they were. The placing, card and alien
		// statuses lock all three buttons until the action is finished.
		switch (game.getLocalPlayer().getPlayerStatus()) {
			case SET_FREE_VILLAGE:
			case SET_FREE_STREET:
			case MONOPOL:
			case INVENTION:
			case SET_ALIENS:
				btn_building_menu.setDisable(true);
				btn_trading_menu.setDisable(true);
				btn_next_turn.setDisable(true);
				break;
			case START_FINISHED:
				btn_building_menu.setDisable(true);
				btn_trading_menu.setDisable(true);
				btn_next_turn.setDisable(false);
				break;
			case DICE:
				btn_building_menu.setDisable(true);
				btn_trading_menu.setDisable(true);
				btn_next_turn.setDisable(false);
				// The next button's look is switched by swapping its style class: button_dice
				// while a roll is due, button_next otherwise.
				btn_next_turn.getStyleClass().remove("button_next");
				btn_next_turn.getStyleClass().add("button_dice");
				break;
			case IDLE:
				btn_building_menu.setDisable(false);
				btn_trading_menu.setDisable(false);
				btn_next_turn.setDisable(false);
				btn_next_turn.getStyleClass().remove("button_dice");
				btn_next_turn.getStyleClass().add("button_next");
				break;
			case WAITING:
				btn_building_menu.setDisable(true);
				btn_trading_menu.setDisable(true);
				btn_next_turn.setDisable(true);
				btn_next_turn.getStyleClass().remove("button_dice");
				btn_next_turn.getStyleClass().add("button_next");
				break;
		}
	}

	//Show confirmation box and confirm selected Location
	public void showConfirmPlacing(String id) {
		// The overlay and the dialog are shown first; the text and buttons then depend on the
		// status read once below.
		pane_black_overlay.setVisible(true);
		pane_confirm.setVisible(true);
		label_confirm.setVisible(true);

		System.out.println("TEST: 1");
		// The status is captured once, and the handlers installed below act on this captured
		// value, not on the status at click time. Each call replaces the previous handlers, since
		// setOnMouseClicked keeps only one handler.
		PlayerStatus status = game.getLocalPlayer().getPlayerStatus();
		switch (status) {
			case SET_FREE_VILLAGE:
			case SET_VILLAGE:
				label_confirm.setText("Möchtest du dein Dorf an dieser Stelle setzen?");
				break;
			case SET_FREE_STREET:
			case SET_STREET:
				label_confirm.setText("Möchtest du deine Straße an dieser Stelle setzen?");
				break;
			case SET_ALIENS:
				label_confirm.setText("Sollen die Aliens hier platziert werden?");
				break;
			case SET_CITY:
				label_confirm.setText("Möchtest du deine Stadt an dieser Stelle setzen?");
				break;
			case SET_DOME:
				label_confirm.setText("Wähle zwischen den beiden Feldtypen aus!");
				break;
			case BUY_CARD:
				label_confirm.setText("Willst du eine Entwicklungskarte kaufen?");
				break;
		}

		System.out.println("TEST: 2");
		// Placing a dome asks for a tile type, so the two tile buttons replace confirm and
		// decline.
		if (status == PlayerStatus.SET_DOME) {
			btn_farmland.setVisible(true);
			btn_grassland.setVisible(true);
		} else {
			btn_confirm.setVisible(true);
			btn_decline.setVisible(true);
		}

		System.out.println("TEST: 3");

		// Declining only closes the dialog; the player's status and any shown locations are left
		// unchanged.
		btn_decline.setOnMouseClicked(event -> hideConfirmPlacing());

		btn_confirm.setOnMouseClicked(event -> {
			System.out.println("TEST: 8");
			switch (status) {
				case SET_FREE_VILLAGE:
				case SET_VILLAGE:
					System.out.println("TEST: 9");
					// In each building case the board is updated locally first and the server is
					// told afterwards with the same id and player ID.
					gameBoardController.hidePossibleVillageLocations();
					try {
						gameBoardController.buildVillage(id, game.getMyID());
						game.getServerGameInterface().buildVillage(id, game.getMyID());
					} catch (RemoteException e) {
						throw new RuntimeException(e);
					}
					// A free village is part of the starting phase: the player moves on to a free
					// street. In the second starting phase the village id is stored and its
					// resources are granted right away.
					if (status == PlayerStatus.SET_FREE_VILLAGE) {
						label_startgame.setText("Setze deine Straße!");
						game.getLocalPlayer().setPlayerStatus(PlayerStatus.SET_FREE_STREET);
						if (game.getGameStatus() == GameStatus.STARTING_PHASE_TWO) {
							//Bei zweiter Siedlung gleich die Resis ausführen
							game.getLocalPlayer().setSecondVillageID(id);
							try {
								gameBoardController.getResourcesForVillage(id);
							} catch (RemoteException e) {
								throw new RuntimeException(e);
							}
						}
						gameBoardController.showPossibleStreetLocations();
					} else {
						// For a paid village this calls the toggle while the status is
						// SET_VILLAGE, which returns the player to IDLE and removes the active
						// style.
						buildVillage(event);
						updateBuildButtons();
					}
					break;
				case SET_FREE_STREET:
				case SET_STREET:
					// The free flag is passed to both the board and the server.
					boolean free = status == PlayerStatus.SET_FREE_STREET;
					// Counts down the free streets from the street building card. Example: after
					// playStreetBuilding sets 2, the first confirm leaves 1 and the locations are
					// shown again; the second leaves 0 and the player returns to IDLE.
					if (game.getLocalPlayer().getAmountFreeStreets() > 0) {
						System.out.println("FreeStreets > 0: " + game.getLocalPlayer().getAmountFreeStreets());
						game.getLocalPlayer().setAmountFreeStreets(game.getLocalPlayer().getAmountFreeStreets() - 1);
						if (game.getLocalPlayer().getAmountFreeStreets() == 0) {
							System.out.println("Freestreets == 0:");
							game.getLocalPlayer().setPlayerStatus(PlayerStatus.IDLE);
						}
					}
					System.out.println("Hide Street Locations");
					gameBoardController.hidePossibleStreetLocations();
					try {
						gameBoardController.buildStreet(id, game.getMyID(), free);
						game.getServerGameInterface().buildStreet(id, game.getMyID(), free);
					} catch (RemoteException e) {
						throw new RuntimeException(e);
					}
					// In a starting phase a free street finishes the player's setup turn, so only
					// the next button is left enabled.
					if (status == PlayerStatus.SET_FREE_STREET && (game.getGameStatus() == GameStatus.STARTING_PHASE_ONE || game.getGameStatus() == GameStatus.STARTING_PHASE_TWO)) {
						label_startgame.setText("Beende deine Runde!");
						game.getLocalPlayer().setPlayerStatus(PlayerStatus.START_FINISHED);
						updateBigButtons();
					} else if (status == PlayerStatus.SET_FREE_STREET && game.getLocalPlayer().getAmountFreeStreets() > 0) {
						gameBoardController.showPossibleStreetLocations();
					} else if (status == PlayerStatus.SET_FREE_STREET && game.getLocalPlayer().getAmountFreeStreets() == 0) {
						game.getLocalPlayer().setPlayerStatus(PlayerStatus.IDLE);
						label_startgame.setVisible(false);
						updateBigButtons();
					} else {
						// A paid street goes through the toggle to return to IDLE and clear the
						// button style.
						buildStreet(event);
						updateBuildButtons();
					}
					break;
				case SET_ALIENS:
					// Aliens are moved on the local board and then reported to the server; the
					// local status is not changed in this branch.
					gameBoardController.hidePossibleAlienLocations();
					gameBoardController.setAliens(id);
					try {
						game.getServerGameInterface().setAliens(id, game.getMyID());
					} catch (RemoteException e) {
						throw new RuntimeException(e);
					}
					label_startgame.setVisible(false);
					updateBigButtons();
					break;
				case SET_CITY:
					gameBoardController.hidePossibleCityLocations();
					try {
						gameBoardController.buildCity(id, game.getMyID());
						game.getServerGameInterface().buildCity(id, game.getMyID());
					} catch (RemoteException e) {
						throw new RuntimeException(e);
					}
					buildCity(event);
					updateBuildButtons();
					break;
				case BUY_CARD:
					try {
						// The card is drawn by the server, added to the local player, and then the
						// whole player is sent back; the victory check runs only after the card is
						// added.
						game.getLocalPlayer().buildDevcard(game.getServerGameInterface().getRandomDevcard());
						game.getServerGameInterface().buildDevcard(game.getLocalPlayer());
						game.checkVictoryPoints();
					} catch (RemoteException e) {
						throw new RuntimeException(e);
					}
					// The card strip is redrawn so the new card appears, and the toggle then
					// returns the player from BUY_CARD to IDLE.
					buildDevcardList();
					buildDevCard(event);
					updateBuildButtons();
					updateBigButtons();
					break;
			}
			// The dialog is closed after every case, including statuses without a branch above.
			hideConfirmPlacing();
		});
		System.out.println("TEST: 4");
		// Both tile buttons follow the same order: hide markers, build locally, tell the server,
		// toggle back to IDLE, refresh the build buttons, close the dialog.
		btn_farmland.setOnMouseClicked(event -> {
			gameBoardController.hidePossibleDomeLocations();
			gameBoardController.buildDome(id, TileType.FARMLAND, game.getMyID());
			try {
				game.getServerGameInterface().buildDome(id, TileType.FARMLAND, game.getMyID());
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
			buildDome(event);
			updateBuildButtons();
			hideConfirmPlacing();
		});
		System.out.println("TEST: 5");
		btn_grassland.setOnMouseClicked(event -> {
			gameBoardController.hidePossibleDomeLocations();
			gameBoardController.buildDome(id, TileType.GRASSLAND, game.getMyID());
			try {
				game.getServerGameInterface().buildDome(id, TileType.GRASSLAND, game.getMyID());
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
			buildDome(event);
			updateBuildButtons();
			hideConfirmPlacing();
		});
		System.out.println("TEST: 6");

	}

	//Hide confirmation box
	public void hideConfirmPlacing() {
		// Hides every part of the dialog, including both tile buttons, so the next call of
		// showConfirmPlacing starts from a hidden state.
		btn_decline.setVisible(false);
		btn_confirm.setVisible(false);
		btn_grassland.setVisible(false);
		btn_farmland.setVisible(false);
		label_confirm.setVisible(false);
		pane_confirm.setVisible(false);
		pane_black_overlay.setVisible(false);
	}

	//Show the starting label with the given text
	public void setTextStartingLabel(String text) {
		label_startgame.setVisible(true);
		label_startgame.setText(text);
	}

	//Show Alien window in which a player can select a Player to steal from
	public void showAlienWindow(List<Integer> playerIDs) {
		// Only other players who hold at least one resource card become targets; each gets a
		// square in their player color.
		pane_alien.setVisible(true);
		// Targets left over from an earlier theft are dropped
		hbox_alien.getChildren().clear();

		// A one-element array lets the click lambdas share a mutable flag; it limits the theft to
		// one even if a second square is clicked before the window closes.
		boolean[] done = {false};
		boolean noResources = true;

		for (Integer id : playerIDs) {
			System.out.println("ID Alien: " + id);
			if (game.getPlayerByID(id).getAmountResourceCards() != 0 && id != game.getMyID()) {
				noResources = false;
				System.out.println("STILL THERE");
				Rectangle rect = new Rectangle();
				rect.setHeight(75);
				rect.setWidth(75);
				rect.setFill(Settings.getColor(game.getPlayerByID(id).getColor()));
				rect.getStyleClass().add("button_alien");

				rect.setOnMouseClicked(event -> {
					if (!done[0]) {
						// The stolen resource is picked at random from the victim, and both sides
						// of the move are sent to the server together as +1 for the local player
						// and -1 for the victim.
						Resource resource = game.getPlayerByID(id).getRandomResource();
						List<ResourceChange> changes = new ArrayList<>();
						changes.add(new ResourceChange(game.getLocalPlayer(), resource, 1));
						changes.add(new ResourceChange(game.getPlayerByID(id), resource, -1));
						try {
							game.getServerGameInterface().sendResourceChanges(changes);
						} catch (RemoteException e) {
							throw new RuntimeException(e);
						}
						pane_alien.setVisible(false);
						hbox_alien.getChildren().remove(rect);
						label_startgame.setVisible(false);
						game.getLocalPlayer().setPlayerStatus(PlayerStatus.IDLE);
						updateBigButtons();
						done[0] = true;
					}
				});
				hbox_alien.getChildren().add(rect);
			}
		}

		// Example: ids 0 and 2 where 0 is the local player and player 2 holds no cards gives no
		// target, so the window closes at once and the player returns to IDLE.
		if (noResources) {
			pane_alien.setVisible(false);
			label_startgame.setVisible(false);
			game.getLocalPlayer().setPlayerStatus(PlayerStatus.IDLE);
			updateBigButtons();
		}
	}

	//Show Animation for dice rolling and setup new dice
	public void showDiceAnimation(int firstDice, int secondDice) {
		// The parameters shadow the dice ImageView fields, so inside this method firstDice and
		// secondDice are the rolled numbers.
		int durationSeconds = 1;

		// Each large die starts 200 pixels above the pane, at x 720 and x 1000, and falls to
		// translateY 500 over one second.
		ImageView viewFirstDice = new ImageView(new Image(getClass().getResource("/dice/dice_" + firstDice + ".png").toExternalForm()));
		viewFirstDice.setFitHeight(200);
		viewFirstDice.setFitWidth(200);
		viewFirstDice.setLayoutX(720);
		viewFirstDice.setLayoutY(-200);

		ImageView viewSecondDice = new ImageView(new Image(getClass().getResource("/dice/dice_" + secondDice + ".png").toExternalForm()));
		viewSecondDice.setFitHeight(200);
		viewSecondDice.setFitWidth(200);
		viewSecondDice.setLayoutX(1000);
		viewSecondDice.setLayoutY(-200);

		TranslateTransition translateFirstDice = new TranslateTransition(Duration.seconds(durationSeconds), viewFirstDice);
		translateFirstDice.setToY(500);
		translateFirstDice.play();

		RotateTransition rotateFirstDice = new RotateTransition(Duration.seconds(durationSeconds), viewFirstDice);
		rotateFirstDice.setByAngle(-30);
		rotateFirstDice.setCycleCount(1);
		// Each die removes itself once its rotation ends; the first turns by -30 degrees and the
		// second by 60.
		rotateFirstDice.setOnFinished(event -> pane_main.getChildren().remove(viewFirstDice));
		rotateFirstDice.play();

		TranslateTransition translateSecondDice = new TranslateTransition(Duration.seconds(durationSeconds), viewSecondDice);
		translateSecondDice.setToY(500);
		translateSecondDice.play();

		RotateTransition rotateSecondDice = new RotateTransition(Duration.seconds(durationSeconds), viewSecondDice);
		rotateSecondDice.setByAngle(60);
		rotateSecondDice.setCycleCount(1);
		// The small dice images change only when the second die's animation ends, so the result
		// appears after the fall.
		rotateSecondDice.setOnFinished(event -> {
			pane_main.getChildren().remove(viewSecondDice);
			setDiceRoll(firstDice, secondDice);
		});
		rotateSecondDice.play();

		// The views are added after play is called; the transitions still animate them because
		// they run on later frames.
		pane_main.getChildren().add(viewFirstDice);
		pane_main.getChildren().add(viewSecondDice);
	}

	//Show the local player's devcards; a double-click plays a card
	public void buildDevcardList() {
		// Clearing first means a rebuild replaces every card view instead of adding to the old
		// ones.
		pane_devcards.getChildren().clear();
		int i = 0;
		for (Devcard devcard : game.getLocalPlayer().getDevcards()) {
			ImageView imageView = new ImageView(new Image(getClass().getResource("/cards/devcard_" + devcard.toString().toLowerCase() + ".png").toExternalForm()));
			imageView.setFitWidth(220);
			imageView.setPreserveRatio(true);
			imageView.setLayoutY(5);
			// Cards are spread over 400 pixels: with 4 cards they sit at 0, 100, 200 and 300, with
			// 8 cards 50 pixels apart. With no cards the loop body does not run, so size is never
			// 0 here.
			imageView.setLayoutX((double) (100 * i * 4) / (game.getLocalPlayer().getDevcards().size()));
			imageView.setEffect(new DropShadow());
			// "devcard_" is 8 characters long, so substring(8) in the handlers recovers the index
			// i from this id.
			imageView.setId("devcard_" + i);

			// Cards whose index is in getDevcardsThisTurn are drawn at half opacity and cannot be
			// played.
			if (game.getLocalPlayer().getDevcardsThisTurn().contains(i)) {
				imageView.setOpacity(0.5);
			}

			// Hovering enlarges the card to 1.5 times, moves it 375 pixels up and 55 right, and
			// shows it fully opaque; leaving resets the translation to 0.
			imageView.setOnMouseEntered(event -> {
				imageView.setScaleX(1.5);
				imageView.setScaleY(1.5);
				imageView.setTranslateY(imageView.getTranslateY() - 375);
				imageView.setTranslateX(imageView.getTranslateX() + 55);
				imageView.setOpacity(1);
			});

			imageView.setOnMouseExited(event -> {
				imageView.setScaleX(1);
				imageView.setScaleY(1);
				imageView.setTranslateY(0);
				imageView.setTranslateX(0);
				// The index is read back from the id, and the half opacity is restored for a card
				// marked in getDevcardsThisTurn.
				int id = Integer.parseInt(((ImageView) event.getSource()).getId().substring(8));
				if (game.getLocalPlayer().getDevcardsThisTurn().contains(id)) {
					imageView.setOpacity(0.5);
				}
			});

			imageView.setOnMouseClicked(event -> {
				// A card is played only on a left double click while it is not the WAITING state,
				// no card has been played this turn yet and the card was not bought this turn.
				if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2
						&& game.getLocalPlayer().getPlayerStatus() != PlayerStatus.WAITING
						&& game.getLocalPlayer().isPlayedDevCardThisTurn() == false) {
					// The card is taken from the list before playDevcard removes it, so the played
					// type is kept in card while the strip is rebuilt.
					int id = Integer.parseInt(((ImageView) event.getSource()).getId().substring(8));

					if (!game.getLocalPlayer().getDevcardsThisTurn().contains(id)) {
						Devcard card = game.getLocalPlayer().getDevcard(id);
						// Victory point cards cannot be played here; a double click on one does
						// nothing.
						if (card != Devcard.VICTORYPOINT) {
							game.getLocalPlayer().playDevcard(id);
							// The list is rebuilt after playing so the indices and ids match the
							// shortened card list. The new views replace the old ones in pane_devcards.
							buildDevcardList();
							try {
								playDevcard(card);
							} catch (IOException e) {
								throw new RuntimeException(e);
							}
						}
					}
				}
			});
			pane_devcards.getChildren().add(imageView);
			i++;
		}
	}

	//Play selected devcard after double-click
	public void playDevcard(Devcard devcard) throws IOException {
		// The server is told that a card is played before its effect starts; card types without a
		// case here, such as victory points, have no further effect.
		game.getServerGameInterface().playDevcard(game.getLocalPlayer());
		switch (devcard) {
			case MONOPOL -> playMonopol();
			case INVENTION -> playInvention();
			case SPACECOWBOY -> playSpacecowboy();
			case STREETBUILDING -> playStreetBuilding();
		}
	}

	public void playMonopol() throws IOException {
		System.out.println("Playing Monopol!");
		game.getServerGameInterface().sendAnnouncement(game.getLocalPlayer().getName() + " spielt ein Monopol!", game.getLocalPlayer());
		// The status must be MONOPOL before showMonopolWindow runs, because that window chooses
		// its layout and the confirm logic from the status.
		game.getLocalPlayer().setPlayerStatus(PlayerStatus.MONOPOL);
		showMonopolWindow();
	}


	public void playInvention() throws IOException {
		System.out.println("Playing Invention!");
		// Invention reuses the monopoly window in its invention layout, and unlike the other cards
		// sends no announcement.
		game.getLocalPlayer().setPlayerStatus(PlayerStatus.INVENTION);
		showMonopolWindow();
	}

	public void playSpacecowboy() throws RemoteException {
		System.out.println("Playing Spacecowboy!");
		game.getServerGameInterface().sendAnnouncement(game.getLocalPlayer().getName() + " spielt einen Spacecowboy!", game.getLocalPlayer());
		// The count is raised both on the server and locally before the leadership check, so the
		// check sees the new value.
		game.getServerGameInterface().increaseSpacecowboys(game.getLocalPlayer());
		game.getLocalPlayer().increaseSpacecowboys();
		checkHighestSpacecowboys();
		// After a spacecowboy the player must move the aliens: SET_ALIENS locks the main buttons
		// and the confirm handler's SET_ALIENS branch finishes the move.
		game.getLocalPlayer().setPlayerStatus(PlayerStatus.SET_ALIENS);
		updateBigButtons();
		setTextStartingLabel("Versetze die Aliens!");
		gameBoardController.showPossibleAlienLocations();
	}

	public void playStreetBuilding() {
		System.out.println("Playing Streetbuilding!");
		gameBoardController.showPossibleStreetLocations();
		// Two free streets are granted; the confirm handler counts them down and returns to IDLE
		// when they are used up.
		game.getLocalPlayer().setAmountFreeStreets(2);
		game.getLocalPlayer().setPlayerStatus(PlayerStatus.SET_FREE_STREET);
		setTextStartingLabel("Setze eine Straße!");
		updateBigButtons();
	}

	//Check who currently has the highest amount of spacecowboys and give victory points when changed
	public void checkHighestSpacecowboys() {
		// Builds a map from player ID to that player's personal spacecowboy count as the input for
		// the leader search.
		HashMap<Integer, Integer> spacecowboys = new HashMap<>();
		for (Player player : game.getPlayers()) {
			spacecowboys.put(player.getPlayerID(), player.getPersonalHighestSpacecowboys());
		}

		Map.Entry<Integer, Integer> leader = null;

		// The current holder is the starting leader only when the stored ID is greater than 0; -1
		// means nobody holds the title yet.
		if (game.getHighestSpacecowboysPlayerID() > 0) {
			leader = Map.entry(game.getHighestSpacecowboysPlayerID(), game.getPlayerByID(game.getHighestSpacecowboysPlayerID()).getPersonalHighestSpacecowboys());
		}

		for (Map.Entry<Integer, Integer> entry : spacecowboys.entrySet()) {
			// Counts below 3 never qualify, and the comparison is strictly greater, so a tie
			// leaves the earlier leader in place. Example: holder with 3, another player reaches 4
			// and becomes leader; a player reaching 3 does not.
			if (entry.getValue() < 3) {
				continue;
			}

			if (leader == null) {
				leader = entry;
				continue;
			}

			if (entry.getValue() > leader.getValue()) {
				leader = entry;
			}
		}

		if (leader != null) {
			// The first player to qualify gets the title and 2 points.
			if (game.getHighestSpacecowboysPlayerID() == -1) {
				System.out.println("Größte Spacecowboymacht: erster Spieler");
				game.setHighestSpacecowboysPlayerID(leader.getKey());
				game.getPlayerByID(leader.getKey()).setHasHighestSpacecowboys(true);
				game.getPlayerByID(leader.getKey()).addPoints(2);
				String text = game.getPlayerByID(leader.getKey()).getName() + " hat jetzt die größte Spacecowboymacht!";
				Color color = Settings.getColor(game.getPlayerByID(leader.getKey()).getColor());
				showAnnouncement(text, color);
			} else if (leader.getKey() != game.getHighestSpacecowboysPlayerID() && game.getHighestSpacecowboysPlayerID() > -1) {
				System.out.println("Größte Spacecowboymacht: neuer Spieler");
				game.getPlayerByID(game.getHighestSpacecowboysPlayerID()).setHasHighestSpacecowboys(false);
				game.getPlayerByID(game.getHighestSpacecowboysPlayerID()).removePoints(2);
				game.setHighestSpacecowboysPlayerID(leader.getKey());
				game.getPlayerByID(leader.getKey()).setHasHighestSpacecowboys(true);
				game.getPlayerByID(leader.getKey()).addPoints(2);
				String text = game.getPlayerByID(leader.getKey()).getName() + " hat jetzt die größte Spacecowboymacht!";
				Color color = Settings.getColor(game.getPlayerByID(leader.getKey()).getColor());
				showAnnouncement(text, color);
			}
		}
	}

	//Show Monopol window for current action
	public void showMonopolWindow() {
		// The labels show the local player's current resource counts in both layouts.
		pane_monopol.setVisible(true);

		Player player = game.getLocalPlayer();
		// These values are copied once when the window opens and do not follow later changes.
		label_res_glass.setText(String.valueOf(player.getAmountGlass()));
		label_res_stone.setText(String.valueOf(player.getAmountStone()));
		label_res_oxide.setText(String.valueOf(player.getAmountOxide()));
		label_res_wheat.setText(String.valueOf(player.getAmountWheat()));
		label_res_meat.setText(String.valueOf(player.getAmountMeat()));

		// Monopoly hides the pick counters because only one resource is chosen; invention shows
		// them bound to the counters.
		switch (player.getPlayerStatus()) {
			case MONOPOL:
				label_title.setText("Monopol");
				label_description.setText("Wähle einen Rohstoff! Du bekommst jegliche Rohstoffe dieser Art von allen Spielern.");
				label_glass.setVisible(false);
				label_stone.setVisible(false);
				label_oxide.setVisible(false);
				label_wheat.setVisible(false);
				label_meat.setVisible(false);
				symbol_glass.setVisible(false);
				symbol_stone.setVisible(false);
				symbol_oxide.setVisible(false);
				symbol_wheat.setVisible(false);
				symbol_meat.setVisible(false);
				break;
			case INVENTION:
				label_title.setText("Erfindung");
				label_description.setText("Wähle zwei Rohstoffe aus, die du kostenlos vom Vorrat bekommst!");
				// Starting an invention resets the picks and clears any highlight left from a
				// monopoly.
				amountSelectedInventionCards = 0;
				// The counters are reset before binding, so the labels start at 0 on each new
				// invention.
				amountGlass.set(0);
				amountStone.set(0);
				amountOxide.set(0);
				amountWheat.set(0);
				amountMeat.set(0);
				removeSelection();
				label_glass.setVisible(true);
				label_stone.setVisible(true);
				label_oxide.setVisible(true);
				label_wheat.setVisible(true);
				label_meat.setVisible(true);
				symbol_glass.setVisible(true);
				symbol_stone.setVisible(true);
				symbol_oxide.setVisible(true);
				symbol_wheat.setVisible(true);
				symbol_meat.setVisible(true);
				// Binding again replaces any earlier binding on the same label, so opening the
				// window repeatedly does not stack bindings.
				label_glass.textProperty().bind(Bindings.convert(amountGlass));
				label_stone.textProperty().bind(Bindings.convert(amountStone));
				label_oxide.textProperty().bind(Bindings.convert(amountOxide));
				label_wheat.textProperty().bind(Bindings.convert(amountWheat));
				label_meat.textProperty().bind(Bindings.convert(amountMeat));
				break;
		}
		// The confirm button is set from the fresh state, and updateBigButtons locks the main
		// buttons for MONOPOL or INVENTION.
		setMonopolButton();
		updateBigButtons();
	}

	//Close Monopol menu
	public void closeMonopolWindow() {
		pane_monopol.setVisible(false);
		updateBigButtons();
	}

	//Start actions for monopol or invention based on current selection
	public void startMonopol(MouseEvent mouseEvent) throws RemoteException {
		// All changes are collected into one list and sent to the server in a single call.
		List<ResourceChange> changes = new ArrayList<>();

		if (game.getLocalPlayer().getPlayerStatus() == PlayerStatus.MONOPOL) {
			// Only other players with a positive amount of the chosen resource add changes.
			// Example: B holds 2 glass and C holds none, so the list becomes B -2 glass and local
			// +2 glass.
			for (Player player : game.getPlayers()) {
				if (player.getPlayerID() != game.getMyID()) {
					// The confirm button is disabled while no resource is chosen, so the switch
					// sees a non-null value.
					switch (selectedMonopolResource) {
						case GLASS:
							if (player.getAmountGlass() > 0) {
								changes.add(new ResourceChange(player, Resource.GLASS, player.getAmountGlass() * -1));
								changes.add(new ResourceChange(game.getLocalPlayer(), Resource.GLASS, player.getAmountGlass()));
							}
							break;
						case STONE:
							if (player.getAmountStone() > 0) {
								changes.add(new ResourceChange(player, Resource.STONE, player.getAmountStone() * -1));
								changes.add(new ResourceChange(game.getLocalPlayer(), Resource.STONE, player.getAmountStone()));
							}
							break;
						case OXIDE:
							if (player.getAmountOxide() > 0) {
								changes.add(new ResourceChange(player, Resource.OXIDE, player.getAmountOxide() * -1));
								changes.add(new ResourceChange(game.getLocalPlayer(), Resource.OXIDE, player.getAmountOxide()));
							}
							break;
						case WHEAT:
							if (player.getAmountWheat() > 0) {
								changes.add(new ResourceChange(player, Resource.WHEAT, player.getAmountWheat() * -1));
								changes.add(new ResourceChange(game.getLocalPlayer(), Resource.WHEAT, player.getAmountWheat()));
							}
							break;
						case MEAT:
							if (player.getAmountMeat() > 0) {
								changes.add(new ResourceChange(player, Resource.MEAT, player.getAmountMeat() * -1));
								changes.add(new ResourceChange(game.getLocalPlayer(), Resource.MEAT, player.getAmountMeat()));
							}
							break;
					}
				}
			}
		} else {
			// An invention sends one entry per resource, most of them 0: choosing stone twice
			// gives stone +2 and 0 for the other four.
			changes.add(new ResourceChange(game.getLocalPlayer(), Resource.GLASS, amountGlass.get()));
			changes.add(new ResourceChange(game.getLocalPlayer(), Resource.STONE, amountStone.get()));
			changes.add(new ResourceChange(game.getLocalPlayer(), Resource.OXIDE, amountOxide.get()));
			changes.add(new ResourceChange(game.getLocalPlayer(), Resource.WHEAT, amountWheat.get()));
			changes.add(new ResourceChange(game.getLocalPlayer(), Resource.MEAT, amountMeat.get()));
		}

		// The window is closed and the player set to IDLE before the server call, so the local
		// status is IDLE even if that call throws.
		closeMonopolWindow();
		game.getLocalPlayer().setPlayerStatus(PlayerStatus.IDLE);
		game.getServerGameInterface().sendResourceChanges(changes);
		updateBigButtons();
	}

	//Glass was clicked: toggles the selection for a monopol, else left click adds and right click removes one from the invention selection
	public void clickGlass(MouseEvent mouseEvent) {
		// In monopoly mode a click toggles the highlight: clicking the highlighted resource clears
		// the choice, and clicking another first clears every highlight so only one resource is
		// chosen.
		if (game.getLocalPlayer().getPlayerStatus() == PlayerStatus.MONOPOL) {
			if (res_glass.getStyleClass().contains("whiteGlow")) {
				res_glass.getStyleClass().remove("whiteGlow");
				selectedMonopolResource = null;
			} else {
				removeSelection();
				res_glass.getStyleClass().add("whiteGlow");
				selectedMonopolResource = Resource.GLASS;
			}
		} else if (mouseEvent.getButton().equals(MouseButton.PRIMARY) && amountSelectedInventionCards < 2) {
			amountGlass.set(amountGlass.get() + 1);
			amountSelectedInventionCards++;
		} else if (mouseEvent.getButton().equals(MouseButton.SECONDARY) && amountGlass.get() > 0) {
			amountGlass.set(amountGlass.get() - 1);
			amountSelectedInventionCards--;
		}
		// Runs after every click so the confirm button follows the new selection.
		setMonopolButton();
	}

	//Stone was clicked: toggles the selection for a monopol, else left click adds and right click removes one from the invention selection
	public void clickStone(MouseEvent mouseEvent) {
		// Same rules as clickGlass, applied to stone and amountStone.
		if (game.getLocalPlayer().getPlayerStatus() == PlayerStatus.MONOPOL) {
			if (res_stone.getStyleClass().contains("whiteGlow")) {
				res_stone.getStyleClass().remove("whiteGlow");
				selectedMonopolResource = null;
			} else {
				removeSelection();
				res_stone.getStyleClass().add("whiteGlow");
				selectedMonopolResource = Resource.STONE;
			}
		} else if (mouseEvent.getButton().equals(MouseButton.PRIMARY) && amountSelectedInventionCards < 2) {
			amountStone.set(amountStone.get() + 1);
			amountSelectedInventionCards++;
		} else if (mouseEvent.getButton().equals(MouseButton.SECONDARY) && amountStone.get() > 0) {
			amountStone.set(amountStone.get() - 1);
			amountSelectedInventionCards--;
		}
		setMonopolButton();
	}

	//Oxide was clicked: toggles the selection for a monopol, else left click adds and right click removes one from the invention selection
	public void clickOxide(MouseEvent mouseEvent) {
		// Same rules as clickGlass, applied to oxide and amountOxide.
		if (game.getLocalPlayer().getPlayerStatus() == PlayerStatus.MONOPOL) {
			if (res_oxide.getStyleClass().contains("whiteGlow")) {
				res_oxide.getStyleClass().remove("whiteGlow");
				selectedMonopolResource = null;
			} else {
				removeSelection();
				res_oxide.getStyleClass().add("whiteGlow");
				selectedMonopolResource = Resource.OXIDE;
			}
		} else if (mouseEvent.getButton().equals(MouseButton.PRIMARY) && amountSelectedInventionCards < 2) {
			amountOxide.set(amountOxide.get() + 1);
			amountSelectedInventionCards++;
		} else if (mouseEvent.getButton().equals(MouseButton.SECONDARY) && amountOxide.get() > 0) {
			amountOxide.set(amountOxide.get() - 1);
			amountSelectedInventionCards--;
		}
		setMonopolButton();
	}

	//Wheat was clicked: toggles the selection for a monopol, else left click adds and right click removes one from the invention selection
	public void clickWheat(MouseEvent mouseEvent) {
		// Same rules as clickGlass, applied to wheat and amountWheat.
		if (game.getLocalPlayer().getPlayerStatus() == PlayerStatus.MONOPOL) {
			if (res_wheat.getStyleClass().contains("whiteGlow")) {
				res_wheat.getStyleClass().remove("whiteGlow");
				selectedMonopolResource = null;
			} else {
				removeSelection();
				res_wheat.getStyleClass().add("whiteGlow");
				selectedMonopolResource = Resource.WHEAT;
			}
		} else if (mouseEvent.getButton().equals(MouseButton.PRIMARY) && amountSelectedInventionCards < 2) {
			amountWheat.set(amountWheat.get() + 1);
			amountSelectedInventionCards++;
		} else if (mouseEvent.getButton().equals(MouseButton.SECONDARY) && amountWheat.get() > 0) {
			amountWheat.set(amountWheat.get() - 1);
			amountSelectedInventionCards--;
		}
		setMonopolButton();
	}

	//Meat was clicked: toggles the selection for a monopol, else left click adds and right click removes one from the invention selection
	public void clickMeat(MouseEvent mouseEvent) {
		// Same rules as clickGlass, applied to meat and amountMeat.
		if (game.getLocalPlayer().getPlayerStatus() == PlayerStatus.MONOPOL) {
			if (res_meat.getStyleClass().contains("whiteGlow")) {
				res_meat.getStyleClass().remove("whiteGlow");
				selectedMonopolResource = null;
			} else {
				removeSelection();
				res_meat.getStyleClass().add("whiteGlow");
				selectedMonopolResource = Resource.MEAT;
			}
		} else if (mouseEvent.getButton().equals(MouseButton.PRIMARY) && amountSelectedInventionCards < 2) {
			amountMeat.set(amountMeat.get() + 1);
			amountSelectedInventionCards++;
		} else if (mouseEvent.getButton().equals(MouseButton.SECONDARY) && amountMeat.get() > 0) {
			amountMeat.set(amountMeat.get() - 1);
			amountSelectedInventionCards--;
		}
		setMonopolButton();
	}

	//Remove all selections in resource selection window
	public void removeSelection() {
		// Only the highlight style is removed; callers set selectedMonopolResource themselves
		// afterwards.
		res_glass.getStyleClass().remove("whiteGlow");
		res_stone.getStyleClass().remove("whiteGlow");
		res_meat.getStyleClass().remove("whiteGlow");
		res_oxide.getStyleClass().remove("whiteGlow");
		res_wheat.getStyleClass().remove("whiteGlow");
	}

	//Enable the confirm button only when the monopol or invention selection is complete
	public void setMonopolButton() {
		// Monopoly needs exactly one chosen resource.
		if (game.getLocalPlayer().getPlayerStatus() == PlayerStatus.MONOPOL) {
			if (selectedMonopolResource != null) {
				btn_confirm_monopol.setDisable(false);
			}
			if (selectedMonopolResource == null) {
				btn_confirm_monopol.setDisable(true);
			}
		} else {
			// Invention needs exactly two picks; the click handlers keep the counter at 2 or
			// below, so the two checks cover every value.
			if (amountSelectedInventionCards < 2) {
				btn_confirm_monopol.setDisable(true);
			}
			if (amountSelectedInventionCards == 2) {
				btn_confirm_monopol.setDisable(false);
			}
		}
	}

	//Toggle the build cost pane
	public void showHelp(MouseEvent mouseEvent) {
		// Pressing again hides the pane; its dragged position is kept between toggles.
		pane_buildcost.setVisible(!pane_buildcost.isVisible());
	}

	//Show final winner window for the given player ID
	public void showWinnerWindow(int playerID) {
		// The winner is looked up by ID, and the avatar image comes from /avatars/<avatarID>.png.
		Player winner = game.getPlayerByID(playerID);

		pane_winner.setVisible(true);

		pane_winner.setOpacity(0);

		avatar_winner.setFill(new ImagePattern(new Image(getClass().getResource("/avatars/" + winner.getAvatarID() + ".png").toExternalForm())));

		label_winner.setText(winner.getName());
		// Only a loser's personal text is changed; for the local winner the label keeps its text
		// from the FXML.
		if (playerID != game.getMyID()) {
			label_winner_personal.setText("Du hast leider verloren!");
		}

		// The winner pane fades in over one second from the opacity 0 set above and then stays
		// visible.
		Timeline fadeInTimeLine = new Timeline();
		fadeInTimeLine.getKeyFrames().add(new KeyFrame(Duration.seconds(1), new KeyValue(pane_winner.opacityProperty(), 1)));
		fadeInTimeLine.play();
	}
}
