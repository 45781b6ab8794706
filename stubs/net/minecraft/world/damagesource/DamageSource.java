// Stand-in for Minecraft's DamageSource: what hurt an entity (nothing here reads its parts).
package net.minecraft.world.damagesource;

public class DamageSource {
}
