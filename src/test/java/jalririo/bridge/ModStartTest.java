/*
 * Checks what starting the mod leaves behind and how the remote skill group dispatches casts. The
 * config file is deleted before startup, so the properties read back must have been written by
 * startMod itself. Both tests share one world and one player, built once in start. The second test
 * swaps the group's skill list to exercise the refusing path of GroupAttach.attach, then puts the
 * original list back so the other test still sees it.
 */
package jalririo.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.shootingstardemo.magic.SkillDefinition;
import cyou.rimuru.shootingstardemo.magic.SkillParameters;
import cyou.rimuru.shootingstardemo.magic.SkillRegistry;
import cyou.rimuru.shootingstardemo.registry.StellarRemoteSkillGroup;
import cyou.rimuru.shootingstardemo.spell.ActiveSpellManager;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import example.RiftExample;
import jalririo.RiftSkill;
import jalririo.net.RiftFxPayload;
import jalririo.server.PocketGuard;

class ModStartTest {

    private static final RiftSkill RIFT = RiftSkill.SPACETIME_RIFT;
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("spacetime_rift.properties");

    private static ServerLevel level;
    private static ServerPlayer player;

    @BeforeAll
    static void start() throws Exception {
        Files.deleteIfExists(FILE);
        RiftExample.startMod();
        level = RiftExample.flatWorld(8);
        player = RiftExample.player(level, "Player", 0, 0);
    }

    @Test
    void startWritesTheConfigRegistersThePayloadAttachesAndHooksThePocket() throws Exception {
        Properties written = new Properties();
        try (InputStream in = Files.newInputStream(FILE)) {
            written.load(in);
        }
        // Properties hold strings, so the default is compared in its written text form, 48.0
        // rather than 48.
        assertEquals("48.0", written.getProperty("terrain.blocksPerPower"));
        // Counts every key in the file, so adding or dropping a config option changes this
        // expectation.
        assertEquals(25, written.size());

        // Throws for a payload type that was never registered.
        ServerPlayNetworking.send(player, new RiftFxPayload(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));

        // These group and registry checks rely on startMod alone, since this test never calls
        // GroupAttach.attach.
        assertTrue(StellarRemoteSkillGroup.a.c.contains(RIFT));
        assertSame(StellarRemoteSkillGroup.a, SkillRegistry.f.get(RIFT));
        assertEquals(SkillRegistry.b() - 1, SkillRegistry.a(RIFT));

        // The guard is centred on the player, registered globally and given tick 100, so a magic
        // hit of 1.0 must be refused. Unregistering afterwards keeps it from shielding the player
        // in the other test.
        PocketGuard guard = new PocketGuard(level, player.position(), new double[] {0.0, 1.0});
        PocketGuard.register(guard);
        guard.setSpellTick(100);
        assertFalse(player.hurtServer(level, level.damageSources().magic(), 1.0F));
        PocketGuard.unregister(guard);
    }

    @Test
    void theGroupDispatchesEachSkillToItsOwnCasterOnce() {
        SkillParameters parameters = new SkillParameters(0.25F, 10.0F, 1.0F);
        for (SkillDefinition skill : StellarRemoteSkillGroup.Skill.values()) {
            // Each skill value of the group must be accepted. CASTS then has to list them in
            // declaration order with one entry per skill, which shows that each went to its own
            // caster exactly once.
            assertTrue(StellarRemoteSkillGroup.a.a(player, skill, parameters));
        }
        assertEquals(List.of(StellarRemoteSkillGroup.Skill.values()), StellarRemoteSkillGroup.CASTS);
        // None of those casts leaves an active spell, so the single entry after the rift cast
        // belongs to the rift.
        assertTrue(ActiveSpellManager.active().isEmpty());
        assertTrue(StellarRemoteSkillGroup.a.a(player, RIFT, parameters));
        assertEquals(1, ActiveSpellManager.active().size());

        // A second attach must report success without adding registry entries or replacing the
        // list object, so attaching again changes nothing.
        int count = SkillRegistry.b();
        List<SkillDefinition> skills = StellarRemoteSkillGroup.a.c;
        assertTrue(GroupAttach.attach());
        assertEquals(count, SkillRegistry.b());
        assertSame(skills, StellarRemoteSkillGroup.a.c);

        // SS-12 known to the registry but missing from its group: refused, nothing written.
        List<SkillDefinition> without = new ArrayList<>(skills);
        without.remove(RIFT);
        // List.copyOf installs an unmodifiable list without the rift, which is the state attach
        // must refuse.
        StellarRemoteSkillGroup.a.c = List.copyOf(without);
        List<SkillDefinition> hostOnly = StellarRemoteSkillGroup.a.c;
        assertFalse(GroupAttach.attach());
        assertSame(hostOnly, StellarRemoteSkillGroup.a.c);
        assertEquals(count, SkillRegistry.b());
        // With the rift gone from the list, dispatching it fails even though the registry still
        // knows it.
        assertFalse(StellarRemoteSkillGroup.a.a(player, RIFT, parameters));
        // Restores the original list so that later casts through the group still reach the rift.
        StellarRemoteSkillGroup.a.c = skills;
    }
}
