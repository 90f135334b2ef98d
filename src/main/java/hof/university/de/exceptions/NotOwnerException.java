/*
 * RuleException thrown by Tile.setOwner when a tile already has an owner.
 */
package hof.university.de.exceptions;

public class NotOwnerException extends RuleException{
    public NotOwnerException(String errorMessage){
        super(errorMessage);
    }
}
