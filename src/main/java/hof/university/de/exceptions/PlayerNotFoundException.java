package hof.university.de.exceptions;

/**
 * Exception die geworfen wird, wenn ein Spieler nicht gefunden wird
 */
public class PlayerNotFoundException extends Exception{
    /**
     * Passes the message on so getMessage returns it.
     */
    public PlayerNotFoundException(String errorMessage){
        super(errorMessage);
    }
}
