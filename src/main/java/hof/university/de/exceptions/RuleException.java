/*
 * Checked exception with a message; catching it also catches NotOwnerException.
 */
package hof.university.de.exceptions;

public class RuleException extends Exception{
    public RuleException(String errorMessage){
        super(errorMessage);
    }
}
