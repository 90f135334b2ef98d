/*
 * Checked exception with only a no-argument constructor and no message.
 */
package hof.university.de.exceptions;

public class GameAlreadyExistsException extends Exception{
    public GameAlreadyExistsException()
    {
    }
}
