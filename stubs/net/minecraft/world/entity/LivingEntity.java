// Stand-in for Minecraft's LivingEntity: health and taking damage through NeoForge's LivingDamageEvent.Pre.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();

    protected LivingEntity(EntityType type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.min(health, getMaxHealth());
    }

    public float getMaxHealth() {
        return 20.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    /** An invulnerable or dead entity takes nothing; otherwise the damage the event leaves is taken from health. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerable() || !isAlive()) return false;
        float damage = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount)).getNewDamage();
        if (damage <= 0) return false;
        health -= damage;
        if (health <= 0) die(source);
        return true;
    }

    protected void die(DamageSource source) {
    }
}
