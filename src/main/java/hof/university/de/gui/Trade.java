/*
 * Records one resource trade as five "out" and five "in" amounts, one pair per resource, each held
 * in an IntegerProperty that starts at 0 and is read and changed through its getter, setter or
 * property accessor. The amounts stay raw counts until createResourceChanges turns each nonzero
 * in-minus-out difference into ResourceChange entries for the player. When the status is ACCEPTED
 * or COUNTER, it also adds the opposite entries for the opponent. switchAllProperties swaps each
 * out amount with its in amount, and the status field decides whether the opponent's side is built
 * at all.
 */
package hof.university.de.gui;

import hof.university.de.staticElements.Resource;
import hof.university.de.staticElements.TradeStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.IntegerProperty;

public class Trade implements Serializable {

    private Player player;
    private Player opponent;
    private boolean playerTrade;
    private TradeStatus status;

    /**
     * Replaced by a new list on every createResourceChanges call, so a list fetched earlier
     * through getChanges keeps its old entries.
     */
    private List<ResourceChange> changes;

    /**
     * Out amounts are subtracted from the player's side and in amounts added; only their
     * difference per resource ever reaches a ResourceChange.
     */
    private IntegerProperty outGlass;
    private IntegerProperty outStone;
    private IntegerProperty outOxide;
    private IntegerProperty outWheat;
    private IntegerProperty outMeat;
    private IntegerProperty inGlass;
    private IntegerProperty inStone;
    private IntegerProperty inOxide;
    private IntegerProperty inWheat;
    private IntegerProperty inMeat;

    public Trade(Player player){
        this.player = player;
        // The opponent stays null until setOpponent runs; if createResourceChanges then runs with
        // status ACCEPTED or COUNTER, the opponent's entries carry this null.
        this.opponent = null;
        // A new trade starts as INITIATE_OFFER, which createResourceChanges treats as player-only.
        this.status = TradeStatus.INITIATE_OFFER;
        this.changes = new ArrayList<>();

        this.outGlass = new SerializableSimpleIntegerProperty(0);
        this.outStone = new SerializableSimpleIntegerProperty(0);
        this.outOxide = new SerializableSimpleIntegerProperty(0);
        this.outWheat = new SerializableSimpleIntegerProperty(0);
        this.outMeat = new SerializableSimpleIntegerProperty(0);

        this.inGlass = new SerializableSimpleIntegerProperty(0);
        this.inStone = new SerializableSimpleIntegerProperty(0);
        this.inOxide = new SerializableSimpleIntegerProperty(0);
        this.inWheat = new SerializableSimpleIntegerProperty(0);
        this.inMeat = new SerializableSimpleIntegerProperty(0);
    }

    public TradeStatus getStatus() {
        return status;
    }

    public void setStatus(TradeStatus status) {
        this.status = status;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getOpponent() {
        return opponent;
    }

    public void setOpponent(Player opponent) {
        this.opponent = opponent;
    }

    public boolean isPlayerTrade() {
        return playerTrade;
    }

    public void setPlayerTrade(boolean playerTrade) {
        this.playerTrade = playerTrade;
    }

    public List<ResourceChange> getChanges() {
        return changes;
    }

    public void setChanges(List<ResourceChange> changes) {
        this.changes = changes;
    }

    public int getOutGlass() {
        return outGlass.get();
    }

    /**
     * Returns the live property rather than a copy of its value, so anything bound to it sees
     * later setter calls and swaps.
     */
    public IntegerProperty outGlassProperty() {
        return outGlass;
    }

    public void setOutGlass(int outGlass) {
        this.outGlass.set(outGlass);
    }

    public int getOutStone() {
        return outStone.get();
    }

    public IntegerProperty outStoneProperty() {
        return outStone;
    }

    public void setOutStone(int outStone) {
        this.outStone.set(outStone);
    }

    public int getOutOxide() {
        return outOxide.get();
    }

    public IntegerProperty outOxideProperty() {
        return outOxide;
    }

    public void setOutOxide(int outOxide) {
        this.outOxide.set(outOxide);
    }

    public int getOutWheat() {
        return outWheat.get();
    }

    public IntegerProperty outWheatProperty() {
        return outWheat;
    }

    public void setOutWheat(int outWheat) {
        this.outWheat.set(outWheat);
    }

    public int getOutMeat() {
        return outMeat.get();
    }

    public IntegerProperty outMeatProperty() {
        return outMeat;
    }

    public void setOutMeat(int outMeat) {
        this.outMeat.set(outMeat);
    }

    public int getInGlass() {
        return inGlass.get();
    }

    public IntegerProperty inGlassProperty() {
        return inGlass;
    }

    public void setInGlass(int inGlass) {
        this.inGlass.set(inGlass);
    }

    public int getInStone() {
        return inStone.get();
    }

    public IntegerProperty inStoneProperty() {
        return inStone;
    }

    public void setInStone(int inStone) {
        this.inStone.set(inStone);
    }

    public int getInOxide() {
        return inOxide.get();
    }

    public IntegerProperty inOxideProperty() {
        return inOxide;
    }

    public void setInOxide(int inOxide) {
        this.inOxide.set(inOxide);
    }

    public int getInWheat() {
        return inWheat.get();
    }

    public IntegerProperty inWheatProperty() {
        return inWheat;
    }

    public void setInWheat(int inWheat) {
        this.inWheat.set(inWheat);
    }

    public int getInMeat() {
        return inMeat.get();
    }

    public IntegerProperty inMeatProperty() {
        return inMeat;
    }

    public void setInMeat(int inMeat) {
        this.inMeat.set(inMeat);
    }

    /**
     * Adds one entry per resource whose in and out amounts differ. For example, inGlass 2 and
     * outGlass 1 give the player GLASS +1, while equal amounts such as 1 and 1 add nothing.
     */
    public void createResourceChanges() {
        // Starting from an empty list keeps repeated calls from adding the same entries twice.
        this.changes = new ArrayList<>();

        if(inGlass.get() - outGlass.get() != 0){
            changes.add(new ResourceChange(player, Resource.GLASS, inGlass.get() - outGlass.get()));
        }
        if(inStone.get() - outStone.get() != 0){
            changes.add(new ResourceChange(player, Resource.STONE, inStone.get() - outStone.get()));
        }
        if(inOxide.get() - outOxide.get() != 0){
            changes.add(new ResourceChange(player, Resource.OXIDE, inOxide.get() - outOxide.get()));
        }
        if(inWheat.get() - outWheat.get() != 0){
            changes.add(new ResourceChange(player, Resource.WHEAT, inWheat.get() - outWheat.get()));
        }
        if(inMeat.get() - outMeat.get() != 0){
            changes.add(new ResourceChange(player, Resource.MEAT, inMeat.get() - outMeat.get()));
        }
        // The opponent gets the same resources with the sign flipped, out minus in. With inGlass 2
        // and outGlass 1 that is GLASS -1, so each resource nets to zero across both sides.
        if(status == TradeStatus.ACCEPTED || status == TradeStatus.COUNTER){
            if(inGlass.get() - outGlass.get() != 0){
                changes.add(new ResourceChange(opponent, Resource.GLASS, outGlass.get() - inGlass.get()));
            }
            if(inStone.get() - outStone.get() != 0){
                changes.add(new ResourceChange(opponent, Resource.STONE, outStone.get() - inStone.get()));
            }
            if(inOxide.get() - outOxide.get() != 0){
                changes.add(new ResourceChange(opponent, Resource.OXIDE, outOxide.get() - inOxide.get()));
            }
            if(inWheat.get() - outWheat.get() != 0){
                changes.add(new ResourceChange(opponent, Resource.WHEAT, outWheat.get() - inWheat.get()));
            }
            if(inMeat.get() - outMeat.get() != 0){
                changes.add(new ResourceChange(opponent, Resource.MEAT, outMeat.get() - inMeat.get()));
            }
        }

    }

    /**
     * After this call the player's give and get amounts trade places. For example, outStone 3 and
     * inStone 1 become outStone 1 and inStone 3, and a second call restores the original values.
     */
    public void switchAllProperties() {
        switchProperties(outGlass, inGlass);
        switchProperties(outStone, inStone);
        switchProperties(outOxide, inOxide);
        switchProperties(outWheat, inWheat);
        switchProperties(outMeat, inMeat);
    }

    public void switchProperties(IntegerProperty prop1, IntegerProperty prop2){
        // The first value is saved before prop1 is overwritten, since otherwise both properties
        // would end up holding prop2's value.
        int tmp = prop1.get();
        prop1.set(prop2.get());
        prop2.set(tmp);
    }
}
