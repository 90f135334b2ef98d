/*
 * Four position constants; their ordinals run from 0 to 3 in declared order.
 */
package hof.university.de.staticElements;

public enum PositionEdgeAtNode {
    TOP, LEFT, RIGHT, BOTTOM;
}
