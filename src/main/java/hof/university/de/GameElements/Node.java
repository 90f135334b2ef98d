/*
 * JavaFX Circle subtype that adds no state or behavior of its own.
 */
package hof.university.de.GameElements;

import javafx.scene.shape.Circle;

public class Node extends Circle {
}
