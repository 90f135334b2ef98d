/*
 * Drives the trade overlay for four kinds of trade. The player can swap resources with the bank at
 * port-dependent ratios, build an offer for all other players and then choose among their replies,
 * answer another player's offer with a counter, or discard half of their cards in the alien case.
 * All modes share one Trade in currentTrade, and its status picks the branch taken by every click
 * handler and by setDescription, setTradeButton and startTrade. The amount properties hold the
 * local hand minus the outgoing cards, and the outActives and inActives maps decide which card
 * images are bright and clickable. showTradeMenu must run before showBankTrade, showPlayerTrade,
 * showAlienTrade or showResponse, because it sets player and creates both maps.
 */
package hof.university.de.gui.controller;

import hof.university.de.client.ClientGame;
import hof.university.de.gui.Player;
import hof.university.de.gui.ResourceChange;
import hof.university.de.gui.Settings;
import hof.university.de.gui.Trade;
import hof.university.de.staticElements.PlayerStatus;
import hof.university.de.staticElements.Ports;
import hof.university.de.staticElements.Resource;

import java.rmi.RemoteException;
import java.util.HashMap;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.paint.ImagePattern;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Polygon;
import javafx.scene.text.Font;

import static hof.university.de.staticElements.Resource.*;
import static hof.university.de.staticElements.TradeStatus.*;
import static javafx.scene.input.MouseButton.*;

public class TradeController {

    // ---------- FXML ELEMENTS ------------

    // Main menu
    public Pane pane_trade_menu;
    /**
     * Several methods find these nodes again through pane_trade_menu.lookup with ids built from
     * the lowercased resource name, such as "#res_glass_out", "#label_glass_in" and
     * "#symbol_out_glass", so the node ids must keep that pattern.
     */
    public Label label_title;
    public ImageView res_glass_out;
    public ImageView res_stone_out;
    public ImageView res_oxide_out;
    public ImageView res_wheat_out;
    public ImageView res_meat_out;
    public Button btn_trade;
    public ImageView res_meat_in;
    public ImageView res_wheat_in;
    public ImageView res_oxide_in;
    public ImageView res_stone_in;
    public ImageView res_glass_in;
    public Label label_description;
    public Label label_oxide_in;
    public Label label_stone_in;
    public Label label_glass_in;
    public Label label_wheat_in;
    public Label label_meat_in;
    public Label label_oxide_out;
    public Label label_stone_out;
    public Label label_glass_out;
    public Label label_wheat_out;
    public Label label_meat_out;
    public Label label_opponent;
    public Label label_playername;
    public Circle avatar_opponent;
    public Circle avatar_player;
    public Label label_res_oxide;
    public Label label_res_stone;
    public Label label_res_glass;
    public Label label_res_wheat;
    public Label label_res_meat;
    /**
     * One circle per other player. collectResponse fills circle N with the reply that arrived
     * N-th, and showPlayerTrade shows only as many circles as there are other players.
     */
    public Circle player_0;
    public Circle player_1;
    public Circle player_2;
    public Button btn_trade_bank;
    public Button btn_trade_player;
    /**
     * Show the bank ratio per resource as text such as "3:1"; only bank mode makes them visible.
     */
    public Label label_ratio_oxide;
    public Label label_ratio_stone;
    public Label label_ratio_glass;
    public Label label_ratio_wheat;
    public Label label_ratio_meat;
    /**
     * Marker polygons next to each card, shown by showResponse, showCounterTrade and the click
     * handlers while that resource has a nonzero amount on its side.
     */
    public Polygon symbol_out_oxide;
    public Polygon symbol_out_stone;
    public Polygon symbol_out_glass;
    public Polygon symbol_out_wheat;
    public Polygon symbol_out_meat;
    public Polygon symbol_in_oxide;
    public Polygon symbol_in_stone;
    public Polygon symbol_in_glass;
    public Polygon symbol_in_wheat;
    public Polygon symbol_in_meat;

    // TradeOffer
    public Pane pane_offer;
    /**
     * Belong to the pane for an offer received from another player; showIncomingTrade fills
     * hbox_offer_out and hbox_offer_in with one row per resource.
     */
    public Label offer_playername;
    public HBox hbox_offer_in;
    public HBox hbox_offer_out;
    public Button btn_offer_accept;
    public Button btn_cancel;
    /**
     * Status icons for reply N. collectResponse finds them with
     * pane_trade_menu.lookup("#image_offer_" + N), so they must sit inside pane_trade_menu.
     */
    public ImageView image_offer_0;
    public ImageView image_offer_1;
    public ImageView image_offer_2;

    // Objects
    private GameController gameController;
    /**
     * Supplies the local player, the maximum player count and the server interface that every
     * outgoing trade goes through.
     */
    private ClientGame game;
    /**
     * Local player, read from game in showTradeMenu. resetTrade, getTradeRatio and the counter
     * swap all read it, so it must be set before they run.
     */
    private Player player;
    /**
     * Trade being edited or viewed; its status selects the branch in every handler.
     * showIncomingTrade and clickedOnPlayerCircle replace it with a received trade.
     */
    private Trade currentTrade;
    /**
     * The offer sent to all players, kept by startTrade so that deselecting a reply circle shows
     * it again and so that collectResponse can move it to WAITING_SELECTION.
     */
    private Trade originalTrade;
    /**
     * Starts true and is changed only by collectResponse, which sets it false when any reply is a
     * counter or an acceptance; setDescription reads it once all replies are in.
     */
    private boolean allPlayersDeclined = true;
    /**
     * Local count of each resource minus what sits on the outgoing side, bound to the label_res
     * labels. In a counter trade they can drop below zero, which is what checkAmounts looks for.
     */
    private IntegerProperty amountGlass;
    private IntegerProperty amountStone;
    private IntegerProperty amountOxide;
    private IntegerProperty amountWheat;
    private IntegerProperty amountMeat;
    /**
     * Per resource, whether its outgoing card is bright and takes a primary click; the toggleCards
     * methods recompute it from the amount properties.
     */
    private HashMap<Resource, Boolean> outActives;
    /**
     * Per resource, whether its incoming card is bright; the clickIn handlers ignore every click
     * on a card whose flag is false.
     */
    private HashMap<Resource, Boolean> inActives;
    /**
     * In bank mode, the number of incoming cards still owed for the bundles given; in alien mode,
     * the number of cards already chosen for discard.
     */
    private int amountOpenCards;
    /**
     * In bank mode, the number of bundles given, one per owed card; in alien mode, the number of
     * cards that must be discarded.
     */
    private int amountTotalCards;
    /**
     * Card counts on each side of a player offer or counter; setDescription and setTradeButton
     * decide from them whether the offer may be sent.
     */
    private int totalIncoming;
    private int totalOutgoing;
    /**
     * Replies keyed by arrival index 0, 1, 2. The same index names the player_N circle and the
     * image_offer_N icon for that reply, and startTrade creates a new map for each new offer.
     */
    private HashMap<Integer, Trade> responses;

    /**
     * showTradeMenu reads the local player from game and closeTradeMenu calls gameController, so
     * both setters must run before the menu is opened.
     */
    public void setGameController(GameController gameController) {
        this.gameController = gameController;
    }

    public void setGame(ClientGame game) {
        this.game = game;
    }

    /**
     * Starts a fresh trade for the local player and points every count label at new properties, so
     * nothing from an earlier trade stays on screen. It relies on player, so showTradeMenu must
     * have run. Callers set the status only after this call, because it replaces currentTrade and
     * a status set earlier would be lost.
     */
    public void resetTrade() {
        currentTrade = new Trade(player);

        // The hand counts are copied once; the click handlers then change these properties and
        // never the player object.
        amountGlass = new SimpleIntegerProperty(player.getAmountGlass());
        amountStone = new SimpleIntegerProperty(player.getAmountStone());
        amountOxide = new SimpleIntegerProperty(player.getAmountOxide());
        amountWheat = new SimpleIntegerProperty(player.getAmountWheat());
        amountMeat = new SimpleIntegerProperty(player.getAmountMeat());
        label_res_glass.textProperty().bind(Bindings.convert(amountGlass));
        label_res_stone.textProperty().bind(Bindings.convert(amountStone));
        label_res_oxide.textProperty().bind(Bindings.convert(amountOxide));
        label_res_wheat.textProperty().bind(Bindings.convert(amountWheat));
        label_res_meat.textProperty().bind(Bindings.convert(amountMeat));

        // In and out labels follow the new trade's properties, so a click that sets a property
        // updates its label.
        label_glass_out.textProperty().bind(Bindings.convert(currentTrade.outGlassProperty()));
        label_stone_out.textProperty().bind(Bindings.convert(currentTrade.outStoneProperty()));
        label_oxide_out.textProperty().bind(Bindings.convert(currentTrade.outOxideProperty()));
        label_wheat_out.textProperty().bind(Bindings.convert(currentTrade.outWheatProperty()));
        label_meat_out.textProperty().bind(Bindings.convert(currentTrade.outMeatProperty()));

        label_glass_in.textProperty().bind(Bindings.convert(currentTrade.inGlassProperty()));
        label_stone_in.textProperty().bind(Bindings.convert(currentTrade.inStoneProperty()));
        label_oxide_in.textProperty().bind(Bindings.convert(currentTrade.inOxideProperty()));
        label_wheat_in.textProperty().bind(Bindings.convert(currentTrade.inWheatProperty()));
        label_meat_in.textProperty().bind(Bindings.convert(currentTrade.inMeatProperty()));

        // Every count label and marker starts hidden, and the click handlers show them when their
        // resource gets a nonzero amount. Card image opacity is not touched here; the toggle
        // methods called by each mode set it.
        label_glass_out.setVisible(false);
        label_stone_out.setVisible(false);
        label_oxide_out.setVisible(false);
        label_wheat_out.setVisible(false);
        label_meat_out.setVisible(false);

        label_glass_in.setVisible(false);
        label_stone_in.setVisible(false);
        label_oxide_in.setVisible(false);
        label_wheat_in.setVisible(false);
        label_meat_in.setVisible(false);

        symbol_out_glass.setVisible(false);
        symbol_out_stone.setVisible(false);
        symbol_out_oxide.setVisible(false);
        symbol_out_wheat.setVisible(false);
        symbol_out_meat.setVisible(false);

        symbol_in_glass.setVisible(false);
        symbol_in_stone.setVisible(false);
        symbol_in_oxide.setVisible(false);
        symbol_in_wheat.setVisible(false);
        symbol_in_meat.setVisible(false);
    }

    // Main Menu
    public void showTradeMenu() {

        // Opens the overlay and loads the local player with its avatar from
        // /avatars/<avatarID>.png. It does not reset currentTrade, which lets showCounterTrade
        // call it while currentTrade still holds the received offer.
        pane_trade_menu.setVisible(true);
        player = game.getLocalPlayer();
        label_playername.setText(player.getName());
        avatar_player.setFill(new ImagePattern(new Image(getClass().getResource("/avatars/"+player.getAvatarID()+".png").toExternalForm())));
        // Fresh maps with every resource off; the mode and toggle methods switch entries on. Each
        // map holds all five resources because the toggle loops look up one card image per key.
        outActives = new HashMap<>();
        outActives.put(GLASS, false);
        outActives.put(STONE, false);
        outActives.put(OXIDE, false);
        outActives.put(WHEAT, false);
        outActives.put(MEAT, false);

        inActives = new HashMap<>();
        inActives.put(GLASS, false);
        inActives.put(STONE, false);
        inActives.put(OXIDE, false);
        inActives.put(WHEAT, false);
        inActives.put(MEAT, false);
    }

    /**
     * Hides only this overlay; acceptOffer and declineOffer hide the incoming-offer pane
     * themselves before they call this.
     */
    public void closeTradeMenu(MouseEvent mouseEvent) {
        pane_trade_menu.setVisible(false);
        gameController.closeTradeMenu();
    }

    /**
     * Switches the overlay to bank trade, where each bundle of ratio cards of one resource buys
     * one card of any resource. Disabling the bank button and enabling the player button lets the
     * user switch modes but not reopen the current one.
     */
    public void showBankTrade(MouseEvent mouseEvent) {
        label_title.setText("Bankhandel");
        label_description.setText("Handel mit der Bank!");
        label_opponent.setText("Bank");
        avatar_opponent.setFill(new ImagePattern(new Image(getClass().getResource("/avatars/avatar_bank.png").toExternalForm())));

        // Must come before setStatus below, because resetTrade replaces currentTrade.
        resetTrade();

        btn_trade_bank.setDisable(true);
        btn_trade_player.setDisable(false);

        // Ratios come from getTradeRatio. For a player with only a simple port every label reads
        // "3:1", and a glass port turns the glass label into "2:1".
        label_ratio_glass.setVisible(true);
        label_ratio_stone.setVisible(true);
        label_ratio_oxide.setVisible(true);
        label_ratio_wheat.setVisible(true);
        label_ratio_meat.setVisible(true);
        label_ratio_glass.setText(getTradeRatio(Ports.GLASS) + ":1");
        label_ratio_stone.setText(getTradeRatio(Ports.STONE) + ":1");
        label_ratio_oxide.setText(getTradeRatio(Ports.OXIDE) + ":1");
        label_ratio_wheat.setText(getTradeRatio(Ports.WHEAT) + ":1");
        label_ratio_meat.setText(getTradeRatio(Ports.MEAT) + ":1");

        // The bank has no reply circles.
        player_0.setVisible(false);
        player_1.setVisible(false);
        player_2.setVisible(false);

        // Nothing can be picked on the incoming side until a bundle has been given, so all
        // incoming cards start dim.
        inActives.replace(GLASS, false);
        inActives.replace(STONE, false);
        inActives.replace(OXIDE, false);
        inActives.replace(WHEAT, false);
        inActives.replace(MEAT, false);

        currentTrade.setStatus(BANK);
        // Both counters start at zero, so setDescription shows the intro text and setTradeButton
        // keeps the trade button disabled.
        amountOpenCards = 0;
        amountTotalCards = 0;
        setDescription();
        // Lights each outgoing card whose count reaches its ratio, then paints both sides.
        toggleCardsBank();
    }

    /**
     * Switches the overlay to an offer for all other players. Any resource may be asked for, so
     * every incoming card is lit.
     */
    public void showPlayerTrade(MouseEvent mouseEvent) {
        label_title.setText("Spielerhandel");
        label_opponent.setText("Mitspieler");
        avatar_opponent.setFill(new ImagePattern(new Image(getClass().getResource("/avatars/avatar_players.png").toExternalForm())));

        btn_trade_bank.setDisable(false);
        btn_trade_player.setDisable(true);

        resetTrade();

        label_ratio_glass.setVisible(false);
        label_ratio_stone.setVisible(false);
        label_ratio_oxide.setVisible(false);
        label_ratio_wheat.setVisible(false);
        label_ratio_meat.setVisible(false);

        // With a maximum of four players the loop shows player_0 to player_2, one circle per other
        // player; the cast assumes each of these ids belongs to a Circle.
        for (int i = 0; i < game.getMaxPlayerCount() - 1; i++) {
            Circle circle = (Circle) pane_trade_menu.lookup("#player_" + i);
            circle.setVisible(true);
        }

        inActives.replace(GLASS, true);
        inActives.replace(STONE, true);
        inActives.replace(OXIDE, true);
        inActives.replace(WHEAT, true);
        inActives.replace(MEAT, true);

        // Totals start at zero, so the first description asks for an offer and the trade button
        // stays disabled.
        totalOutgoing = 0;
        totalIncoming = 0;

        currentTrade.setStatus(INITIATE_OFFER);
        // toggleCardsPlayer only paints the outgoing side, so the lit incoming cards are painted
        // here.
        toggleInActives();
        setDescription();
        toggleCardsPlayer();
    }

    // Alien

    public void showAlienTrade() {
        // Switches the overlay to the alien discard, where the player must hand over a fixed
        // number of cards and gets nothing back. It uses player and outActives, so showTradeMenu
        // must have run first.
        resetTrade();
        amountOpenCards = 0;
        // Half the resource cards, rounded down: 9 cards give 4 and 1 card gives 0. With 0
        // required, the open count equals the total at once, so setTradeButton enables the trade
        // button with nothing chosen.
        amountTotalCards = (int) Math.floor((game.getLocalPlayer().getAmountResourceCards() / 2.0));

        label_title.setText("Alieninvasion");
        label_opponent.setText("Aliens");
        avatar_opponent.setFill(new ImagePattern(new Image(getClass().getResource("/avatars/avatar_alien.png").toExternalForm())));

        // The mode buttons and cancel are disabled and hidden, so the only way out is to confirm a
        // selection through startTrade.
        btn_trade_bank.setDisable(true);
        btn_trade_player.setDisable(true);
        btn_cancel.setDisable(true);
        btn_trade_bank.setVisible(false);
        btn_trade_player.setVisible(false);
        btn_cancel.setVisible(false);

        // Saturation -1 renders the incoming cards in gray. The clickIn handlers have no alien
        // branch, so clicks on those cards change nothing in this mode.
        ColorAdjust colorAdjust = new ColorAdjust();
        colorAdjust.setSaturation(-1.0);
        res_glass_in.setEffect(colorAdjust);
        res_stone_in.setEffect(colorAdjust);
        res_oxide_in.setEffect(colorAdjust);
        res_wheat_in.setEffect(colorAdjust);
        res_meat_in.setEffect(colorAdjust);

        currentTrade.setStatus(ALIEN);
        setDescription();
        toggleCardsAlien();
    }

    // Counter

    public void showCounterTrade() {
        // Turns the offer held in currentTrade, set by showIncomingTrade, into an editable
        // counter. showTradeMenu runs first to load player and create the maps, and it leaves
        // currentTrade as it is.
        showTradeMenu();

        // Counts restart from the hand; the out amounts of the offer are subtracted further down.
        amountGlass = new SimpleIntegerProperty(player.getAmountGlass());
        amountStone = new SimpleIntegerProperty(player.getAmountStone());
        amountOxide = new SimpleIntegerProperty(player.getAmountOxide());
        amountWheat = new SimpleIntegerProperty(player.getAmountWheat());
        amountMeat = new SimpleIntegerProperty(player.getAmountMeat());
        label_res_glass.textProperty().bind(Bindings.convert(amountGlass));
        label_res_stone.textProperty().bind(Bindings.convert(amountStone));
        label_res_oxide.textProperty().bind(Bindings.convert(amountOxide));
        label_res_wheat.textProperty().bind(Bindings.convert(amountWheat));
        label_res_meat.textProperty().bind(Bindings.convert(amountMeat));

        // Makes the offering player the opponent and the local player the owner, then calls
        // switchAllProperties on the trade. cancelTrade reverses these three steps before it
        // declines.
        currentTrade.setOpponent(currentTrade.getPlayer());
        currentTrade.setPlayer(player);
        currentTrade.switchAllProperties();

        label_title.setText("Spielerhandel");
        // The opponent is non-null from here on, which the INITIATE_COUNTER texts in
        // setDescription rely on.
        label_opponent.setText(currentTrade.getOpponent().getName());
        avatar_opponent.setFill(new ImagePattern(new Image(getClass().getResource("/avatars/"+currentTrade.getOpponent().getAvatarID()+".png").toExternalForm())));

        btn_trade_bank.setDisable(true);
        btn_trade_player.setDisable(true);
        btn_trade_bank.setVisible(false);
        btn_trade_player.setVisible(false);

        // Rebound after the swap, so the labels read the trade's properties as they are after
        // switchAllProperties.
        label_glass_out.textProperty().bind(Bindings.convert(currentTrade.outGlassProperty()));
        label_stone_out.textProperty().bind(Bindings.convert(currentTrade.outStoneProperty()));
        label_oxide_out.textProperty().bind(Bindings.convert(currentTrade.outOxideProperty()));
        label_wheat_out.textProperty().bind(Bindings.convert(currentTrade.outWheatProperty()));
        label_meat_out.textProperty().bind(Bindings.convert(currentTrade.outMeatProperty()));

        label_glass_in.textProperty().bind(Bindings.convert(currentTrade.inGlassProperty()));
        label_stone_in.textProperty().bind(Bindings.convert(currentTrade.inStoneProperty()));
        label_oxide_in.textProperty().bind(Bindings.convert(currentTrade.inOxideProperty()));
        label_wheat_in.textProperty().bind(Bindings.convert(currentTrade.inWheatProperty()));
        label_meat_in.textProperty().bind(Bindings.convert(currentTrade.inMeatProperty()));

        // Any resource may be asked for in a counter, so every incoming card is enabled.
        inActives.replace(GLASS, true);
        inActives.replace(STONE, true);
        inActives.replace(OXIDE, true);
        inActives.replace(WHEAT, true);
        inActives.replace(MEAT, true);

        totalIncoming = 0;
        totalOutgoing = 0;

        // Rebuilds the totals from the offer's changes. A change of +2 wheat shows the wheat out
        // label and adds 2 to totalOutgoing; a change of -1 stone shows the stone in side and adds
        // 1 to totalIncoming. Unlike in showResponse, a zero amount is not skipped here; it lands
        // on the in side and adds 0.
        for (ResourceChange change : currentTrade.getChanges()) {
            String res = change.getResource().toString().toLowerCase();
            if (change.getAmount() > 0) {
                Polygon symbol = (Polygon) pane_trade_menu.lookup("#symbol_out_"+res);
                symbol.setVisible(true);
                Label label = (Label) pane_trade_menu.lookup("#label_"+res+"_out");
                label.setVisible(true);
                totalOutgoing += change.getAmount();
            } else {
                Polygon symbol = (Polygon) pane_trade_menu.lookup("#symbol_in_"+res);
                symbol.setVisible(true);
                Label label = (Label) pane_trade_menu.lookup("#label_"+res+"_in");
                label.setVisible(true);
                ImageView imageView = (ImageView) pane_trade_menu.lookup("#res_"+res+"_in");
                imageView.setOpacity(1.0);
                totalIncoming += (change.getAmount() * -1);
            }
        }

        System.out.println("TotalIncoming: "+totalIncoming);
        System.out.println("TotalOutgoing: "+totalOutgoing);

        // The counts may turn negative. With 1 wheat in hand and 2 wheat going out, amountWheat
        // becomes -1 and checkAmounts fails, so setTradeButton keeps the trade button disabled
        // until wheat is removed.
        amountGlass.set(amountGlass.get() - currentTrade.getOutGlass());
        amountStone.set(amountStone.get() - currentTrade.getOutStone());
        amountOxide.set(amountOxide.get() - currentTrade.getOutOxide());
        amountWheat.set(amountWheat.get() - currentTrade.getOutWheat());
        amountMeat.set(amountMeat.get() - currentTrade.getOutMeat());

        // INITIATE_COUNTER routes clicks to the player branches and makes startTrade send the
        // result as COUNTER.
        currentTrade.setStatus(INITIATE_COUNTER);
        toggleCardsPlayer();
    }

    /**
     * Redraws the overlay for whatever currentTrade holds after clickedOnPlayerCircle: either a
     * reply from one player or, when deselected, the original offer. The click handlers have no
     * branch for the reply or waiting statuses, so the cards shown here cannot be edited.
     */
    public void showResponse() {

        // The original offer has no opponent, so a null opponent shows the generic players label
        // and avatar.
        label_opponent.setText(currentTrade.getOpponent() == null ? "Mitspieler" : currentTrade.getOpponent().getName());
        String avatarPath = currentTrade.getOpponent() == null ? "/avatars/avatar_players.png"
                : "/avatars/"+currentTrade.getOpponent().getAvatarID()+".png";
        avatar_opponent.setFill(new ImagePattern(new Image(getClass().getResource(avatarPath).toExternalForm())));

        // Counts restart from the hand and have the shown trade's out amounts subtracted at the
        // end.
        amountGlass = new SimpleIntegerProperty(player.getAmountGlass());
        amountStone = new SimpleIntegerProperty(player.getAmountStone());
        amountOxide = new SimpleIntegerProperty(player.getAmountOxide());
        amountWheat = new SimpleIntegerProperty(player.getAmountWheat());
        amountMeat = new SimpleIntegerProperty(player.getAmountMeat());
        label_res_glass.textProperty().bind(Bindings.convert(amountGlass));
        label_res_stone.textProperty().bind(Bindings.convert(amountStone));
        label_res_oxide.textProperty().bind(Bindings.convert(amountOxide));
        label_res_wheat.textProperty().bind(Bindings.convert(amountWheat));
        label_res_meat.textProperty().bind(Bindings.convert(amountMeat));

        label_glass_out.textProperty().bind(Bindings.convert(currentTrade.outGlassProperty()));
        label_stone_out.textProperty().bind(Bindings.convert(currentTrade.outStoneProperty()));
        label_oxide_out.textProperty().bind(Bindings.convert(currentTrade.outOxideProperty()));
        label_wheat_out.textProperty().bind(Bindings.convert(currentTrade.outWheatProperty()));
        label_meat_out.textProperty().bind(Bindings.convert(currentTrade.outMeatProperty()));

        label_glass_in.textProperty().bind(Bindings.convert(currentTrade.inGlassProperty()));
        label_stone_in.textProperty().bind(Bindings.convert(currentTrade.inStoneProperty()));
        label_oxide_in.textProperty().bind(Bindings.convert(currentTrade.inOxideProperty()));
        label_wheat_in.textProperty().bind(Bindings.convert(currentTrade.inWheatProperty()));
        label_meat_in.textProperty().bind(Bindings.convert(currentTrade.inMeatProperty()));

        label_glass_out.setVisible(false);
        label_stone_out.setVisible(false);
        label_oxide_out.setVisible(false);
        label_wheat_out.setVisible(false);
        label_meat_out.setVisible(false);

        label_glass_in.setVisible(false);
        label_stone_in.setVisible(false);
        label_oxide_in.setVisible(false);
        label_wheat_in.setVisible(false);
        label_meat_in.setVisible(false);

        symbol_out_glass.setVisible(false);
        symbol_out_stone.setVisible(false);
        symbol_out_oxide.setVisible(false);
        symbol_out_wheat.setVisible(false);
        symbol_out_meat.setVisible(false);

        symbol_in_glass.setVisible(false);
        symbol_in_stone.setVisible(false);
        symbol_in_oxide.setVisible(false);
        symbol_in_wheat.setVisible(false);
        symbol_in_meat.setVisible(false);

        // Every card is dimmed; the loop below brightens only the images of resources that appear
        // in the trade.
        outActives.replace(GLASS, false);
        outActives.replace(STONE, false);
        outActives.replace(OXIDE, false);
        outActives.replace(WHEAT, false);
        outActives.replace(MEAT, false);

        inActives.replace(GLASS, false);
        inActives.replace(STONE, false);
        inActives.replace(OXIDE, false);
        inActives.replace(WHEAT, false);
        inActives.replace(MEAT, false);

        toggleActive();

        totalIncoming = 0;
        totalOutgoing = 0;

        // An accepted reply gets createResourceChanges run on it before its changes are read
        // below.
        if (currentTrade.getStatus() == ACCEPTED) {
            currentTrade.createResourceChanges();
        }

        // Positive amounts go to the out side and negative ones to the in side, each with its
        // image brightened. Zero amounts are skipped, so unused resources stay hidden and dim.
        for (ResourceChange change : currentTrade.getChanges()) {
            String res = change.getResource().toString().toLowerCase();
            if (change.getAmount() == 0) {
                continue;
            }
            if (change.getAmount() > 0) {
                Polygon symbol = (Polygon) pane_trade_menu.lookup("#symbol_out_"+res);
                symbol.setVisible(true);
                Label label = (Label) pane_trade_menu.lookup("#label_"+res+"_out");
                label.setVisible(true);
                ImageView imageView = (ImageView) pane_trade_menu.lookup("#res_"+res+"_out");
                imageView.setOpacity(1.0);
                totalOutgoing += change.getAmount();
            } else {
                Polygon symbol = (Polygon) pane_trade_menu.lookup("#symbol_in_"+res);
                symbol.setVisible(true);
                Label label = (Label) pane_trade_menu.lookup("#label_"+res+"_in");
                label.setVisible(true);
                ImageView imageView = (ImageView) pane_trade_menu.lookup("#res_"+res+"_in");
                imageView.setOpacity(1.0);
                totalIncoming += change.getAmount();
            }
        }

        amountGlass.set(amountGlass.get() - currentTrade.getOutGlass());
        amountStone.set(amountStone.get() - currentTrade.getOutStone());
        amountOxide.set(amountOxide.get() - currentTrade.getOutOxide());
        amountWheat.set(amountWheat.get() - currentTrade.getOutWheat());
        amountMeat.set(amountMeat.get() - currentTrade.getOutMeat());

        // Picks the text and trade button state for the shown trade's status, such as ACCEPTED or
        // COUNTER.
        setDescription();
    }

    // Cancel

    public void cancelTrade(MouseEvent mouseEvent) throws RemoteException {
        // Statuses not listed here, such as ALIEN, WAITING_RESPONSE or CONFIRMED, do nothing. In
        // alien mode the cancel button is hidden, and while replies are awaited startTrade has
        // disabled it.
        System.out.println("Tradestatus: "+currentTrade.getStatus());
        switch (currentTrade.getStatus()) {
            case BANK:
            case INITIATE_OFFER:
            case WAITING_SELECTION:
            case COUNTER:
            case ACCEPTED:
            case DECLINED:
                closeTradeMenu(mouseEvent);
                break;
            // Cancelling a counter draft undoes the swap from showCounterTrade and then declines,
            // so the offering player receives a DECLINED reply.
            case INITIATE_COUNTER:
                currentTrade.setPlayer(currentTrade.getOpponent());
                currentTrade.setOpponent(player);
                currentTrade.switchAllProperties();
                declineOffer(mouseEvent);
                break;
        }
    }

    // -------------- TOGGLE --------------

    // Helper
    public int getTradeRatio(Ports port) {

        // Starts at 4; a simple port lowers it to 3, and a port of the given resource lowers it to
        // 2. The resource port check comes last, so it wins. A player with a simple port and a
        // glass port gets 2 for glass and 3 for stone.
        int ratio = 4;
        if (player.getPorts().contains(Ports.SIMPLE)) {
            ratio = 3;
        }
        if (player.getPorts().contains(port)) {
            ratio = 2;
        }
        return ratio;
    }

    /**
     * Every status other than BANK and ALIEN uses the player rules, counters included.
     */
    public void toggleCards() {
        if (currentTrade.getStatus() == BANK) {
            toggleCardsBank();
        } else if (currentTrade.getStatus() == ALIEN)  {
            toggleCardsAlien();
        } else  {
            toggleCardsPlayer();
        }
    }

    /**
     * Lights an outgoing card only while the remaining count covers one more bundle.
     */
    public void toggleCardsBank() {

        outActives.replace(GLASS, false);
        outActives.replace(STONE, false);
        outActives.replace(OXIDE, false);
        outActives.replace(WHEAT, false);
        outActives.replace(MEAT, false);

        // Counts already have placed bundles subtracted. With 5 glass at ratio 3 glass is lit;
        // after one bundle 2 remain, so glass goes dim and a second bundle is refused.
        if (amountGlass.get() >= getTradeRatio(Ports.GLASS)) {
            outActives.replace(GLASS, true);
        }
        if (amountStone.get() >= getTradeRatio(Ports.STONE)) {
            outActives.replace(STONE, true);
        }
        if (amountOxide.get() >= getTradeRatio(Ports.OXIDE)) {
            outActives.replace(OXIDE, true);
        }
        if (amountWheat.get() >= getTradeRatio(Ports.WHEAT)) {
            outActives.replace(WHEAT, true);
        }
        if (amountMeat.get() >= getTradeRatio(Ports.MEAT)) {
            outActives.replace(MEAT, true);
        }

        // Paints both sides, so inActives must already be updated; the bank click handlers call
        // toggleBankActive before this method.
        toggleActive();
    }

    public void toggleBankActive() {

        // Incoming cards stay lit while any bundle has been given, even after every owed card is
        // picked, because a secondary click that returns a picked card needs the flag. Primary
        // picks are still limited by amountOpenCards. Only when no bundle is given and nothing is
        // owed are the cards dimmed.
        if (amountOpenCards <= 0 && amountTotalCards <= 0) {
            inActives.replace(GLASS, false);
            inActives.replace(STONE, false);
            inActives.replace(OXIDE, false);
            inActives.replace(WHEAT, false);
            inActives.replace(MEAT, false);
        } else {
            inActives.replace(GLASS, true);
            inActives.replace(STONE, true);
            inActives.replace(OXIDE, true);
            inActives.replace(WHEAT, true);
            inActives.replace(MEAT, true);
        }

    }

    /**
     * A card is lit while the hand still has one and fewer cards are chosen than required. With 4
     * required, the fourth choice dims every card, so further primary clicks are refused while
     * secondary clicks still give cards back. Only the outgoing side is painted.
     */
    public void toggleCardsAlien() {

        outActives.replace(GLASS, false);
        outActives.replace(STONE, false);
        outActives.replace(OXIDE, false);
        outActives.replace(WHEAT, false);
        outActives.replace(MEAT, false);

        if (amountGlass.get() >= 1 && amountOpenCards < amountTotalCards) {
            outActives.replace(GLASS, true);
        }
        if (amountStone.get() >= 1 && amountOpenCards < amountTotalCards) {
            outActives.replace(STONE, true);
        }
        if (amountOxide.get() >= 1 && amountOpenCards < amountTotalCards) {
            outActives.replace(OXIDE, true);
        }
        if (amountWheat.get() >= 1 && amountOpenCards < amountTotalCards) {
            outActives.replace(WHEAT, true);
        }
        if (amountMeat.get() >= 1 && amountOpenCards < amountTotalCards) {
            outActives.replace(MEAT, true);
        }

        toggleOutActives();
    }

    /**
     * Any resource with at least one card left can be offered; no other upper bound applies. Only
     * the outgoing side is painted.
     */
    public void toggleCardsPlayer() {

        outActives.replace(GLASS, false);
        outActives.replace(STONE, false);
        outActives.replace(OXIDE, false);
        outActives.replace(WHEAT, false);
        outActives.replace(MEAT, false);

        if (amountGlass.get() >= 1) {
            outActives.replace(GLASS, true);
        }
        if (amountStone.get() >= 1) {
            outActives.replace(STONE, true);
        }
        if (amountOxide.get() >= 1) {
            outActives.replace(OXIDE, true);
        }
        if (amountWheat.get() >= 1) {
            outActives.replace(WHEAT, true);
        }
        if (amountMeat.get() >= 1) {
            outActives.replace(MEAT, true);
        }

        toggleOutActives();
    }

    // Active

    public void toggleActive() {
        // Repaints both sides from the two maps; the println only traces them.
        System.out.println("toggleActive"+outActives+" INACTIVES "+inActives);
        toggleOutActives();
        toggleInActives();
    }

    /**
     * Finds each outgoing card by the id "#res_" + lowercased resource name + "_out", so the enum
     * names and node ids must match. Lit cards get full opacity and the others 0.25.
     */
    public void toggleOutActives() {
        for (Resource resource : outActives.keySet()) {
            ImageView imageView = (ImageView) pane_trade_menu.lookup("#res_"+resource.toString().toLowerCase()+"_out");
            if (outActives.get(resource)) {
                imageView.setOpacity(1.0);
            } else {
                imageView.setOpacity(0.25);
            }
        }
    }

    /**
     * Works like toggleOutActives, but for the incoming cards, whose ids end in "_in".
     */
    public void toggleInActives() {
        for (Resource resource : inActives.keySet()) {
            ImageView imageView = (ImageView) pane_trade_menu.lookup("#res_"+resource.toString().toLowerCase()+"_in");
            if (inActives.get(resource)) {
                imageView.setOpacity(1.0);
            } else {
                imageView.setOpacity(0.25);
            }
        }
    }

    // -------------- Click the cards --------------

    // Out

    public void clickOutGlass(MouseEvent mouseEvent) {
        // A primary click puts glass on the outgoing side and a secondary click takes it back; how
        // much one click moves depends on the status. The status does not change inside the
        // method, so at most one of the three blocks runs. A status with no block, such as a reply
        // being viewed, leaves everything unchanged before the description is refreshed.
        System.out.println("Clicked: "+mouseEvent.getSource());

        if (currentTrade.getStatus() == BANK) {
            if (mouseEvent.getButton() == PRIMARY && outActives.get(GLASS)) {
                label_glass_out.setVisible(true);
                symbol_out_glass.setVisible(true);
                // Each primary click puts one full ratio into the trade and owes the player one
                // incoming card. Secondary click reverses this, and it is allowed only while some
                // glass is already in the trade and an owed card is not picked yet.
                amountGlass.set(amountGlass.get() - getTradeRatio(Ports.GLASS));
                currentTrade.outGlassProperty().set(currentTrade.getOutGlass() + getTradeRatio(Ports.GLASS));
                amountOpenCards++;
                amountTotalCards++;
            } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getOutGlass() > 0 && amountOpenCards > 0) {
                amountGlass.set(amountGlass.get() + getTradeRatio(Ports.GLASS));
                currentTrade.outGlassProperty().set(currentTrade.getOutGlass() - getTradeRatio(Ports.GLASS));
                if (currentTrade.outGlassProperty().get() <= 0) {
                    label_glass_out.setVisible(false);
                    symbol_out_glass.setVisible(false);
                }
                amountOpenCards--;
                amountTotalCards--;
            }
            toggleBankActive();
            toggleCardsBank();
        }

        // Alien mode moves one card per click, and amountOpenCards counts the cards chosen. Once
        // the required number is reached, toggleCardsAlien refuses further primary clicks.
        if (currentTrade.getStatus() == ALIEN) {
            if (mouseEvent.getButton() == PRIMARY && outActives.get(GLASS)) {
                label_glass_out.setVisible(true);
                symbol_out_glass.setVisible(true);
                amountGlass.set(amountGlass.get() - 1);
                currentTrade.outGlassProperty().set(currentTrade.getOutGlass() + 1);
                amountOpenCards++;
            } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getOutGlass() > 0) {
                amountGlass.set(amountGlass.get() + 1);
                currentTrade.outGlassProperty().set(currentTrade.getOutGlass() - 1);
                if (currentTrade.outGlassProperty().get() <= 0) {
                    label_glass_out.setVisible(false);
                    symbol_out_glass.setVisible(false);
                }
                amountOpenCards--;
            }
            toggleCardsAlien();
        }

        // Offers and counters move one card per click and keep totalOutgoing in step, which
        // setDescription and setTradeButton read.
        if (currentTrade.getStatus() == INITIATE_OFFER || currentTrade.getStatus() == INITIATE_COUNTER) {
            if (mouseEvent.getButton() == PRIMARY && outActives.get(GLASS)) {
                label_glass_out.setVisible(true);
                symbol_out_glass.setVisible(true);
                amountGlass.set(amountGlass.get() - 1);
                currentTrade.outGlassProperty().set(currentTrade.getOutGlass() + 1);
                totalOutgoing++;
            } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getOutGlass() > 0) {
                amountGlass.set(amountGlass.get() + 1);
                currentTrade.outGlassProperty().set(currentTrade.getOutGlass() - 1);
                if (currentTrade.outGlassProperty().get() <= 0) {
                    label_glass_out.setVisible(false);
                    symbol_out_glass.setVisible(false);
                }
                totalOutgoing--;
            }
            toggleCardsPlayer();
        }

        // Runs after every click, including ignored ones, so the text and trade button always
        // match the counters.
        setDescription();
    }

    /**
     * Same rules as clickOutGlass, for stone. Traced in bank mode with no port: 4 stone and a
     * primary click leave amountStone at 0, outStone at 4, and both amountOpenCards and
     * amountTotalCards at 1. The description then asks for one card from the bank.
     */
    public void clickOutStone(MouseEvent mouseEvent) {
        System.out.println("Clicked: "+mouseEvent.getSource());

        if (currentTrade.getStatus() == BANK) {
            if (mouseEvent.getButton() == PRIMARY && outActives.get(STONE)) {
                label_stone_out.setVisible(true);
                symbol_out_stone.setVisible(true);
                amountStone.set(amountStone.get() - getTradeRatio(Ports.STONE));
                currentTrade.outStoneProperty().set(currentTrade.getOutStone() + getTradeRatio(Ports.STONE));
                amountOpenCards++;
                amountTotalCards++;
            } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getOutStone() > 0 && amountOpenCards > 0) {
                amountStone.set(amountStone.get() + getTradeRatio(Ports.STONE));
                currentTrade.outStoneProperty().set(currentTrade.getOutStone() - getTradeRatio(Ports.STONE));
                if (currentTrade.outStoneProperty().get() <= 0) {
                    label_stone_out.setVisible(false);
                    symbol_out_stone.setVisible(false);
                }
                amountOpenCards--;
                amountTotalCards--;
            }
            // toggleBankActive must run first, because toggleCardsBank ends in toggleActive, which
            // paints the incoming side from the flags set here.
            toggleBankActive();
            toggleCardsBank();
        }
        if (currentTrade.getStatus() == ALIEN) {
            if (mouseEvent.getButton() == PRIMARY && outActives.get(STONE)) {
                label_stone_out.setVisible(true);
                symbol_out_stone.setVisible(true);
                amountStone.set(amountStone.get() - 1);
                currentTrade.outStoneProperty().set(currentTrade.getOutStone() + 1);
                amountOpenCards++;
            } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getOutStone() > 0) {
                amountStone.set(amountStone.get() + 1);
                currentTrade.outStoneProperty().set(currentTrade.getOutStone() - 1);
                if (currentTrade.outStoneProperty().get() <= 0) {
                    label_stone_out.setVisible(false);
                    symbol_out_stone.setVisible(false);
                }
                amountOpenCards--;
            }
            toggleCardsAlien();
        }

        if (currentTrade.getStatus() == INITIATE_OFFER || currentTrade.getStatus() == INITIATE_COUNTER) {
            if (mouseEvent.getButton() == PRIMARY && outActives.get(STONE)) {
                label_stone_out.setVisible(true);
                symbol_out_stone.setVisible(true);
                amountStone.set(amountStone.get() - 1);
                currentTrade.outStoneProperty().set(currentTrade.getOutStone() + 1);
                totalOutgoing++;
            } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getOutStone() > 0) {
                amountStone.set(amountStone.get() + 1);
                currentTrade.outStoneProperty().set(currentTrade.getOutStone() - 1);
                if (currentTrade.outStoneProperty().get() <= 0) {
                    label_stone_out.setVisible(false);
                    symbol_out_stone.setVisible(false);
                }
                totalOutgoing--;
            }
            toggleCardsPlayer();
        }

        setDescription();
    }

    /**
     * Same rules as clickOutGlass, for oxide.
     */
    public void clickOutOxide(MouseEvent mouseEvent) {
        System.out.println("Clicked: "+mouseEvent.getSource());

        if (currentTrade.getStatus() == BANK) {
            if (mouseEvent.getButton() == PRIMARY && outActives.get(OXIDE)) {
                label_oxide_out.setVisible(true);
                symbol_out_oxide.setVisible(true);
                amountOxide.set(amountOxide.get() - getTradeRatio(Ports.OXIDE));
                currentTrade.outOxideProperty().set(currentTrade.getOutOxide() + getTradeRatio(Ports.OXIDE));
                amountOpenCards++;
                amountTotalCards++;
            } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getOutOxide() > 0 && amountOpenCards > 0) {
                amountOxide.set(amountOxide.get() + getTradeRatio(Ports.OXIDE));
                currentTrade.outOxideProperty().set(currentTrade.getOutOxide() - getTradeRatio(Ports.OXIDE));
                if (currentTrade.outOxideProperty().get() <= 0) {
                    label_oxide_out.setVisible(false);
                    symbol_out_oxide.setVisible(false);
                }
                amountOpenCards--;
                amountTotalCards--;
            }
            toggleBankActive();
            toggleCardsBank();
        }
        // A secondary click does not check outActives. A chosen card can therefore be given back
        // even when every card is dim because the required number was reached; amountOpenCards
        // drops and toggleCardsAlien lights the cards again.
        if (currentTrade.getStatus() == ALIEN) {
            if (mouseEvent.getButton() == PRIMARY && outActives.get(OXIDE)) {
                label_oxide_out.setVisible(true);
                symbol_out_oxide.setVisible(true);
                amountOxide.set(amountOxide.get() - 1);
                currentTrade.outOxideProperty().set(currentTrade.getOutOxide() + 1);
                amountOpenCards++;
            } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getOutOxide() > 0) {
                amountOxide.set(amountOxide.get() + 1);
                currentTrade.outOxideProperty().set(currentTrade.getOutOxide() - 1);
                if (currentTrade.outOxideProperty().get() <= 0) {
                    label_oxide_out.setVisible(false);
                    symbol_out_oxide.setVisible(false);
                }
                amountOpenCards--;
            }
            toggleCardsAlien();
        }

        // In a counter, outActives needs a count of at least one. A resource already driven
        // negative by the received offer cannot be added again, but a secondary click can still
        // remove it and bring the count back toward zero.
        if (currentTrade.getStatus() == INITIATE_OFFER || currentTrade.getStatus() == INITIATE_COUNTER) {
            if (mouseEvent.getButton() == PRIMARY && outActives.get(OXIDE)) {
                label_oxide_out.setVisible(true);
                symbol_out_oxide.setVisible(true);
                amountOxide.set(amountOxide.get() - 1);
                currentTrade.outOxideProperty().set(currentTrade.getOutOxide() + 1);
                totalOutgoing++;
            } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getOutOxide() > 0) {
                amountOxide.set(amountOxide.get() + 1);
                currentTrade.outOxideProperty().set(currentTrade.getOutOxide() - 1);
                if (currentTrade.outOxideProperty().get() <= 0) {
                    label_oxide_out.setVisible(false);
                    symbol_out_oxide.setVisible(false);
                }
                totalOutgoing--;
            }
            toggleCardsPlayer();
        }

        setDescription();
    }

    /**
     * Same rules as clickOutGlass, for wheat.
     */
    public void clickOutWheat(MouseEvent mouseEvent) {
        System.out.println("Clicked: "+mouseEvent.getSource());

        if (currentTrade.getStatus() == BANK) {
            if (mouseEvent.getButton() == PRIMARY && outActives.get(WHEAT)) {
                label_wheat_out.setVisible(true);
                symbol_out_wheat.setVisible(true);
                amountWheat.set(amountWheat.get() - getTradeRatio(Ports.WHEAT));
                currentTrade.outWheatProperty().set(currentTrade.getOutWheat() + getTradeRatio(Ports.WHEAT));
                amountOpenCards++;
                amountTotalCards++;
            } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getOutWheat() > 0 && amountOpenCards > 0) {
                amountWheat.set(amountWheat.get() + getTradeRatio(Ports.WHEAT));
                currentTrade.outWheatProperty().set(currentTrade.getOutWheat() - getTradeRatio(Ports.WHEAT));
                if (currentTrade.outWheatProperty().get() <= 0) {
                    label_wheat_out.setVisible(false);
                    symbol_out_wheat.setVisible(false);
                }
                amountOpenCards--;
                amountTotalCards--;
            }
            toggleBankActive();
            toggleCardsBank();
        }

        if (currentTrade.getStatus() == ALIEN) {
            if (mouseEvent.getButton() == PRIMARY && outActives.get(WHEAT)) {
                label_wheat_out.setVisible(true);
                symbol_out_wheat.setVisible(true);
                amountWheat.set(amountWheat.get() - 1);
                currentTrade.outWheatProperty().set(currentTrade.getOutWheat() + 1);
                amountOpenCards++;
            } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getOutWheat() > 0) {
                amountWheat.set(amountWheat.get() + 1);
                currentTrade.outWheatProperty().set(currentTrade.getOutWheat() - 1);
                if (currentTrade.outWheatProperty().get() <= 0) {
                    label_wheat_out.setVisible(false);
                    symbol_out_wheat.setVisible(false);
                }
                amountOpenCards--;
            }
            toggleCardsAlien();
        }

        // Example in an offer: two primary clicks with 3 wheat leave amountWheat at 1, outWheat at
        // 2 and totalOutgoing at 2; one secondary click returns these to 2, 1 and 1.
        if (currentTrade.getStatus() == INITIATE_OFFER || currentTrade.getStatus() == INITIATE_COUNTER) {
            if (mouseEvent.getButton() == PRIMARY && outActives.get(WHEAT)) {
                label_wheat_out.setVisible(true);
                symbol_out_wheat.setVisible(true);
                amountWheat.set(amountWheat.get() - 1);
                currentTrade.outWheatProperty().set(currentTrade.getOutWheat() + 1);
                totalOutgoing++;
            } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getOutWheat() > 0) {
                amountWheat.set(amountWheat.get() + 1);
                currentTrade.outWheatProperty().set(currentTrade.getOutWheat() - 1);
                if (currentTrade.outWheatProperty().get() <= 0) {
                    label_wheat_out.setVisible(false);
                    symbol_out_wheat.setVisible(false);
                }
                totalOutgoing--;
            }
            toggleCardsPlayer();
        }

        setDescription();
    }

    /**
     * Same rules as clickOutGlass, for meat.
     */
    public void clickOutMeat(MouseEvent mouseEvent) {
        System.out.println("Clicked: "+mouseEvent.getSource());

        if (currentTrade.getStatus() == BANK) {
            if (mouseEvent.getButton() == PRIMARY && outActives.get(MEAT)) {
                label_meat_out.setVisible(true);
                symbol_out_meat.setVisible(true);
                amountMeat.set(amountMeat.get() - getTradeRatio(Ports.MEAT));
                currentTrade.outMeatProperty().set(currentTrade.getOutMeat() + getTradeRatio(Ports.MEAT));
                amountOpenCards++;
                amountTotalCards++;
            } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getOutMeat() > 0 && amountOpenCards > 0) {
                amountMeat.set(amountMeat.get() + getTradeRatio(Ports.MEAT));
                currentTrade.outMeatProperty().set(currentTrade.getOutMeat() - getTradeRatio(Ports.MEAT));
                // The label and marker hide only when the outgoing amount reaches zero, so they
                // stay visible while any meat remains on that side.
                if (currentTrade.outMeatProperty().get() <= 0) {
                    label_meat_out.setVisible(false);
                    symbol_out_meat.setVisible(false);
                }
                amountOpenCards--;
                amountTotalCards--;
            }
            toggleBankActive();
            toggleCardsBank();
        }

        if (currentTrade.getStatus() == ALIEN) {
            if (mouseEvent.getButton() == PRIMARY && outActives.get(MEAT)) {
                label_meat_out.setVisible(true);
                symbol_out_meat.setVisible(true);
                amountMeat.set(amountMeat.get() - 1);
                currentTrade.outMeatProperty().set(currentTrade.getOutMeat() + 1);
                amountOpenCards++;
            } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getOutMeat() > 0) {
                amountMeat.set(amountMeat.get() + 1);
                currentTrade.outMeatProperty().set(currentTrade.getOutMeat() - 1);
                if (currentTrade.outMeatProperty().get() <= 0) {
                    label_meat_out.setVisible(false);
                    symbol_out_meat.setVisible(false);
                }
                amountOpenCards--;
            }
            toggleCardsAlien();
        }

        if (currentTrade.getStatus() == INITIATE_OFFER || currentTrade.getStatus() == INITIATE_COUNTER) {
            if (mouseEvent.getButton() == PRIMARY && outActives.get(MEAT)) {
                label_meat_out.setVisible(true);
                symbol_out_meat.setVisible(true);
                amountMeat.set(amountMeat.get() - 1);
                currentTrade.outMeatProperty().set(currentTrade.getOutMeat() + 1);
                totalOutgoing++;
            } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getOutMeat() > 0) {
                amountMeat.set(amountMeat.get() + 1);
                currentTrade.outMeatProperty().set(currentTrade.getOutMeat() - 1);
                if (currentTrade.outMeatProperty().get() <= 0) {
                    label_meat_out.setVisible(false);
                    symbol_out_meat.setVisible(false);
                }
                totalOutgoing--;
            }
            toggleCardsPlayer();
        }

        setDescription();
    }

    // In

    public void clickInGlass(MouseEvent mouseEvent) {

        // Picks or returns a glass card on the incoming side. A dim card ignores every click, and
        // alien mode has no block here, so incoming cards never change during a discard.
        if (inActives.get(GLASS)) {

            System.out.println("Clicked: "+mouseEvent.getSource());

            if (currentTrade.getStatus() == BANK) {
                // In bank mode a primary click picks one owed card and is refused once
                // amountOpenCards is 0, so picked cards never outnumber the bundles given. A
                // secondary click returns a picked card and makes it owed again.
                if (mouseEvent.getButton() == PRIMARY && amountOpenCards > 0) {
                    label_glass_in.setVisible(true);
                    symbol_in_glass.setVisible(true);
                    currentTrade.inGlassProperty().set(currentTrade.getInGlass() + 1);
                    amountOpenCards--;
                } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getInGlass() > 0) {
                    currentTrade.inGlassProperty().set(currentTrade.getInGlass() - 1);
                    if (currentTrade.inGlassProperty().get() <= 0) {
                        label_glass_in.setVisible(false);
                        symbol_in_glass.setVisible(false);
                    }
                    amountOpenCards++;
                }
                toggleBankActive();
                toggleCardsBank();
            }

            if (currentTrade.getStatus() == INITIATE_OFFER || currentTrade.getStatus() == INITIATE_COUNTER) {
                // In an offer or counter no limit is checked on the incoming side; only
                // totalIncoming tracks it.
                if (mouseEvent.getButton() == PRIMARY) {
                    label_glass_in.setVisible(true);
                    symbol_in_glass.setVisible(true);
                    currentTrade.inGlassProperty().set(currentTrade.getInGlass() + 1);
                    totalIncoming++;
                } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getInGlass() > 0) {
                    currentTrade.inGlassProperty().set(currentTrade.getInGlass() - 1);
                    if (currentTrade.inGlassProperty().get() <= 0) {
                        label_glass_in.setVisible(false);
                        symbol_in_glass.setVisible(false);
                    }
                    totalIncoming--;
                }
            }
        }

        // Runs even for a dim card, so the text and button are refreshed on every click.
        setDescription();
    }

    /**
     * Same rules as clickInGlass, for stone. Bank example: after one bundle amountOpenCards is 1.
     * A primary click on stone makes inStone 1 and amountOpenCards 0, which enables the trade
     * button, and a secondary click undoes both.
     */
    public void clickInStone(MouseEvent mouseEvent) {

        if (inActives.get(STONE)) {

            System.out.println("Clicked: "+mouseEvent.getSource());

            if (currentTrade.getStatus() == BANK) {
                if (mouseEvent.getButton() == PRIMARY && amountOpenCards > 0) {
                    label_stone_in.setVisible(true);
                    symbol_in_stone.setVisible(true);
                    currentTrade.inStoneProperty().set(currentTrade.getInStone() + 1);
                    amountOpenCards--;
                } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getInStone() > 0) {
                    currentTrade.inStoneProperty().set(currentTrade.getInStone() - 1);
                    if (currentTrade.inStoneProperty().get() <= 0) {
                        label_stone_in.setVisible(false);
                        symbol_in_stone.setVisible(false);
                    }
                    amountOpenCards++;
                }
                toggleBankActive();
                toggleCardsBank();
            }

            if (currentTrade.getStatus() == INITIATE_OFFER || currentTrade.getStatus() == INITIATE_COUNTER) {
                if (mouseEvent.getButton() == PRIMARY) {
                    label_stone_in.setVisible(true);
                    symbol_in_stone.setVisible(true);
                    currentTrade.inStoneProperty().set(currentTrade.getInStone() + 1);
                    totalIncoming++;
                } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getInStone() > 0) {
                    currentTrade.inStoneProperty().set(currentTrade.getInStone() - 1);
                    if (currentTrade.inStoneProperty().get() <= 0) {
                        label_stone_in.setVisible(false);
                        symbol_in_stone.setVisible(false);
                    }
                    totalIncoming--;
                }
            }
        }

        setDescription();
    }

    /**
     * Same rules as clickInGlass, for oxide.
     */
    public void clickInOxide(MouseEvent mouseEvent) {

        if (inActives.get(OXIDE)) {

            System.out.println("Clicked: "+mouseEvent.getSource());

            if (currentTrade.getStatus() == BANK) {
                if (mouseEvent.getButton() == PRIMARY && amountOpenCards > 0) {
                    label_oxide_in.setVisible(true);
                    symbol_in_oxide.setVisible(true);
                    currentTrade.inOxideProperty().set(currentTrade.getInOxide() + 1);
                    amountOpenCards--;
                } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getInOxide() > 0) {
                    currentTrade.inOxideProperty().set(currentTrade.getInOxide() - 1);
                    if (currentTrade.inOxideProperty().get() <= 0) {
                        label_oxide_in.setVisible(false);
                        symbol_in_oxide.setVisible(false);
                    }
                    amountOpenCards++;
                }
                toggleBankActive();
                toggleCardsBank();
            }

            if (currentTrade.getStatus() == INITIATE_OFFER || currentTrade.getStatus() == INITIATE_COUNTER) {
                if (mouseEvent.getButton() == PRIMARY) {
                    label_oxide_in.setVisible(true);
                    symbol_in_oxide.setVisible(true);
                    currentTrade.inOxideProperty().set(currentTrade.getInOxide() + 1);
                    totalIncoming++;
                } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getInOxide() > 0) {
                    currentTrade.inOxideProperty().set(currentTrade.getInOxide() - 1);
                    if (currentTrade.inOxideProperty().get() <= 0) {
                        label_oxide_in.setVisible(false);
                        symbol_in_oxide.setVisible(false);
                    }
                    totalIncoming--;
                }
            }
        }

        setDescription();
    }

    /**
     * Same rules as clickInGlass, for wheat.
     */
    public void clickInWheat(MouseEvent mouseEvent) {

        if (inActives.get(WHEAT)) {

            System.out.println("Clicked: "+mouseEvent.getSource());

            if (currentTrade.getStatus() == BANK) {
                if (mouseEvent.getButton() == PRIMARY && amountOpenCards > 0) {
                    label_wheat_in.setVisible(true);
                    symbol_in_wheat.setVisible(true);
                    currentTrade.inWheatProperty().set(currentTrade.getInWheat() + 1);
                    amountOpenCards--;
                } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getInWheat() > 0) {
                    currentTrade.inWheatProperty().set(currentTrade.getInWheat() - 1);
                    if (currentTrade.inWheatProperty().get() <= 0) {
                        label_wheat_in.setVisible(false);
                        symbol_in_wheat.setVisible(false);
                    }
                    amountOpenCards++;
                }
                toggleBankActive();
                toggleCardsBank();
            }

            if (currentTrade.getStatus() == INITIATE_OFFER || currentTrade.getStatus() == INITIATE_COUNTER) {
                if (mouseEvent.getButton() == PRIMARY) {
                    label_wheat_in.setVisible(true);
                    symbol_in_wheat.setVisible(true);
                    currentTrade.inWheatProperty().set(currentTrade.getInWheat() + 1);
                    totalIncoming++;
                } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getInWheat() > 0) {
                    currentTrade.inWheatProperty().set(currentTrade.getInWheat() - 1);
                    if (currentTrade.inWheatProperty().get() <= 0) {
                        label_wheat_in.setVisible(false);
                        symbol_in_wheat.setVisible(false);
                    }
                    totalIncoming--;
                }
            }
        }

        setDescription();
    }

    /**
     * Same rules as clickInGlass, for meat.
     */
    public void clickInMeat(MouseEvent mouseEvent) {

        if (inActives.get(MEAT)) {

            System.out.println("Clicked: "+mouseEvent.getSource());

            if (currentTrade.getStatus() == BANK) {
                if (mouseEvent.getButton() == PRIMARY && amountOpenCards > 0) {
                    label_meat_in.setVisible(true);
                    symbol_in_meat.setVisible(true);
                    currentTrade.inMeatProperty().set(currentTrade.getInMeat() + 1);
                    amountOpenCards--;
                } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getInMeat() > 0) {
                    currentTrade.inMeatProperty().set(currentTrade.getInMeat() - 1);
                    if (currentTrade.inMeatProperty().get() <= 0) {
                        label_meat_in.setVisible(false);
                        symbol_in_meat.setVisible(false);
                    }
                    amountOpenCards++;
                }
                toggleBankActive();
                toggleCardsBank();
            }

            if (currentTrade.getStatus() == INITIATE_OFFER || currentTrade.getStatus() == INITIATE_COUNTER) {
                if (mouseEvent.getButton() == PRIMARY) {
                    label_meat_in.setVisible(true);
                    symbol_in_meat.setVisible(true);
                    currentTrade.inMeatProperty().set(currentTrade.getInMeat() + 1);
                    totalIncoming++;
                } else if (mouseEvent.getButton() == SECONDARY && currentTrade.getInMeat() > 0) {
                    currentTrade.inMeatProperty().set(currentTrade.getInMeat() - 1);
                    if (currentTrade.inMeatProperty().get() <= 0) {
                        label_meat_in.setVisible(false);
                        symbol_in_meat.setVisible(false);
                    }
                    totalIncoming--;
                }
            }
        }

        setDescription();
    }

    // State transition
    public void startTrade(MouseEvent mouseEvent) throws RemoteException {
        // Sends the trade according to its status, then refreshes the build buttons. Every case
        // that sends calls createResourceChanges before receiveTrade. Statuses with no case, such
        // as WAITING_RESPONSE or DECLINED, send nothing, but updateBuildButtons still runs.
        switch (currentTrade.getStatus()) {
            case BANK:
                currentTrade.createResourceChanges();
                game.getServerGameInterface().receiveTrade(currentTrade);
                closeTradeMenu(mouseEvent);
                break;
            // An offer stays open: the menu is kept, and the sent trade is remembered as
            // originalTrade. The bank, cancel and trade buttons are disabled. collectResponse
            // re-enables cancel after the last reply, and setTradeButton re-enables the trade
            // button when an accepted or countered reply is shown.
            case INITIATE_OFFER:
                currentTrade.createResourceChanges();
                game.getServerGameInterface().receiveTrade(currentTrade);
                currentTrade.setStatus(WAITING_RESPONSE);
                originalTrade = currentTrade;
                btn_trade_bank.setDisable(true);
                btn_cancel.setDisable(true);
                btn_trade.setDisable(true);
                responses = new HashMap<>();
                setDescription();
                break;
            // The status becomes COUNTER before sending, so the other client receives the trade as
            // a counter.
            case INITIATE_COUNTER:
                currentTrade.createResourceChanges();
                currentTrade.setStatus(COUNTER);
                game.getServerGameInterface().receiveTrade(currentTrade);
                closeTradeMenu(mouseEvent);
                break;
            // After the discard is sent, the client reports ready and marks the local player
            // WAITING.
            case ALIEN:
                currentTrade.createResourceChanges();
                game.getServerGameInterface().receiveTrade(currentTrade);
                game.getServerGameInterface().stateReady();
                game.getLocalPlayer().setPlayerStatus(PlayerStatus.WAITING);
                closeTradeMenu(mouseEvent);
                break;
            // Confirming an accepted or countered reply marks it CONFIRMED and sends it back, then
            // closes the menu.
            case COUNTER:
            case ACCEPTED:
                currentTrade.createResourceChanges();
                currentTrade.setStatus(CONFIRMED);
                game.getServerGameInterface().receiveTrade(currentTrade);
                closeTradeMenu(mouseEvent);
                break;
        }
        gameController.updateBuildButtons();
    }

    // Description
    public void setDescription() {

        // Sets the help text for the current status. Within each status the conditions exclude
        // each other, so at most one text is set. setTradeButton runs at the end so that text and
        // button agree.
        if (currentTrade.getStatus() == BANK) {
            if (amountOpenCards == 0 && amountTotalCards == 0) {
                label_description.setText("Hier kannst du mit dem Vorrat (Bank) handeln. Tausche deine Rohstoffe in den angegebenen Verhältnissen.");
            }
            if (amountOpenCards > 0) {
                label_description.setText("Wähle noch " + amountOpenCards + " Ressourcen, die du vom Vorrat erhalten möchtest.");
            }
            if (amountOpenCards == 0 && amountTotalCards > 0) {
                label_description.setText("Du kannst den Handel jetzt abschließen.");
            }
        }

        // Shows how many cards remain to be chosen: with 4 required and 1 chosen, it asks for 3
        // more.
        if (currentTrade.getStatus() == ALIEN) {
            if (amountOpenCards != amountTotalCards) {
                label_description.setText("Wähle noch " + (amountTotalCards - amountOpenCards)+" Rohstoffe aus, die du an die Aliens abgibst.");
            }
            if (amountOpenCards == amountTotalCards) {
                label_description.setText("Ändere deine Kartenauswahl oder bestätige diese.");
            }
        }

        // Every offer text needs a null opponent, which holds for a fresh offer. A one-sided
        // offer, with nothing on one side, is described as a wildcard trade and may still be sent.
        if (currentTrade.getStatus() == INITIATE_OFFER) {
            if (totalIncoming == 0 && totalOutgoing == 0 && currentTrade.getOpponent() == null) {
                label_description.setText("Erstelle ein Angebot für alle Mitspieler.");
            }
            if (totalIncoming == 0 && totalOutgoing > 0 && currentTrade.getOpponent() == null) {
                label_description.setText("Du kannst einen Wildcard-Handel abschicken, wenn dir egal ist, was du dafür bekommst.");
            }
            if (totalIncoming > 0 && totalOutgoing == 0 && currentTrade.getOpponent() == null) {
                label_description.setText("Du kannst einen Wildcard-Handel abschicken, wenn dir egal ist, was du dafür abgibst.");
            }
            if (totalIncoming > 0 && totalOutgoing > 0 && currentTrade.getOpponent() == null) {
                label_description.setText("Du kannst jetzt dein Handelsangebot mit dem OK-Button abschicken.");
            }
        }

        // Counter texts read the opponent's name, which showCounterTrade has set. When both sides
        // are filled, checkAmounts decides between asking to change the selection and allowing the
        // send.
        if (currentTrade.getStatus() == INITIATE_COUNTER) {
            if (totalIncoming == 0 && totalOutgoing == 0) {
                label_description.setText("Erstelle ein Gegenangebot für " + currentTrade.getOpponent().getName() + ".");
            }
            if (totalIncoming == 0 && totalOutgoing > 0) {
                label_description.setText("Wähle einen oder mehrere Rohstoffe, die du von "+ currentTrade.getOpponent().getName()+ " gerne haben möchtest.");
            }
            if (totalIncoming > 0 && totalOutgoing == 0) {
                label_description.setText("Wähle mindestens einen Rohstoff, denn du "+ currentTrade.getOpponent().getName()+ " zum Tausch anbieten möchtest.");
            }
            if (totalIncoming > 0 && totalOutgoing > 0 && !checkAmounts()) {
                label_description.setText("Du besitzt nicht alle Rohstoffe des Angebots. Ändere deine Auswahl entsprechend an.");
            }
            if (totalIncoming > 0 && totalOutgoing > 0 && checkAmounts()) {
                label_description.setText("Du kannst jetzt dein Handelsangebot mit dem OK-Button abschicken.");
            }
        }

        // Shown while the offer is out and no reply has been selected.
        if (currentTrade.getStatus() == WAITING_RESPONSE) {
            label_description.setText("Warten auf Antworten der anderen Spieler.");
        }

        // Once all replies are in, allPlayersDeclined chooses between telling the player that
        // nobody wants to trade and asking them to pick a player.
        if (currentTrade.getStatus() == WAITING_SELECTION && allPlayersDeclined) {
            label_description.setText("Kein Spieler möchte mit dir handeln.");
        }

        if (currentTrade.getStatus() == WAITING_SELECTION && !allPlayersDeclined) {
            label_description.setText("Wähle einen Spieler mit dem du handeln möchtest.");
        }

        // DECLINED, ACCEPTED and COUNTER come from a reply selected in clickedOnPlayerCircle,
        // whose opponent is the replying player.
        if (currentTrade.getStatus() == DECLINED) {
            label_description.setText("Spieler "+ currentTrade.getOpponent().getName()+" möchte nicht mit dir handeln. Wähle einen anderen Spieler oder ziehe dein Angebot zurück.");
        }

        if (currentTrade.getStatus() == ACCEPTED) {
            label_description.setText("Spieler "+ currentTrade.getOpponent().getName()+" nimmt dein Angebot an. Schließe den Handel ab oder wähle einen anderen Spieler.");
        }

        if (currentTrade.getStatus() == COUNTER) {
            label_description.setText("Spieler "+ currentTrade.getOpponent().getName()+" hat dir ein Gegenangebot gesendet. Möchtest du es annehmen oder dein Angebot zurückziehen?");
        }

        setTradeButton();
    }

    /**
     * Enables the trade button only in these cases: in bank mode once every bundle's card is
     * picked and at least one bundle was given; in alien mode once the chosen count equals the
     * required one; for an offer when at least one side is filled; for a counter when both sides
     * are filled and the hand covers the outgoing side; and for an accepted or countered reply.
     * Waiting statuses leave the button as startTrade set it.
     */
    public void setTradeButton() {

        if (currentTrade.getStatus() == BANK) {
            if (amountOpenCards == 0 && amountTotalCards == 0) {
                btn_trade.setDisable(true);
            }
            if (amountOpenCards > 0) {
                btn_trade.setDisable(true);
            }
            if (amountOpenCards == 0 && amountTotalCards > 0) {
                btn_trade.setDisable(false);
            }
        }

        if (currentTrade.getStatus() == ALIEN) {
            if (amountOpenCards != amountTotalCards) {
                btn_trade.setDisable(true);
            }
            if (amountOpenCards == amountTotalCards) {
                btn_trade.setDisable(false);
            }
        }

        if (currentTrade.getStatus() == INITIATE_OFFER) {
            if (totalIncoming == 0 && totalOutgoing == 0 && currentTrade.getOpponent() == null) {
                btn_trade.setDisable(true);
            }
            if (totalIncoming == 0 && totalOutgoing > 0 && currentTrade.getOpponent() == null) {
                btn_trade.setDisable(false);
            }
            if (totalIncoming > 0 && totalOutgoing == 0 && currentTrade.getOpponent() == null) {
                btn_trade.setDisable(false);
            }
            if (totalIncoming > 0 && totalOutgoing > 0 && currentTrade.getOpponent() == null) {
                btn_trade.setDisable(false);
            }
        }

        if (currentTrade.getStatus() == INITIATE_COUNTER) {
            if (totalIncoming == 0 && totalOutgoing == 0) {
                btn_trade.setDisable(true);
            }
            if (totalIncoming == 0 && totalOutgoing > 0) {
                btn_trade.setDisable(true);
            }
            if (totalIncoming > 0 && totalOutgoing == 0) {
                btn_trade.setDisable(true);
            }
            if (totalIncoming > 0 && totalOutgoing > 0 && !checkAmounts()) {
                btn_trade.setDisable(true);
            }
            if (totalIncoming > 0 && totalOutgoing > 0 && checkAmounts()) {
                btn_trade.setDisable(false);
            }
        }

        // A declined reply keeps the button disabled; the player can only select another circle or
        // cancel.
        if (currentTrade.getStatus() == DECLINED) {
            btn_trade.setDisable(true);
        }

        if (currentTrade.getStatus() == ACCEPTED) {
            btn_trade.setDisable(false);
        }

        if (currentTrade.getStatus() == COUNTER) {
            btn_trade.setDisable(false);
        }
    }

    /**
     * True when none of the five counts is below zero, meaning the hand covers every card on the
     * outgoing side. The println evaluates the same test once more for tracing.
     */
    public boolean checkAmounts() {
        System.out.println("Check Amounts:"+(amountStone.get() >= 0 && amountGlass.get() >= 0 && amountOxide.get() >= 0 && amountWheat.get() >= 0 && amountMeat.get() >= 0));
        return amountStone.get() >= 0 && amountGlass.get() >= 0 && amountOxide.get() >= 0 && amountWheat.get() >= 0 && amountMeat.get() >= 0;
    }

    // TradeOffer

    public void showIncomingTrade(Trade trade) {

        // Shows a received offer in its own pane and makes it currentTrade, which acceptOffer,
        // counterOffer and declineOffer then act on. Each change becomes a row with a large signed
        // number and the card image /cards/card_<resource>.png.
        pane_offer.setVisible(true);

        offer_playername.setText(trade.getPlayer().getName());
        currentTrade = trade;

        for (ResourceChange change : trade.getChanges()) {

            // Amount and image
            HBox hbox = new HBox();
            hbox.setSpacing(10);
            hbox.setAlignment(Pos.CENTER_RIGHT);
            Label label = new Label();
            label.setFont(Font.font("Arial", 60));
            ImageView imageView = new ImageView(new Image(getClass().getResource("/cards/card_" + change.getResource().toString().toLowerCase()+".png").toExternalForm()));
            imageView.setFitHeight(100);
            imageView.setPreserveRatio(true);
            hbox.getChildren().add(label);
            hbox.getChildren().add(imageView);

            // A positive amount is a resource that the offering player receives, so it is listed
            // under what the local player gives.
            if (change.getAmount() > 0) {
                label.setText("-" + change.getAmount());
                label.setTextFill(Color.RED);
                hbox_offer_out.getChildren().add(hbox);

                // A demand the hand cannot meet disables accepting. Asked for 3 wheat with 2 in
                // hand, accept is disabled, while counter and decline stay possible.
                if (change.getAmount() > game.getLocalPlayer().getAmountResource(change.getResource())) {
                    btn_offer_accept.setDisable(true);
                }
            } else {
                // Negative amounts are shown as a positive gain: -2 becomes "+2" in green. A zero
                // amount also lands here, as "+0".
                label.setText("+" + (change.getAmount() * -1));
                label.setTextFill(Color.GREEN);
                hbox_offer_in.getChildren().add(hbox);
            }
        }
    }

    /**
     * Records one reply to the open offer. It colors the next free reply circle, sets the status
     * icon, and makes both the circle and the icon select the reply; after the last expected reply
     * it lets the player choose. Arrival order decides the slot, not which player replied.
     */
    public void collectResponse(Trade trade) {

        // Counter
        if (trade.getStatus() == COUNTER) {
            // A counter built by showCounterTrade arrives with the replying player as owner. The
            // swap makes the local player the owner and the replier the opponent, matching
            // accepted and declined replies, where acceptOffer and declineOffer set the opponent
            // to the replier. The circle color below reads that opponent.
            trade.setOpponent(trade.getPlayer());
            trade.setPlayer(player);
            trade.switchAllProperties();
        }

        if (trade.getStatus() == COUNTER || trade.getStatus() == ACCEPTED)  {
            allPlayersDeclined = false;
        }

        // The first reply gets slot 0, the second slot 1, and so on, matching the keys of
        // responses.
        int number = responses.size();

        Circle circle = (Circle) pane_trade_menu.lookup("#player_" + number);
        circle.setFill(Settings.getColor(trade.getOpponent().getColor()));

        DropShadow whiteGlow = new DropShadow();
        whiteGlow.setColor(Color.WHITE);
        whiteGlow.setWidth(20);
        whiteGlow.setHeight(20);
        circle.setEffect(whiteGlow);

        // The circle selects its reply whatever the status.
        circle.setOnMouseClicked(e -> {
            System.out.println("Clicked: " + e.getSource());
            clickedOnPlayerCircle(circle);
        });

        ImageView imageView = (ImageView) pane_trade_menu.lookup("#image_offer_" + number);
        switch (trade.getStatus()) {
            case COUNTER:
                imageView.setImage(new Image(getClass().getResource("/icons/icon_sack.png").toExternalForm()));
                break;
            case ACCEPTED:
                imageView.setImage(new Image(getClass().getResource("/icons/icon_checkmark.png").toExternalForm()));
                break;
            case DECLINED:
                imageView.setImage(new Image(getClass().getResource("/icons/icon_cross.png").toExternalForm()));
                break;
        }
        imageView.setVisible(true);
        // The icon checks currentTrade's status at click time. While the offer still waits for
        // replies it ignores clicks; once a reply is shown or WAITING_SELECTION is set, it
        // selects.
        imageView.setOnMouseClicked(e -> {
            System.out.println("Clicked: " + e.getSource());
            if (currentTrade.getStatus() == WAITING_SELECTION
                    || currentTrade.getStatus() == ACCEPTED
                    || currentTrade.getStatus() == COUNTER
                    || currentTrade.getStatus() == DECLINED) {
                clickedOnPlayerCircle(circle);
            }
        });

        responses.put(number, trade);

        // With four players three replies are expected, and the third has number 2, which equals 4
        // - 2.
        if (number == game.getMaxPlayerCount() - 2) {
            // The offer itself waits for the selection, even if a response is shown just now
            originalTrade.setStatus(WAITING_SELECTION);
            btn_cancel.setDisable(false);
            setDescription();
            System.out.println("ALL RESPONSES THERE");
        }
    }

    /**
     * Answers the received offer: the local player becomes the opponent, which collectResponse on
     * the offering side reads for the circle color, and the trade is sent with status ACCEPTED.
     */
    public void acceptOffer(MouseEvent mouseEvent) throws RemoteException {
        currentTrade.setStatus(ACCEPTED);
        currentTrade.setOpponent(game.getLocalPlayer());
        game.getServerGameInterface().receiveTrade(currentTrade);
        pane_offer.setVisible(false);
        closeTradeMenu(mouseEvent);
    }

    /**
     * Leaves currentTrade as the received offer, which showCounterTrade turns into a counter.
     */
    public void counterOffer(MouseEvent mouseEvent) {
        pane_offer.setVisible(false);
        showCounterTrade();
    }

    /**
     * Also reached from cancelTrade when a counter draft is cancelled, after the roles are swapped
     * back.
     */
    public void declineOffer(MouseEvent mouseEvent) throws RemoteException {
        currentTrade.setStatus(DECLINED);
        currentTrade.setOpponent(game.getLocalPlayer());
        game.getServerGameInterface().receiveTrade(currentTrade);
        pane_offer.setVisible(false);
        closeTradeMenu(mouseEvent);
    }

    /**
     * Toggles which reply is shown. A click on an unselected circle moves the yellowGlow style
     * class to that circle alone and shows its reply; a click on the selected circle removes the
     * class and shows originalTrade again.
     */
    public void clickedOnPlayerCircle(Circle circle) {
        if (!circle.getStyleClass().contains("yellowGlow")) {

            player_0.getStyleClass().remove("yellowGlow");
            player_1.getStyleClass().remove("yellowGlow");
            player_2.getStyleClass().remove("yellowGlow");

            circle.getStyleClass().add("yellowGlow");

            // circle ids have the form "player_N"
            int id = Integer.parseInt(circle.getId().substring(7, 8));
            // The single digit taken from the id is the slot used by collectResponse, so it maps
            // the circle to its reply; it covers slots 0 to 9.
            currentTrade = responses.get(id);
            showResponse();

        } else {

            circle.getStyleClass().remove("yellowGlow");
            currentTrade = originalTrade;
            showResponse();
        }
    }
}
