/*
 * Models one board edge by its ID, with an owner that can be set only once and a street flag.
 * buildStreet claims the edge for a player, and any later build or owner change is refused with an
 * exception.
 */
package hof.university.de.client;

import hof.university.de.exceptions.NotOwnerException;
import hof.university.de.exceptions.RuleException;
import hof.university.de.gui.Player;

import java.rmi.RemoteException;
import java.util.Objects;

/**
 * Superclass for an Edge Field of a Tile.
 */
public class Edge {

    private final String id;
    protected boolean hasBuilding;
    /**
     * Null until the first successful setOwner; nothing here clears it again.
     */
    private Player owner = null;
    boolean isStreet;

    /**
     * Constructor of an Edge Object
     */
    Edge(String id) {
        this.id = id;
        this.isStreet = false;
        this.hasBuilding = false;
    }

    /**
     * Builds a Street on this Edge Object
     */
    void buildStreet(Player player) throws RuleException {
        // Requires both no street and no owner, so a second build on the same edge fails even for
        // the same player.
        if (!isStreet && getOwner() == null) {
            isStreet = true;
            setOwner(player);
        } else {
            throw new RuleException("Street already built");
        }
    }

    boolean isStreet() {
        return isStreet;
    }

    public String getId() {
        return id;
    }

    public Player getOwner() {
        return owner;
    }

    public void setOwner(Player owner) throws NotOwnerException {
        // The owner can be set once; a second call throws even when given the same player.
        if (this.owner == null) {
            this.owner = owner;
        } else {
            throw new NotOwnerException("This Building already belongs to someone else");
        }
    }

    public boolean hasOwner(Player player) throws RemoteException {
        // Uses equals, while isOwner compares names; a null on either side gives false.
        if (player != null && owner != null) {
            return owner.equals(player);
        } else {
            return false;
        }
    }

    /**
     * Returns true if the Player is the owner of this Edge Object
     *
     */
    public boolean isOwner(Player player) throws RemoteException {
        if (owner == null) {
            return false;
        }
        // Matches by name only, so two player objects with the same name count as the same owner.
        return Objects.equals(player.getName(), owner.getName());
    }

}
