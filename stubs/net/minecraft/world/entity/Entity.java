// Stand-in for Minecraft's Entity: position, rotation, velocity and removal state of a world object.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final ServerLevel level;
    private final RandomSource random;
    private final UUID uuid;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean passenger;
    private boolean noGravity;
    private boolean removed;

    public Entity(ServerLevel level) {
        this.level = level;
        this.random = RandomSource.create(level.getRandom().nextLong());
        this.uuid = new UUID(random.nextLong(), random.nextLong());
    }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public ServerLevel level() { return level; }
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    /**
     * Fixed at zero here; in Minecraft eye height comes from the entity's dimensions and pose.
     */
    public float getEyeHeight() { return 0.0F; }
    public Vec3 getEyePosition() { return position.add(0.0, getEyeHeight(), 0.0); }
    public float getYRot() { return yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); }
    public boolean isPassenger() { return passenger; }
    // Stand-in only: lets a driver mark the entity as riding something.
    public void setPassenger(boolean passenger) { this.passenger = passenger; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isRemoved() { return removed; }
    /**
     * Only sets the flag here; ServerLevel drops the entity on its next getAllEntities call.
     */
    public void discard() { removed = true; }
    public boolean isAlive() { return !removed; }
    public RandomSource getRandom() { return random; }
}
