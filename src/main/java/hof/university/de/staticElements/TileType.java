/*
 * Six tile kinds; only OXIDE shares its name with a Resource constant.
 */
package hof.university.de.staticElements;

public enum TileType {
    OXIDE, SAND, STONES, GRASSLAND, FARMLAND, ABYSS
}
