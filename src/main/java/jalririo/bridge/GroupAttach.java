package jalririo.bridge;

import cyou.rimuru.shootingstardemo.magic.SkillRegistry;
import cyou.rimuru.shootingstardemo.registry.StellarRemoteSkillGroup;

import jalririo.RiftCaster;
import jalririo.RiftSkill;
import jalririo.JalriRioMod;

/** Adds SS-12 to the registered Stellar Remote group. */
public final class GroupAttach {

    private GroupAttach() {
    }

    /**
     * @return whether SS-12 reached the registry. Failure is logged and SS-12 stays unavailable
     *         instead of crashing the server.
     */
    public static boolean attach() {
        try {
            RiftSkill rift = RiftSkill.SPACETIME_RIFT;
            // The lambda ignores its skill argument, since the wrapped dispatcher routes here only
            // when the requested skill is rift itself. A second attach() returns early inside
            // extend and still reports true.
            RegistryExtender.extend(StellarRemoteSkillGroup.a, rift, (player, skill, parameters) ->
                    RiftCaster.cast(player, rift, parameters));
            JalriRioMod.LOGGER.info("SS-12 Spacetime Rift added to the Stellar Remote ({} skills"
                    + " in the registry)", SkillRegistry.b());
            return true;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            JalriRioMod.LOGGER.error("SS-12 could not attach to the Stellar Remote; the skill"
                    + " will not be available", exception);
            return false;
        }
    }
}
