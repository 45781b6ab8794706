/*
 * Drives the rift's client effect the way a real cast does: a payload is sent through server
 * networking, and the codec and the client receiver add it to ClientSpellEffectManager. One player
 * serves as both the server recipient and Minecraft's local player, so a caster id equal to its id
 * marks the local player's own cast. Tests step the manager tick by tick and inspect the cinematic
 * camera, the rendered programs and uniforms, the recorded sounds, labels and shakes, and the
 * pocket state. After each test the manager is ticked until empty, so every test starts with no
 * effect running.
 */
package jalririo.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.shootingstardemo.client.cinematic.CameraKeyframe;
import cyou.rimuru.shootingstardemo.client.cinematic.CameraPathSampler;
import cyou.rimuru.shootingstardemo.client.cinematic.CameraPathSequence;
import cyou.rimuru.shootingstardemo.client.cinematic.CameraPose;
import cyou.rimuru.shootingstardemo.client.cinematic.CinematicCameraController;
import cyou.rimuru.shootingstardemo.client.fx.CameraRenderContext;
import cyou.rimuru.shootingstardemo.client.fx.ClientSpellEffectManager;
import cyou.rimuru.shootingstardemo.client.render.PostProcessProgramSetup;
import cyou.rimuru.shootingstardemo.magic.SkillRegistry;
import cyou.rimuru.shootingstardemo.registry.SoundRegistry;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import example.RiftExample;
import jalririo.RiftGeometry;
import jalririo.RiftSkill;
import jalririo.net.RiftFxPayload;

/** Effects arrive through the server's send, the codec and the client receiver, as in the game. */
class RiftClientEffectTest {

    private static ServerPlayer local;

    @BeforeAll
    static void start() throws Exception {
        RiftExample.startMod();
        local = RiftExample.player(RiftExample.flatWorld(4), "Local", 0, -62);
        // Receiving needs a client player and a level, and this ClientLevel also keeps the list of
        // sounds the effect plays.
        Minecraft.getInstance().player = local;
        Minecraft.getInstance().level = new ClientLevel();
    }

    @AfterEach
    void endEffects() {
        // Relies on every effect ending by itself within its timeline.
        while (!ClientSpellEffectManager.effects().isEmpty()) {
            ClientSpellEffectManager.tick();
        }
    }

    /** A cast by {@code casterId} at (0, 25, 0) from (0, 25, -62), radius 96, terrain on. */
    private static void receive(int casterId) {
        ServerPlayNetworking.send(local, new RiftFxPayload(SkillRegistry.a(RiftSkill.SPACETIME_RIFT), casterId,
                0.0, 25.0, -62.0, 0.0, 25.0, 0.0, 0.0F, 0x8000L, 2.0F, 1.0F, 96, 7, 1.0F));
    }

    /**
     * Ticks count on from the effect's current age, so successive calls add up: 1, then 399, 348
     * and 172 reach ages 400, 748 and 920.
     */
    private static void tickTo(int age) {
        for (int i = 0; i < age; i++) {
            ClientSpellEffectManager.tick();
        }
    }

    /**
     * Renders at partial tick 0.0, so the frame shows the effect at exactly its current whole-tick
     * age.
     */
    private static ClientSpellEffectManager.Frame render(Vec3 camera) {
        return ClientSpellEffectManager.render(new CameraRenderContext(camera, 0.0F));
    }

    @Test
    void aReceivedPayloadAddsTheEffectAndOnlyTheCasterGetsTheCinematic() {
        // The local player's own payload starts a cinematic titled after the skill. A payload from
        // id + 1 adds a second effect but leaves the same sequence playing.
        receive(local.getId());
        assertEquals(1, ClientSpellEffectManager.effects().size());
        CameraPathSequence mine = CinematicCameraController.playing();
        assertTrue(mine != null && mine.title.equals(RiftSkill.SPACETIME_RIFT.c()));
        receive(local.getId() + 1);
        assertEquals(2, ClientSpellEffectManager.effects().size());
        assertSame(mine, CinematicCameraController.playing());
        // A new cast of one's own replaces the running sequence instead of keeping it.
        receive(local.getId());
        assertNotSame(mine, CinematicCameraController.playing());

        mine = CinematicCameraController.playing();
        // With cinematics disabled the payload still arrives, but the earlier sequence must stay
        // the one playing. The flag is switched back before the assertion so that later tests get
        // cutscenes.
        CinematicCameraController.setEnabled(false);
        receive(local.getId());
        CinematicCameraController.setEnabled(true);
        assertSame(mine, CinematicCameraController.playing(), "no cinematic with cutscenes off");
    }

    @Test
    void framesDrawTheRiftWorldFromTick2() {
        receive(local.getId() + 1);
        Vec3 camera = new Vec3(0.0, 40.0, 100.0);
        tickTo(1);
        // After one tick the frame still has no program; the program appears only from age 2.
        assertTrue(render(camera).programs().isEmpty());

        tickTo(399);
        ClientSpellEffectManager.Frame frame = render(camera);
        PostProcessProgramSetup program = frame.programs().get(0);
        assertEquals("rift_world", program.name());
        Map<String, Object> u = program.uniforms();
        // RC depends on the camera passed in, so moving the test camera from (0, 40, 100) changes
        // these numbers.
        assertArrayEquals(new float[] {0.0F, 21.0F, -100.0F, 72.0F}, (float[]) u.get("RC"), 1e-3F);
        // The second RP0 value comes from RiftGeometry.width at the same age, 400, so this check
        // follows that function rather than a fixed number.
        assertArrayEquals(new float[] {20.0F, RiftGeometry.width(400.0F), 1.0F, 0.5F}, (float[]) u.get("RP0"), 1e-3F);
        assertEquals(1.0F, ((float[]) u.get("GQ"))[1], "terrain flag");
        assertEquals(13.0F, ((float[]) u.get("GQ"))[2], "band width");
        // At age 400 the vignette is already on and the flash has not started.
        assertTrue(frame.parameters().vignette() > 0.0F);
        assertEquals(0.0F, frame.parameters().flash());

        tickTo(348);
        frame = render(camera);
        assertTrue(frame.parameters().flash() > 0.5F);
        // At 748 energy, flash and collapse are all easing out, so RP1's four values differ.
        float[] rp1 = (float[]) frame.programs().get(0).uniforms().get("RP1");
        assertArrayEquals(new float[] {1.0F, 0.6064F, 0.9570F, 0.0047F}, rp1, 1e-3F,
                "distort, energy, flash, collapse");

        tickTo(172);
        // A partial tick of 0.5 puts the render time past 920, the effect's last moment, so no
        // program remains.
        assertTrue(ClientSpellEffectManager.render(new CameraRenderContext(camera, 0.5F)).programs().isEmpty(),
                "nothing after 920");
    }

    @Test
    void soundsLabelsShakesAndThePocketFollowTheTimeline() {
        List<ClientLevel.PlayedSound> played = Minecraft.getInstance().level.playedSounds();
        int labels = ClientSpellEffectManager.labels().size();
        int shakes = ClientSpellEffectManager.shakes().size();
        receive(local.getId());
        Map<Integer, SoundEvent> heard = new TreeMap<>();
        boolean pocket = false;
        // Runs one tick per age from 0 through 920. For each age that played something it records
        // only the first new sound, so a second sound in the same tick would not appear in heard.
        for (int age = 0; age <= 920; age++) {
            int n = played.size();
            ClientSpellEffectManager.tick();
            if (n < played.size()) {
                heard.put(age, played.get(n).sound());
            }
            // After the tick for age, the effect is at age + 1, which is why the camera uses the
            // tear's centre offset for that later age.
            if (age >= 100 && age < 110) {
                // The camera in the middle of the tear enters its pocket.
                render(new Vec3(0.0, 25.0 + RiftGeometry.centerOffsetY(age + 1), 0.0));
                // The flag is OR-ed over the ten samples, so being inside at any one of them
                // passes.
                pocket |= PocketClientState.isInside();
            }
        }
        assertTrue(pocket);
        assertFalse(PocketClientState.isInside(), "cleared when the effect ends");
        // These are the twelve ages at which sounds start; changing the sound timeline means
        // updating this list.
        assertEquals(List.of(2, 70, 140, 300, 340, 400, 480, 600, 640, 745, 747, 770), List.copyOf(heard.keySet()));
        assertSame(SoundRegistry.B, heard.get(745));

        List<ClientSpellEffectManager.Label> mine = ClientSpellEffectManager.labels().subList(labels, labels + 4);
        // Labels carry absolute ticks, so base is recovered from the first label, which is
        // expected at offset 20. The offsets 20, 130, 340 and 700 then follow from it.
        int base = mine.get(0).tick() - 20;
        assertEquals(List.of("SPACE TEAR", "SPATIAL DISTORTION", "SPATIAL FOLDING", "RIFT COLLAPSE"),
                mine.stream().map(ClientSpellEffectManager.Label::text).toList());
        assertEquals(List.of(20, 130, 340, 700), mine.stream().map(l -> l.tick() - base).toList());
        // Only shakes added since this test began are counted: thirteen in all, the last at 745,
        // the same age as the SoundRegistry.B sound.
        List<ClientSpellEffectManager.Shake> shook = ClientSpellEffectManager.shakes().subList(shakes,
                ClientSpellEffectManager.shakes().size());
        assertEquals(13, shook.size());
        ClientSpellEffectManager.Shake last = shook.get(12);
        assertEquals(745, last.tick() - base);
        assertEquals(0.95F, last.amount());
        assertEquals(288.0, last.range());

        // A cast by another player adds an effect but no labels.
        labels = ClientSpellEffectManager.labels().size();
        receive(local.getId() + 1);
        endEffects();
        assertEquals(labels, ClientSpellEffectManager.labels().size(), "labels are the caster's only");
    }

    @Test
    void tenShotsCoverTheShowWithoutAJump() {
        receive(local.getId());
        CameraPathSequence path = CinematicCameraController.playing();
        List<CameraKeyframe> shots = path.shots();
        assertEquals(10, shots.size());
        assertEquals(0, shots.get(0).from());
        assertEquals(920, shots.get(9).to());
        // The sampler is framed on the payload's target, (0, 25, 0).
        CameraPathSampler sampler = new CameraPathSampler(new Vec3(0.0, 25.0, 0.0));
        for (int i = 1; i < shots.size(); i++) {
            CameraKeyframe before = shots.get(i - 1);
            CameraKeyframe after = shots.get(i);
            assertEquals(before.to(), after.from());
            // Each shot starts where the previous one ends, before any blend.
            Vec3 end = before.shot().a(sampler, before.to(), 1.0F).pos();
            assertTrue(end.distanceTo(after.shot().a(sampler, after.from(), 0.0F).pos()) < 1e-6, "shot " + i);
        }
        CameraPose prev = path.pose(0.0F);
        // Steps of 0.25 are exact in float arithmetic, so the loop reaches 920.0 itself. Between
        // any two quarter-tick samples, the camera and its gaze may each move less than one block.
        for (float tick = 0.25F; tick <= 920.0F; tick += 0.25F) {
            CameraPose pose = path.pose(tick);
            assertTrue(pose.pos().distanceTo(prev.pos()) < 1.0, "camera jumps at " + tick);
            assertTrue(pose.look().distanceTo(prev.look()) < 1.0, "gaze jumps at " + tick);
            prev = pose;
        }
    }
}
