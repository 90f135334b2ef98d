package hof.university.de.gui.controller;

import hof.university.de.gui.Player;

import javafx.beans.binding.Bindings;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

/**
 * Shows one player's five resource counts. Each label is bound once in initializeController, so it
 * refreshes by itself whenever the player's amounts change.
 */
public class ResourcebarController {

    public Label label_count_oxite, label_count_stone, label_count_glass, label_count_wheat, label_count_meat;

    public ImageView icon_count_oxite, icon_count_stone, icon_count_glass, icon_count_wheat, icon_count_meat;

    private Player player;

    /**
     * initialization of the backend elements player and sources
     * @param player player whose resource counts are shown
     */
    public void initializeController(Player player){
        // The fields are public so they can be injected from the view. They must be filled before
        // this call, or the bindings below fail.
        this.player = player;

        //bind the count of each resource to the label
        label_count_oxite.textProperty().bind(Bindings.convert(player.amountOxideProperty()));
        // Bindings.convert turns the numeric property into a live string. A label bound this way
        // cannot be set directly, and calling this again rebinds it to the new player.
        label_count_stone.textProperty().bind(Bindings.convert(player.amountStoneProperty()));
        label_count_glass.textProperty().bind(Bindings.convert(player.amountGlassProperty()));
        label_count_wheat.textProperty().bind(Bindings.convert(player.amountWheatProperty()));
        label_count_meat.textProperty().bind(Bindings.convert(player.amountMeatProperty()));
    }
}
