/*
 * Empty placeholder type: it holds no state and has only a no-argument constructor.
 */
package hof.university.de.GameElements;

public class Edge {

    public Edge() {
    }

}
