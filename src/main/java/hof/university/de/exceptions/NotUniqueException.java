/*
 * Checked exception whose single-string constructor passes nothing to its superclass.
 */
package hof.university.de.exceptions;

public class NotUniqueException extends Exception{
    public NotUniqueException(String nameBereitsVergeben)
    {
    }
}
