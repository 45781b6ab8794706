// Stand-in for the host mod's SoundRegistry: the sound events the add-on plays.
package cyou.rimuru.shootingstardemo.registry;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class SoundRegistry {
    public static final SoundEvent ac = event("ac");
    public static final SoundEvent ag = event("ag");
    public static final SoundEvent ah = event("ah");
    public static final SoundEvent ai = event("ai");
    public static final SoundEvent aj = event("aj");
    public static final SoundEvent ak = event("ak");
    public static final SoundEvent at = event("at");
    public static final SoundEvent B = event("b");
    public static final SoundEvent Z = event("z");

    private SoundRegistry() {
    }

    private static SoundEvent event(String path) {
        return SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("shootingstardemo", path));
    }
}
