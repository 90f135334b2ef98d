/*
 * Checked exception that hands its error message to Exception.
 */
package hof.university.de.exceptions;

public class NoSuchPlayerException extends Exception {
    public NoSuchPlayerException(String errorMessage){
        super(errorMessage);
    }
}
