/*
 * Serializable record of one resource amount for one player, sent in lists through the remote game
 * interfaces; the two-argument constructor leaves the amount at 0 until setAmount sets it.
 */
package hof.university.de.gui;

import hof.university.de.staticElements.Resource;

import java.io.Serializable;

/**
 * Change of one resource of one player; a negative amount takes cards away.
 */
public class ResourceChange implements Serializable {
    private Player player;
    private Resource resource;
    private int amount;

    /**
     * Amount starts at 0 here; callers fill it in later with setAmount.
     */
    public ResourceChange(Player player, Resource resource) {
        this.player = player;
        this.resource = resource;
    }

    public ResourceChange(Player player, Resource resource, int amount) {
        this(player, resource);
        this.amount = amount;
    }

    public Player getPlayer() {
        return player;
    }

    public Resource getResource() {
        return resource;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
