/*
 * Adds no members; ArrayList is already Serializable, so this behaves as a plain ArrayList.
 */
package hof.university.de.gui;

import java.io.Serializable;
import java.util.ArrayList;

public class SerializableArrayList<T> extends ArrayList<T> implements Serializable {
}
