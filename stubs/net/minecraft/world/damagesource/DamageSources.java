// Stand-in for Minecraft's DamageSources: builds the damage sources the host uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.player.Player;

/**
 * Each call looks up the player-attack damage type afresh and names the player as its cause.
 */
public class DamageSources {
    private final RegistryAccess registries;

    public DamageSources(RegistryAccess registries) {
        this.registries = registries;
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(registries.<DamageType>registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(DamageTypes.PLAYER_ATTACK), player);
    }
}
