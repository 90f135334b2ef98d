package hof.university.de.GameElements;

import hof.university.de.staticElements.TileType;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.paint.ImagePattern;
import javafx.scene.shape.Polygon;

/**
 * Hexagon tile drawn as a polygon with a flat top and bottom edge pair, filled by tile type.
 */
public class Tile_old extends Polygon {

    private static final double SIDE_HEIGHT = 90;
    /**
     * The square root of 6075 is about 77.94, the half width of a regular hexagon with side 90 (90
     * times sqrt(3)/2).
     */
    private static final double HALF_WIDTH = Math.sqrt(6075);
    private static final double TILE_HEIGHT = SIDE_HEIGHT*2;
    private static final double TILE_WIDTH = HALF_WIDTH*2;

    Tile_old(double x, double y, TileType type) {
        // Six corners listed in drawing order; the top apex sits a quarter of TILE_HEIGHT above
        // y, 45, and the bottom 135 below.
        getPoints().addAll(
                x, y,
                x, y + SIDE_HEIGHT,
                x + HALF_WIDTH, y + TILE_HEIGHT *0.75,
                x + TILE_WIDTH, y + SIDE_HEIGHT,
                x + TILE_WIDTH, y,
                x + HALF_WIDTH, y - TILE_HEIGHT *0.25
        );
        getFillColor(type);
        setOnMouseClicked(e -> System.out.println("Clicked: " + this));
    }


    private void getFillColor(TileType type) {
        switch (type) {
            case OXIDE:
                // Images are loaded from the classpath root on every construction; a missing file
                // makes the Image fail to load.
                // Proportional pattern from 0 to 1 stretches the image once over the bounding box
                // of the tile.
                setFill(new ImagePattern(new Image("/Oxidfeld.png"), 0,0,1,1, true));
                break;
            case SAND:
                setFill(new ImagePattern(new Image("/Sandfeld.png"), 0,0,1,1, true));
                break;
            case STONES:
                setFill(new ImagePattern(new Image("/Steinfeld.png"), 0,0,1,1, true));
                break;
            case ABYSS:
                setFill(new ImagePattern(new Image("/Abyss.png"), 0,0,1,1, true));
                break;
            default:
                // Any type without an image, such as a new TileType constant, is filled plain
                // yellow.
                setFill(Color.YELLOW);
        }
    }

}
