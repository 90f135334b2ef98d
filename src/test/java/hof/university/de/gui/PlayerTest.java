/*
 * Unit test of Player's building rules, without server or FX. Five free villages give 5 points. A
 * city needs 2 stone, 2 wheat and 1 oxide, uses up exactly those 5 cards and adds one point. With
 * 20 of each resource, villages stop after one more and streets after 15.
 */
package hof.university.de.gui;

import hof.university.de.staticElements.PlayerColors;
import hof.university.de.staticElements.Resource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayerTest {

    @Test
    void buildingNeedsItsCostAndStopsAtItsLimit() {
        Player player = new Player("Anna", PlayerColors.RED, 0);
        for (int i = 0; i < 5; i++) {
            player.buildVillage("node_" + (10 + i), true);
        }
        assertEquals(5, player.getPoints());
        player.changeResource(Resource.STONE, 2);
        player.changeResource(Resource.WHEAT, 2);
        assertFalse(player.canBuildCity());
        player.changeResource(Resource.OXIDE, 1);
        assertTrue(player.canBuildCity());
        player.buildCity();
        assertEquals(0, player.getAmountResourceCards());
        assertEquals(6, player.getPoints());

        for (Resource resource : Resource.values()) {
            player.changeResource(resource, 20);
        }
        // The city stands where a village stood, so one village may be built again
        assertTrue(player.canBuildVillage());
        player.buildVillage("node_20", false);
        assertFalse(player.canBuildVillage());
        // Each of 15 streets is allowed. Afterwards canBuildStreet is false, while a dome and a
        // card can still be built.
        for (int i = 0; i < 15; i++) {
            assertTrue(player.canBuildStreet());
            player.buildStreet("edge_" + i, false);
        }
        assertFalse(player.canBuildStreet());
        assertTrue(player.canBuildDome());
        assertTrue(player.canBuildDevcard());
    }
}
