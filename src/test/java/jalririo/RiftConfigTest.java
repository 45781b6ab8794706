/*
 * Checks how RiftConfig.load reads spacetime_rift.properties from the loader's config directory.
 * Values are clamped, trimmed or defaulted, and an existing file is left exactly as written. Each
 * test writes or deletes the file before loading, and clean deletes it after all tests, so the
 * tests do not depend on each other's order.
 */
package jalririo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class RiftConfigTest {

    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("spacetime_rift.properties");

    @AfterAll
    static void clean() throws IOException {
        Files.deleteIfExists(FILE);
    }

    @Test
    void anExistingFileIsReadClampedTrimmedAndLeftAlone() throws IOException {
        // minRadius 70 and maxRadius 32 both end as 64. shellDepth 2.9 becomes 2, the pull radius
        // " 500 " is trimmed and clamped to 128, and the blank entry in the excluded list is
        // dropped.
        String text = "terrain.enabled=yes\nterrain.minRadius=70\nterrain.maxRadius=32\nfold.shellDepth=2.9\n"
                + "vortex.maxBlocks=lots\nentity.pull.radius= 500 \nfold.excludeBlocks=minecraft:chest, ,minecraft:barrier \n";
        Files.writeString(FILE, text);
        RiftConfig.load();
        assertFalse(RiftConfig.terrainEnabled, "only \"true\" enables");
        assertEquals(64, RiftConfig.minRadius);
        assertEquals(64, RiftConfig.maxRadius, "never below minRadius");
        assertEquals(2, RiftConfig.shellDepth);
        assertEquals(1000, RiftConfig.vortexMaxBlocks, "unparsable falls back to the default");
        assertEquals(128.0, RiftConfig.entityPullRadius);
        assertEquals(Set.of("minecraft:chest", "minecraft:barrier"), RiftConfig.excludedBlocks);
        assertEquals(48.0, RiftConfig.blocksPerPower, "absent keys take their defaults");
        assertEquals(text, Files.readString(FILE));
        // With minRadius and maxRadius both 64, power 1 yields 64.
        assertEquals(64, RiftConfig.terrainRadius(1.0F));
    }

    @Test
    void terrainRadiusFollowsPowerWithinItsBounds() throws IOException {
        Files.deleteIfExists(FILE);
        RiftConfig.load();
        // The expected values match power times the default 48 blocks per power, held within 16
        // and 128. Power 2 gives 96, while 0.25 (12) and 4 (192) are held to the bounds.
        assertEquals(96, RiftConfig.terrainRadius(2.0F));
        assertEquals(16, RiftConfig.terrainRadius(0.25F));
        assertEquals(128, RiftConfig.terrainRadius(4.0F));
    }
}
