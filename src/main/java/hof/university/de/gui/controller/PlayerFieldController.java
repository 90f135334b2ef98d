package hof.university.de.gui.controller;

import hof.university.de.gui.Player;
import hof.university.de.gui.Settings;

import javafx.beans.binding.Bindings;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.paint.ImagePattern;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.Rectangle;

/**
 * Shows one player's name, avatar, colour and figures. Each label is bound once in
 * initiateController, so it refreshes by itself whenever the player's values change.
 */
public class PlayerFieldController {

    public Rectangle rect_playerfield;
    public Circle player_avatar;
    public Label label_playername, label_points, label_resourcecards, label_devcards, label_longest_street, label_spacecowboys;
    public Label label_award_street, label_award_spacecowboys;
    public Polygon icon_turn;

    /**
     * initialization of the player field with the given player
     * @param player player whose figures are shown
     */
    public void initiateController(Player player) {
        // Name, colour and avatar are set once and not bound, so later changes to them are not
        // shown.
        label_playername.setText(player.getName());
        rect_playerfield.setStroke(Settings.getColor(player.getColor()));
        // The file /avatars/<avatarID>.png must exist on the classpath. Otherwise getResource
        // returns null and toExternalForm throws a NullPointerException.
        player_avatar.setFill(new ImagePattern(new Image(getClass().getResource("/avatars/" + player.getAvatarID() + ".png").toExternalForm())));

        // A bound label cannot be set directly. Calling this again rebinds every label to the new
        // player.
        label_points.textProperty().bind(Bindings.convert(player.pointsProperty()));
        label_resourcecards.textProperty().bind(Bindings.convert(player.amountResourceCardsProperty()));
        label_devcards.textProperty().bind(Bindings.convert(player.amountDevelopmentCardsProperty()));
        label_longest_street.textProperty().bind(Bindings.convert(player.personalLongestStreetProperty()));
        label_spacecowboys.textProperty().bind(Bindings.convert(player.personalHighestSpacecowboysProperty()));
        //Awards are only visible while the player holds them
        label_award_street.visibleProperty().bind(player.hasLongestStreetProperty());
        label_award_spacecowboys.visibleProperty().bind(player.hasHighestSpacecowboysProperty());
    }

    //Mark the field of the local player
    public void setLocalPlayer() {
        // Adds the class again on each call, so a second call lists it twice.
        rect_playerfield.getStyleClass().add("whiteGlow");
    }

    public void setTurnSymbol(boolean active) {
        icon_turn.setVisible(active);
    }
}
