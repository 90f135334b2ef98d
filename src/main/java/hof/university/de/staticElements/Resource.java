/*
 * Five resource constants; unlike Ports, there is no NONE value here.
 */
package hof.university.de.staticElements;

public enum Resource {
    OXIDE, GLASS, STONE, WHEAT, MEAT;
}
