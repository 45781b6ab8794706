/*
 * Holds the rift's tunables as public static fields that load() fills from a properties file in
 * the Fabric config directory. Each key falls back to its built-in default when it is missing or
 * unparsable, and each number is then clamped into a fixed range. When no file exists, load()
 * writes the resulting values out; an existing file is never rewritten. Until load() runs, the
 * fields keep their initial values, so anything that captures one earlier sees the default.
 */
package jalririo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

/** Tunables in {@code config/spacetime_rift.properties}; the defaults are written out when the file is missing. */
public final class RiftConfig {

    /**
     * Resolved once when the class initializes; whether this path exists decides both the read and
     * the write in load().
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("spacetime_rift.properties");

    /** Local terrain folding. */
    public static boolean terrainEnabled = true;
    /**
     * Radius gained per unit of skill power in terrainRadius; load() keeps it within 4 to 256.
     */
    public static double blocksPerPower = 48.0;
    public static int minRadius = 16;
    /**
     * load() clamps minRadius to 4..64 and this to minRadius..192, so after a load it is never
     * below minRadius.
     */
    public static int maxRadius = 128;
    /** Scales the fold strength. */
    public static double foldIntensity = 1.0;
    /** Boundary shell thickness in blocks. */
    public static int shellDepth = 4;
    public static int maxLift = 0;

    /** Vortex. */
    public static boolean vortexEnabled = true;
    /**
     * load() allows 0..3000 blocks here, 1..200 launches per tick and a peel radius of 6..48.
     */
    public static int vortexMaxBlocks = 1000;
    public static int vortexMaxLaunchPerTick = 60;
    public static double vortexPeelRadius = 16.0;
    /** Launch-speed multiplier. */
    public static double vortexMaxSpeed = 1.0;

    /** Fold pit. */
    public static double launchFraction = 1.0;
    /**
     * The launch, pit launch, remove and column fractions are clamped to 0..1, and the pit radius
     * fraction to 0.04..0.30.
     */
    public static double pitLaunchFraction = 0.85;
    public static double pitRadiusFraction = 0.12;
    public static int pitDepth = 14;
    public static double removeFraction = 0.5;
    public static double columnFraction = 1.0;
    public static int blockWritesPerTick = 1200;
    public static Set<String> excludedBlocks = new HashSet<>();

    /** Entity pull during the fold. */
    public static boolean entityPull = true;
    /**
     * The pull radius, speed ceiling and acceleration are clamped to 8..128, 0.05..1.0 and
     * 0.005..0.2 by load().
     */
    public static double entityPullRadius = 48.0;
    /** Speed ceiling (blocks/tick). */
    public static double entityPullMaxSpeed = 0.45;
    /** Acceleration (blocks/tick^2). */
    public static double entityPullAcceleration = 0.04;

    /** Visual intensity. */
    public static double visualIntensity = 1.0;

    private RiftConfig() {
    }

    public static void load() {
        Properties props = new Properties();
        if (Files.exists(FILE)) {
            try (InputStream in = Files.newInputStream(FILE)) {
                props.load(in);
            } catch (IOException e) {
                // A failed read is only logged; any keys props already holds are still applied,
                // and the rest take their defaults.
                JalriRioMod.LOGGER.warn("Could not read {}; using defaults", FILE, e);
            }
        }

        // Every value goes through bool or num, and numbers then through clamp before the int
        // casts truncate them, so a minRadius of 20.9 becomes 20.
        terrainEnabled = bool(props, "terrain.enabled", true);
        blocksPerPower = clamp(num(props, "terrain.blocksPerPower", 48.0), 4.0, 256.0);
        minRadius = (int) clamp(num(props, "terrain.minRadius", 16.0), 4.0, 64.0);
        // Uses the freshly loaded minRadius as its lower bound, so this line must stay after the
        // minRadius line.
        maxRadius = (int) clamp(num(props, "terrain.maxRadius", 128.0), minRadius, 192.0);
        foldIntensity = clamp(num(props, "fold.intensity", 1.0), 0.0, 2.0);
        shellDepth = (int) clamp(num(props, "fold.shellDepth", 4.0), 1.0, 8.0);
        maxLift = (int) clamp(num(props, "fold.maxLift", 0.0), 0.0, 12.0);

        vortexEnabled = bool(props, "vortex.enabled", true);
        vortexMaxBlocks = (int) clamp(num(props, "vortex.maxBlocks", 1000.0), 0.0, 3000.0);
        vortexPeelRadius = clamp(num(props, "vortex.peelRadius", 16.0), 6.0, 48.0);
        vortexMaxLaunchPerTick = (int) clamp(num(props, "vortex.maxLaunchPerTick", 60.0), 1.0, 200.0);
        vortexMaxSpeed = clamp(num(props, "vortex.maxSpeed", 1.0), 0.2, 2.0);

        launchFraction = clamp(num(props, "fold.launchFraction", 1.0), 0.0, 1.0);
        pitLaunchFraction = clamp(num(props, "fold.pitLaunchFraction", 0.85), 0.0, 1.0);
        pitRadiusFraction = clamp(num(props, "fold.pitRadiusFraction", 0.12), 0.04, 0.30);
        pitDepth = (int) clamp(num(props, "fold.pitDepth", 14.0), 0.0, 40.0);
        removeFraction = clamp(num(props, "fold.removeFraction", 0.5), 0.0, 1.0);
        columnFraction = clamp(num(props, "fold.columnFraction", 1.0), 0.0, 1.0);
        blockWritesPerTick = (int) clamp(num(props, "fold.blockWritesPerTick", 1200.0), 200.0, 8000.0);
        // A new set is built on each load so ids from an earlier load do not linger; splitting an
        // empty value yields one blank piece, which isBlank skips.
        excludedBlocks = new HashSet<>();
        for (String id : props.getProperty("fold.excludeBlocks", "").split(",")) {
            if (!id.isBlank()) {
                // Ids are trimmed, so "a, b" yields a and b, and repeated ids collapse in the set.
                excludedBlocks.add(id.trim());
            }
        }

        entityPull = bool(props, "entity.pull.enabled", true);
        entityPullRadius = clamp(num(props, "entity.pull.radius", 48.0), 8.0, 128.0);
        entityPullMaxSpeed = clamp(num(props, "entity.pull.maxSpeed", 0.45), 0.05, 1.0);
        entityPullAcceleration = clamp(num(props, "entity.pull.acceleration", 0.04), 0.005, 0.2);

        visualIntensity = clamp(num(props, "visual.intensity", 1.0), 0.1, 2.0);

        // Only a missing file triggers a write, so a file that exists but could not be read is
        // left untouched.
        if (!Files.exists(FILE)) {
            write();
        }
    }

    private static void write() {
        Properties out = new Properties();
        out.setProperty("terrain.enabled", Boolean.toString(terrainEnabled));
        out.setProperty("terrain.blocksPerPower", Double.toString(blocksPerPower));
        out.setProperty("terrain.minRadius", Integer.toString(minRadius));
        out.setProperty("terrain.maxRadius", Integer.toString(maxRadius));
        out.setProperty("fold.intensity", Double.toString(foldIntensity));
        out.setProperty("fold.shellDepth", Integer.toString(shellDepth));
        out.setProperty("fold.maxLift", Integer.toString(maxLift));
        out.setProperty("vortex.enabled", Boolean.toString(vortexEnabled));
        out.setProperty("vortex.maxBlocks", Integer.toString(vortexMaxBlocks));
        out.setProperty("vortex.peelRadius", Double.toString(vortexPeelRadius));
        out.setProperty("vortex.maxLaunchPerTick", Integer.toString(vortexMaxLaunchPerTick));
        out.setProperty("vortex.maxSpeed", Double.toString(vortexMaxSpeed));
        out.setProperty("fold.launchFraction", Double.toString(launchFraction));
        out.setProperty("fold.pitLaunchFraction", Double.toString(pitLaunchFraction));
        out.setProperty("fold.pitRadiusFraction", Double.toString(pitRadiusFraction));
        out.setProperty("fold.pitDepth", Integer.toString(pitDepth));
        out.setProperty("fold.removeFraction", Double.toString(removeFraction));
        out.setProperty("fold.columnFraction", Double.toString(columnFraction));
        out.setProperty("fold.blockWritesPerTick", Integer.toString(blockWritesPerTick));
        // Written empty rather than from excludedBlocks; write() is only called when no file
        // existed, so the set is empty at that point anyway.
        out.setProperty("fold.excludeBlocks", "");
        out.setProperty("entity.pull.enabled", Boolean.toString(entityPull));
        out.setProperty("entity.pull.radius", Double.toString(entityPullRadius));
        out.setProperty("entity.pull.maxSpeed", Double.toString(entityPullMaxSpeed));
        out.setProperty("entity.pull.acceleration", Double.toString(entityPullAcceleration));
        out.setProperty("visual.intensity", Double.toString(visualIntensity));
        try (OutputStream os = Files.newOutputStream(FILE)) {
            out.store(os, "SS-12 Spacetime Rift. Terrain radius, damage and animation speed come from the"
                    + " Stellar Remote sliders.");
        } catch (IOException e) {
            JalriRioMod.LOGGER.warn("Could not write {}", FILE, e);
        }
    }

    /** Terrain radius from the skill power (2.0 = 96 blocks by default). */
    public static int terrainRadius(float power) {
        // At the default 48 per power, 2.0 gives 96, 0.25 gives 12 and is raised to minRadius 16,
        // and 4.0 gives 192 and is cut to maxRadius 128; the clamped value is then rounded.
        return (int) Math.round(clamp(power * blocksPerPower, minRadius, maxRadius));
    }

    private static boolean bool(Properties p, String key, boolean fallback) {
        String v = p.getProperty(key);
        // Boolean.parseBoolean accepts only "true" in any case, so any other present value, such
        // as "yes", reads as false rather than as the fallback.
        return v == null ? fallback : Boolean.parseBoolean(v.trim());
    }

    private static double num(Properties p, String key, double fallback) {
        try {
            String v = p.getProperty(key);
            return v == null ? fallback : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * With lo above hi this returns lo; load() avoids that, because minRadius never exceeds 64.
     */
    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
