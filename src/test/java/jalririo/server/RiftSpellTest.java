/*
 * Casts the rift on the server through the remote skill group and steps ActiveSpellManager tick by
 * tick. The tests check targeting, the payload clients receive, mob pulling, terrain folding and
 * vortex debris, damage limits, the shielding pocket and when the spell ends. Each test gets a new
 * flat world and a caster looking down at the ground ahead; cast resets the counter that runTo
 * advances, so tick numbers count from the cast. After each test every active spell is ticked away
 * and RiftConfig is reloaded, which undoes any config field the test set. Payloads are read from
 * the client's received list, so Minecraft's current player decides whether one arrives.
 */
package jalririo.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.shootingstardemo.magic.SkillParameters;
import cyou.rimuru.shootingstardemo.magic.SkillRegistry;
import cyou.rimuru.shootingstardemo.registry.StellarRemoteSkillGroup;
import cyou.rimuru.shootingstardemo.spell.ActiveSpellManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import example.RiftExample;
import jalririo.RiftConfig;
import jalririo.RiftSkill;
import jalririo.net.RiftFxPayload;

/** Casts through the Stellar Remote on a flat stand-in world, power 0.25 (radius 16), damage cap 25. */
class RiftSpellTest {

    private static final SkillParameters PARAMETERS = new SkillParameters(0.25F, 25.0F, 1.0F);

    private ServerLevel level;
    private ServerPlayer caster;
    /**
     * The next spell tick that runTo will run; it is 0 right after a cast.
     */
    private int next;

    @BeforeAll
    static void start() throws Exception {
        RiftExample.startMod();
    }

    @BeforeEach
    void world() {
        level = RiftExample.flatWorld(40);
        // Looks along +z and down at the ground about 20 blocks ahead.
        caster = RiftExample.player(level, "Caster", 0, -20);
        caster.setXRot(4.63F);
        // Makes the caster the client whose received payloads lastPayload reads.
        Minecraft.getInstance().player = caster;
    }

    @AfterEach
    void finish() {
        // Drains running spells so that none of them carries into the next test.
        while (!ActiveSpellManager.active().isEmpty()) {
            ActiveSpellManager.tick();
        }
        RiftConfig.load();
    }

    private boolean cast(ServerPlayer player) {
        return cast(player, PARAMETERS);
    }

    private boolean cast(ServerPlayer player, SkillParameters parameters) {
        next = 0;
        return StellarRemoteSkillGroup.a.a(player, RiftSkill.SPACETIME_RIFT, parameters);
    }

    private void runTo(int tick) {
        // Runs ticks next through tick inclusive: runTo(0) runs one tick, and runTo(200) after
        // runTo(149) runs ticks 150 to 200.
        for (; next <= tick; next++) {
            ActiveSpellManager.tick();
        }
    }

    private static RiftFxPayload lastPayload() {
        List<?> received = ClientPlayNetworking.received();
        // Takes the newest packet, and throws if none has been received yet.
        return (RiftFxPayload) received.get(received.size() - 1);
    }

    /**
     * High health keeps the mob alive so that damage can be read off its health: 1000 minus the
     * cap of 25 leaves 975.
     */
    private LivingEntity body(double x, double z) {
        LivingEntity mob = new LivingEntity(level, "minecraft:zombie", 1000.0F);
        mob.setPos(x, RiftExample.GROUND + 1, z);
        level.addFreshEntity(mob);
        return mob;
    }

    private int solid() {
        // Counts non-air blocks in a 61 by 61 area from y 1 to 59 around the origin.
        int n = 0;
        for (int x = -30; x <= 30; x++) {
            for (int z = -30; z <= 30; z++) {
                for (int y = 1; y < 60; y++) {
                    n += level.getBlockState(new BlockPos(x, y, z)).isAir() ? 0 : 1;
                }
            }
        }
        return n;
    }

    private List<FallingBlockEntity> falling() {
        List<FallingBlockEntity> out = new ArrayList<>();
        level.getAllEntities().forEach(e -> {
            if (e instanceof FallingBlockEntity block) {
                out.add(block);
            }
        });
        return out;
    }

    @Test
    void aCastStartsAtTheViewTargetAndASecondIsRefused() {
        // The target is computed from the caster before casting and is later matched against the
        // payload.
        Vec3 target = ActiveSpellManager.a(caster, 320.0, 200.0);
        assertTrue(cast(caster));
        // While the first rift runs, a second cast by the same player is refused with a chat
        // message, and no second spell is added.
        assertFalse(cast(caster));
        assertEquals(List.of("SS-12 · Spacetime Rift is already unfolding"), caster.receivedMessages());
        assertEquals(1, ActiveSpellManager.active().size());
        // The payload goes out on the spell's first tick, not at the cast itself.
        runTo(0);
        RiftFxPayload fx = lastPayload();
        assertEquals(target, new Vec3(fx.targetX(), fx.targetY(), fx.targetZ()));
    }

    @Test
    void theEffectReachesClientsInRangeOnly() {
        // With the client player 1000 blocks away, that client receives nothing from the cast.
        ServerPlayer far = RiftExample.player(level, "Far", 1000, 0);
        Minecraft.getInstance().player = far;
        int before = ClientPlayNetworking.received().size();
        cast(caster);
        runTo(0);
        assertEquals(before, ClientPlayNetworking.received().size());

        // Set before the cast, this intensity travels as the payload's last field, 0.5.
        RiftConfig.foldIntensity = 0.5;
        ServerPlayer near = RiftExample.player(level, "Near", 0, -20);
        near.setXRot(4.63F);
        Minecraft.getInstance().player = near;
        cast(near);
        runTo(0);
        RiftFxPayload fx = lastPayload();
        // Target and seed are copied from the payload because they vary. The other fields are
        // fixed, including the caster's position and the radius of 16 for this power.
        assertEquals(new RiftFxPayload(SkillRegistry.a(RiftSkill.SPACETIME_RIFT), near.getId(), 0.0, 25.0, -20.0,
                fx.targetX(), fx.targetY(), fx.targetZ(), 0.0F, fx.seed(), 0.25F, 1.0F, 16, 7, 0.5F), fx);
        // Standing at z -20 and looking about 20 blocks ahead puts the target near z 0.
        assertTrue(Math.abs(fx.targetZ()) < 1.0);
    }

    @Test
    void mobsInRangeArePulledDuringThePullOnly() {
        LivingEntity zombie = RiftExample.mob(level, "minecraft:zombie", 20, 0);
        LivingEntity wither = RiftExample.mob(level, "minecraft:wither", -20, 0);
        LivingEntity rider = RiftExample.mob(level, "minecraft:pig", 0, 20);
        // Only the zombie may move: the wither, the pig carrying a passenger, the cow at (1, 1)
        // beside the centre and the bystander player must all keep zero motion.
        rider.setPassenger(true);
        LivingEntity close = RiftExample.mob(level, "minecraft:cow", 1, 1);
        ServerPlayer player = RiftExample.player(level, "Bystander", 15, 15);
        cast(caster);
        // The zombie has no motion by tick 149. By tick 200 it moves toward smaller x, that is,
        // toward the rift from x 20.
        runTo(149);
        assertEquals(Vec3.ZERO, zombie.getDeltaMovement());
        runTo(200);
        assertTrue(zombie.getDeltaMovement().x < 0.0, "drawn toward the rift");
        for (Entity e : List.of(wither, rider, close, player)) {
            assertEquals(Vec3.ZERO, e.getDeltaMovement());
        }
        runTo(639);
        Vec3 last = zombie.getDeltaMovement();
        // Near the end of the pull, its speed is above 0.4 but never above entityPullMaxSpeed.
        assertTrue(last.length() > 0.4 && last.length() <= RiftConfig.entityPullMaxSpeed + 1e-9);
        // Zeroing the motion after tick 639 lets the check at 700 show that no pull happens from
        // 640 on.
        zombie.setDeltaMovement(Vec3.ZERO);
        runTo(700);
        assertEquals(Vec3.ZERO, zombie.getDeltaMovement(), "no pull from 640");
    }

    @Test
    void aCastFoldsTheTerrain() {
        int before = solid();
        cast(caster);
        runTo(660);
        // By tick 660, more than 100 blocks must have left the counted area, and some of them must
        // exist as falling-block entities.
        assertTrue(before - solid() > 100);
        assertFalse(falling().isEmpty(), "blocks were launched into the vortex");
    }

    @Test
    void noFoldWithGriefingOffTerrainDisabledOrItsBlocksExcluded() {
        int before = solid();
        // Three casts each expect an unchanged count: mob griefing off, then terrain disabled,
        // then grass excluded. Calling finish between them drains the spell and reloads the
        // config, so each case starts from the loaded settings.
        level.setMobGriefing(false);
        cast(caster);
        runTo(660);
        assertEquals(before, solid());
        finish();

        level.setMobGriefing(true);
        RiftConfig.terrainEnabled = false;
        cast(caster);
        runTo(660);
        assertEquals(before, solid());
        finish();

        // Every shell holds an excluded block, so no column moves, launches or clears.
        RiftConfig.excludedBlocks = Set.of("minecraft:grass_block");
        cast(caster);
        runTo(660);
        assertEquals(before, solid());
    }

    @Test
    void theVortexKeepsToItsCapsAndLetsGo() {
        // The vortex may take 3 blocks per tick and hold 5 in all.
        RiftConfig.vortexMaxLaunchPerTick = 3;
        RiftConfig.vortexMaxBlocks = 5;
        VortexDebris vortex = new VortexDebris(level, new Vec3(0, 25, 0), 8.0, 1L);
        int launched = 0;
        for (int x = 0; x < 8; x++) {
            // Of 8 tries in one tick only 3 launch, and the refused blocks stay in place.
            launched += vortex.tryLaunch(x, 24, 0, Blocks.GRASS_BLOCK.defaultBlockState(), 0) ? 1 : 0;
        }
        assertEquals(3, launched, "per-tick cap");
        assertTrue(level.getBlockState(new BlockPos(7, 24, 0)).is(Blocks.GRASS_BLOCK), "a refused block stays");
        // beginTick resets the per-tick count. The 5 further tries then add only 2, stopping at
        // the field cap of 5 (3 + 2).
        vortex.beginTick();
        for (int x = 3; x < 8; x++) {
            vortex.tryLaunch(x, 24, 0, Blocks.GRASS_BLOCK.defaultBlockState(), 0);
        }
        assertEquals(5, vortex.activeCount(), "field cap");
        VortexDebris closed = new VortexDebris(level, new Vec3(0, 25, 0), 8.0, 1L);
        // A closed vortex refuses launches even while it is empty.
        closed.close();
        assertFalse(closed.tryLaunch(1, 24, 1, Blocks.GRASS_BLOCK.defaultBlockState(), 0), "closed");

        // Held debris floats without gravity. releaseAll restores gravity and throws every block
        // away from the axis, giving these blocks a positive x speed.
        assertTrue(falling().stream().allMatch(Entity::isNoGravity));
        vortex.releaseAll(1.1);
        assertEquals(0, vortex.activeCount());
        for (FallingBlockEntity block : falling()) {
            assertFalse(block.isNoGravity());
            assertTrue(block.getDeltaMovement().x > 0.0, "burst outward from the axis");
        }
    }

    @Test
    void strikeAndShockwaveHurtEachOnceUpToTheCap() {
        // The core mob sits near the centre and the ring mob at 15, inside radius 16, so each is
        // within reach of both the strike and the shockwave, yet each loses only 25. The creative
        // and spectator players take nothing.
        LivingEntity core = body(1, 2);
        LivingEntity ring = body(15, 0);
        ServerPlayer creative = RiftExample.player(level, "Creative", 0, 5);
        creative.setCreative(true);
        ServerPlayer spectator = RiftExample.player(level, "Spectator", 0, -5);
        spectator.setSpectator(true);
        cast(caster);
        runTo(900);
        assertEquals(975.0F, core.getHealth());
        assertEquals(975.0F, ring.getHealth());
        assertEquals(20.0F, creative.getHealth());
        assertEquals(20.0F, spectator.getHealth());
    }

    @Test
    void thePocketShieldsItsPlayersWhileTheSpellRuns() {
        cast(caster);
        runTo(0);
        RiftFxPayload fx = lastPayload();
        // A player standing at the target is inside the pocket and stays unharmed through tick
        // 900, while one 5 blocks off is hurt.
        ServerPlayer inside = RiftExample.player(level, "Inside", fx.targetX(), fx.targetZ());
        ServerPlayer outside = RiftExample.player(level, "Outside", fx.targetX() + 5.0, fx.targetZ());
        runTo(900);
        assertEquals(20.0F, inside.getHealth());
        assertTrue(outside.getHealth() < 20.0F);
        // Once the spell is drained the pocket is gone, so a hit of 1 lands and takes health from
        // 20 to 19.
        finish();
        assertTrue(inside.hurtServer(level, level.damageSources().magic(), 1.0F));
        assertEquals(19.0F, inside.getHealth());
    }

    @Test
    void theSpellEndsAfterTick920OnceTheFoldIsDone() {
        cast(caster);
        // On this shallow world the spell is still active after tick 920 runs and is gone after
        // tick 921.
        runTo(920);
        assertEquals(1, ActiveSpellManager.active().size());
        runTo(921);
        assertTrue(ActiveSpellManager.active().isEmpty());
        assertFalse(ActiveSpellManager.a(RiftSkill.SPACETIME_RIFT, caster.getUUID()));

        // A deep, strongly slipping shell on a small write budget keeps the fold of a deep world running
        // past 920, still launching debris that the vortex holds until the collapse lets it go.
        level = new ServerLevel(0, 127);
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                for (int y = 1; y <= 60; y++) {
                    level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        ServerPlayer deep = RiftExample.player(level, "Deep", 0, -20);
        deep.setPos(0, 61, -20);
        deep.setXRot(4.63F);
        // Shell depth 50, intensity 2.0, one block write per tick and power 0.5 keep the fold
        // running well past 920; the reload after the test undoes these settings.
        RiftConfig.shellDepth = 50;
        RiftConfig.foldIntensity = 2.0;
        RiftConfig.blockWritesPerTick = 1;
        cast(deep, new SkillParameters(0.5F, 25.0F, 1.0F));
        runTo(744);
        // Up to tick 744 some debris floats in the vortex, and running tick 745 releases all of
        // it.
        assertTrue(falling().stream().anyMatch(Entity::isNoGravity), "debris held in the vortex");
        runTo(745);
        assertTrue(falling().stream().noneMatch(Entity::isNoGravity), "the collapse lets it fall");
        runTo(921);
        // The spell outlives tick 920 while the fold still works, and it ends within 6000 more
        // ticks, by 6920.
        assertEquals(1, ActiveSpellManager.active().size());
        runTo(920 + 6000);
        assertTrue(ActiveSpellManager.active().isEmpty());
    }
}
