/*
 * Drives one cast of RiftSkill.SPACETIME_RIFT through server and client ticks in a single process.
 * It starts the mod's entrypoints from fabric.mod.json, fills a square flat world, and places a
 * caster, a bystander and six mobs on the surface. It then casts with power, damage and speed
 * taken from the command line. Each loop pass ticks the server spell, moves entities with a small
 * gravity and drag step, and ticks and renders the client effect from the cinematic camera. It
 * also prints payloads, sounds, shader uniforms and a terrain and health report at each act
 * boundary. The loop ends only when the active spell list and the client effect list are both
 * empty.
 */
package example;

import cyou.rimuru.shootingstardemo.client.cinematic.CameraPose;
import cyou.rimuru.shootingstardemo.client.cinematic.CinematicCameraController;
import cyou.rimuru.shootingstardemo.client.fx.CameraRenderContext;
import cyou.rimuru.shootingstardemo.client.fx.ClientSpellEffectManager;
import cyou.rimuru.shootingstardemo.client.render.PostProcessProgramSetup;
import cyou.rimuru.shootingstardemo.magic.SkillParameters;
import cyou.rimuru.shootingstardemo.magic.SkillRegistry;
import cyou.rimuru.shootingstardemo.registry.StellarRemoteSkillGroup;
import cyou.rimuru.shootingstardemo.spell.ActiveSpellManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import jalririo.RiftSkill;
import jalririo.RiftTimeline;
import jalririo.client.PocketClientState;
import jalririo.net.RiftFxPayload;

/**
 * Plays the loader's and the game's part over the stand-ins in stubs/: starts the mod from its
 * fabric.mod.json, builds a small flat world, casts SS-12 through the Stellar Remote and runs the server
 * and the local client tick by tick until the host drops the spell. Arguments: power damage speed.
 */
public final class RiftExample {

    /** Grass surface height of the flat world; bodies stand on y = GROUND + 1. */
    public static final int GROUND = 24;
    /**
     * Keys are the ticks at which each act of the timeline ends; report runs only on those ticks
     * and prints the act's name. Map.of throws on a duplicate key, so the RiftTimeline constants
     * used here must all be different ticks.
     */
    private static final Map<Integer, String> ACTS = Map.of(RiftTimeline.TEAR_END, "tear", RiftTimeline.DISTORT_END,
            "distortion", RiftTimeline.FOLD_END, "fold", RiftTimeline.FLASH, "collapse", RiftTimeline.SHOCK_END,
            "shockwave", RiftTimeline.DURATION, "aftermath");
    /**
     * Ticks at which the camera position, its look direction and four uniforms of every
     * post-process program are printed.
     */
    private static final Set<Integer> FRAMES = Set.of(100, 400, 700, 746, 800);

    private RiftExample() {
    }

    public static void main(String[] args) throws Exception {
        // A missing argument falls back to power 2, damage 60 or speed 1. An argument that is not
        // a number makes Float.parseFloat throw before the mod is started.
        float power = args.length > 0 ? Float.parseFloat(args[0]) : 2.0F;
        float damage = args.length > 1 ? Float.parseFloat(args[1]) : 60.0F;
        float speed = args.length > 2 ? Float.parseFloat(args[2]) : 1.0F;

        startMod();
        System.out.println("config: " + FabricLoader.getInstance().getConfigDir()
                .resolve("spacetime_rift.properties").toAbsolutePath());
        System.out.println("skills in the registry: " + SkillRegistry.b());

        // With half 150 the world spans columns -150 to 150 on both axes, 301 by 301. report scans
        // the same square, so its counts cover everything flatWorld built.
        int half = 150;
        ServerLevel level = flatWorld(half);
        // The caster looks along +z and a little down, at the ground about 62 blocks ahead.
        ServerPlayer caster = player(level, "Caster", 0, -62);
        caster.setXRot(1.5F);
        // The caster also serves as the local client's player. The fresh ClientLevel is where the
        // sounds printed by the loop are collected.
        Minecraft.getInstance().player = caster;
        Minecraft.getInstance().level = new ClientLevel();
        ServerPlayer bystander = player(level, "Bystander", 6, 20);
        LivingEntity rider = mob(level, "minecraft:pig", 5, -15);
        rider.setPassenger(true);
        // The mobs start at different distances from the origin column that report measures from;
        // the zombie at (12, 8), for example, starts sqrt(144 + 64), about 14.4 blocks out.
        List<LivingEntity> mobs = List.of(mob(level, "minecraft:zombie", 12, 8), mob(level, "minecraft:skeleton", -30, -5),
                mob(level, "minecraft:wither", -15, 15), rider, mob(level, "minecraft:cow", 1, 1),
                mob(level, "minecraft:sheep", 80, 40));

        SkillParameters parameters = new SkillParameters(power, damage, speed);
        System.out.println("cast: " + StellarRemoteSkillGroup.a.a(caster, RiftSkill.SPACETIME_RIFT, parameters));
        // Holds the id of every FallingBlockEntity that move has seen. Its size therefore counts
        // distinct launched blocks, including those that have since landed and been discarded.
        Set<Integer> launched = new HashSet<>();
        // Index into the played-sound list, so each sound is printed once, on the tick it first
        // appears.
        int sounds = 0;
        // There is no upper bound on tick. The loop keeps running while either the server still
        // holds a spell or the client still holds an effect, so a lingering client effect keeps it
        // going after the spell is dropped.
        for (int tick = 0; !ActiveSpellManager.active().isEmpty() || !ClientSpellEffectManager.effects().isEmpty();
                tick++) {
            // Per tick the server spell acts first, then entities move, then the client ticks and
            // renders. Launched blocks therefore move on the same tick they are spawned.
            ActiveSpellManager.tick();
            move(level, launched);
            ClientSpellEffectManager.tick();
            // The camera asks for the pose of the next tick. When no cinematic pose is active,
            // pose is null and rendering falls back to the caster's eye position.
            CameraPose pose = CinematicCameraController.pose(tick + 1);
            Vec3 camera = pose != null ? pose.pos() : caster.getEyePosition();
            ClientSpellEffectManager.Frame frame = ClientSpellEffectManager.render(new CameraRenderContext(camera, 0.0F));

            if (tick == 0) {
                // Takes the first payload the local client received and expects it to be the rift
                // effect. Another payload arriving first would throw ClassCastException, and none
                // at all would throw IndexOutOfBoundsException.
                RiftFxPayload fx = (RiftFxPayload) ClientPlayNetworking.received().get(0);
                System.out.printf("target: %.2f %.2f %.2f%n", fx.targetX(), fx.targetY(), fx.targetZ());
                System.out.println("payloads received by the local client: " + ClientPlayNetworking.received());
            }
            // Casts again at tick 100 while the first cast is still running. It prints what the
            // cast returns together with the messages the caster has received so far.
            if (tick == 100) {
                System.out.println("cast again while it runs: "
                        + StellarRemoteSkillGroup.a.a(caster, RiftSkill.SPACETIME_RIFT, parameters)
                        + ", caster's messages: " + caster.receivedMessages());
            }
            List<ClientLevel.PlayedSound> played = Minecraft.getInstance().level.playedSounds();
            for (; sounds < played.size(); sounds++) {
                System.out.println("tick " + tick + " sound " + played.get(sounds).sound().location()
                        + " volume " + played.get(sounds).volume());
            }
            if (FRAMES.contains(tick)) {
                System.out.printf("tick %d camera %s looking at %s%n", tick, camera, pose == null ? "-" : pose.look());
                for (PostProcessProgramSetup program : frame.programs()) {
                    for (String uniform : List.of("RC", "RP1", "GP", "RX")) {
                        // When a program lacks one of these uniforms, the cast of null to float[]
                        // succeeds and Arrays.toString prints "null".
                        System.out.println("  " + program.name() + " " + uniform + " "
                                + Arrays.toString((float[]) program.uniforms().get(uniform)));
                    }
                }
            }
            if (ACTS.containsKey(tick)) {
                report(level, half, tick, launched, mobs, bystander);
            }
        }
        // Labels and shakes are read only after the loop, so they list everything the effect
        // produced over the whole run, in the order the manager holds them.
        ClientSpellEffectManager.labels().forEach(l -> System.out.println("label at tick " + l.tick() + ": " + l.text()));
        ClientSpellEffectManager.shakes().forEach(s -> System.out.printf("shake at tick %d: %.3f within %.0f%n",
                s.tick(), s.amount(), s.range()));
        System.out.println("spell dropped: " + ActiveSpellManager.active().isEmpty() + ", effect ended: "
                + ClientSpellEffectManager.effects().isEmpty() + ", pocket flag cleared: " + !PocketClientState.isInside());
    }

    /** Plays the loader: calls the main, then the client entrypoint named in fabric.mod.json. */
    public static void startMod() throws Exception {
        String json;
        // getResourceAsStream returns null when fabric.mod.json is not on the classpath, and
        // readAllBytes then throws NullPointerException.
        try (InputStream in = RiftExample.class.getResourceAsStream("/fabric.mod.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ((ModInitializer) entrypoint(json, "main")).onInitialize();
        ((ClientModInitializer) entrypoint(json, "client")).onInitializeClient();
    }

    private static Object entrypoint(String json, String kind) throws Exception {
        // Captures only the first string in the entrypoint array. For "main": ["a.B", "c.D"], only
        // a.B is loaded, and it needs a public or accessible no-argument constructor.
        Matcher m = Pattern.compile("\"" + kind + "\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
        if (!m.find()) {
            throw new IllegalStateException("no " + kind + " entrypoint in fabric.mod.json");
        }
        return Class.forName(m.group(1)).getDeclaredConstructor().newInstance();
    }

    /** Bedrock at y 0, stone, three layers of dirt, grass at GROUND and tall grass here and there. */
    public static ServerLevel flatWorld(int half) {
        ServerLevel level = new ServerLevel(0, 127);
        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                // Only layers 0 to GROUND + 1 are visited and air is skipped, so setBlock runs for
                // solid blocks and decoration only.
                for (int y = 0; y <= GROUND + 1; y++) {
                    BlockState state = flat(x, y, z);
                    if (!state.isAir()) {
                        level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_ALL);
                    }
                }
            }
        }
        return level;
    }

    private static BlockState flat(int x, int y, int z) {
        // With GROUND 24 the layers are: bedrock at y 0, stone at 1 to 20, dirt at 21 to 23 and
        // grass at 24. Short grass sits at y 25 where floorMod(x, 7) is 3 and floorMod(z, 5) is 2,
        // for example at (3, 2) and at (-4, -3). floorMod keeps that pattern regular across
        // negative coordinates.
        Block block = y == 0 ? Blocks.BEDROCK : y < GROUND - 3 ? Blocks.STONE : y < GROUND ? Blocks.DIRT
                : y == GROUND ? Blocks.GRASS_BLOCK : y == GROUND + 1 && Math.floorMod(x, 7) == 3 && Math.floorMod(z, 5) == 2
                        ? Blocks.SHORT_GRASS : Blocks.AIR;
        return block.defaultBlockState();
    }

    public static ServerPlayer player(ServerLevel level, String name, double x, double z) {
        ServerPlayer player = new ServerPlayer(level, name);
        player.setPos(x, GROUND + 1, z);
        level.addFreshEntity(player);
        return player;
    }

    public static LivingEntity mob(ServerLevel level, String type, double x, double z) {
        // The third argument is 300 for any type ending in "wither" and 20 for every other type.
        LivingEntity mob = new LivingEntity(level, type, type.endsWith("wither") ? 300.0F : 20.0F);
        mob.setPos(x, GROUND + 1, z);
        level.addFreshEntity(mob);
        return mob;
    }

    /** Moves every entity by its velocity; falling blocks with gravity fall and set down on the ground. */
    public static void move(ServerLevel level, Set<Integer> launched) {
        for (Entity e : level.getAllEntities()) {
            // Every FallingBlockEntity is recorded in launched, including those without gravity.
            // Only those with gravity get the 0.04 downward push and can land.
            boolean falling = e instanceof FallingBlockEntity block && !block.isNoGravity();
            if (e instanceof FallingBlockEntity) {
                launched.add(e.getId());
            }
            if (falling) {
                e.push(0.0, -0.04, 0.0);
            }
            // The step below uses v as read before drag, so the 0.91 drag on living entities only
            // shows from the next tick on.
            Vec3 v = e.getDeltaMovement();
            if (e instanceof LivingEntity) {
                // Air drag, so pulled mobs slow down once the pull ends.
                e.setDeltaMovement(v.scale(0.91));
            }
            e.setPos(e.getX() + v.x, e.getY() + v.y, e.getZ() + v.z);
            BlockPos at = BlockPos.containing(e.position());
            // A block that moves from y 25.3 at -0.5 per tick reaches y 24.8, which lies inside
            // the grass block at y 24. It is then set at y 25, on top of the grass, and the entity
            // is discarded. At or below the level's minimum y it also lands, so it cannot fall
            // forever.
            if (falling && (!level.getBlockState(at).isAir() || at.getY() <= level.getMinY())) {
                level.setBlock(at.above(), ((FallingBlockEntity) e).getBlockState(), Block.UPDATE_ALL);
                e.discard();
            }
        }
    }

    private static void report(ServerLevel level, int half, int tick, Set<Integer> launched, List<LivingEntity> mobs,
            ServerPlayer bystander) {
        int placed = 0;
        int removed = 0;
        // Compares every position in the square from y 1 to 59 with what flat would have put
        // there. Placed counts air turned solid and removed counts solid turned air, so swapping
        // one solid block for another counts as neither.
        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                for (int y = 1; y < 60; y++) {
                    boolean was = !flat(x, y, z).isAir();
                    boolean is = !level.getBlockState(new BlockPos(x, y, z)).isAir();
                    placed += is && !was ? 1 : 0;
                    removed += was && !is ? 1 : 0;
                }
            }
        }
        // Counts falling blocks still present at this tick, while launched.size() counts all that
        // have ever been seen.
        long flying = 0;
        for (Entity e : level.getAllEntities()) {
            flying += e instanceof FallingBlockEntity ? 1 : 0;
        }
        System.out.printf("after the %s (tick %d): %d blocks set where there was air, %d taken out, %d launched,"
                + " %d debris flying%n", ACTS.get(tick), tick, placed, removed, launched.size(), flying);
        for (LivingEntity mob : mobs) {
            // Distance is measured from the origin column on the surface, not from the rift's
            // target.
            System.out.printf("  %s at %.1f blocks: speed %.3f, health %.1f%n", mob.typeId(),
                    mob.position().distanceTo(new Vec3(0, GROUND + 1, 0)), mob.getDeltaMovement().length(),
                    mob.getHealth());
        }
        System.out.printf("  player %s health %.1f%n", bystander.getName(), bystander.getHealth());
    }
}
