/*
 * Checked exception whose single-string constructor passes nothing to its superclass.
 */
package hof.university.de.exceptions;

public class FullTeamException extends Exception{
    public FullTeamException(String dasSpielIstBereitsVoll)
    {
    }
}
