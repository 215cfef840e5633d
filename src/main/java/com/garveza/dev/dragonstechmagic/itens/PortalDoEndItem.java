/*
 * Defines a single-use item that, used on the server, grants the player End access through
 * GerenciadorAcessoEnd, announces this with two messages and the end-portal sound, and removes the
 * item outside creative mode. If the player already has access, it only sends a notice and the
 * item is kept. Its tooltip explains the effect, and every stack renders with the enchantment
 * glint.
 */
package com.garveza.dev.dragonstechmagic.itens;

import com.garveza.dev.dragonstechmagic.sistema.GerenciadorAcessoEnd;

import java.util.List;

import javax.annotation.Nonnull;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class PortalDoEndItem extends Item {
    
    /**
     * The properties come from the registration: one item per stack and epic rarity.
     */
    public PortalDoEndItem(Item.Properties properties) {
        super(properties);
    }
    
    @Override
    public InteractionResultHolder<ItemStack> use(@Nonnull Level mundo, @Nonnull Player jogador, @Nonnull InteractionHand mao) {
        ItemStack itemStack = jogador.getItemInHand(mao);
        
        // Somente no servidor
        if (!mundo.isClientSide && jogador instanceof ServerPlayer serverPlayer) {
            // Verificar se o jogador já tem acesso ao End
            if (GerenciadorAcessoEnd.temPermissaoAcessoEnd(serverPlayer)) {
                serverPlayer.sendSystemMessage(Component.literal(
                        "§e[PORTAL DO END] Você já possui acesso ao The End!"
                ));
                // Returning fail with the stack untouched keeps the item, so a player who already
                // has access cannot waste it.
                return InteractionResultHolder.fail(itemStack);
            }
            
            // Conceder permissão
            GerenciadorAcessoEnd.concederPermissaoEnd(serverPlayer);
            
            // Mensagem de sucesso
            serverPlayer.sendSystemMessage(Component.literal(
                    "§a[PORTAL DO END] §fVocê ativou o Portal do End!"
            ));
            serverPlayer.sendSystemMessage(Component.literal(
                    "§a[PORTAL DO END] §fAgora você tem acesso permanente ao The End!"
            ));
            
            // Efeito sonoro
            serverPlayer.level().playSound(null, serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(),
                    SoundEvents.END_PORTAL_SPAWN, SoundSource.PLAYERS, 1.0F, 1.0F);
            
            // Consumir o item (a menos que seja criativo)
            if (!serverPlayer.getAbilities().instabuild) {
                // Creative players keep the item, but once access is granted the check above
                // refuses any further use.
                itemStack.shrink(1);
            }
            
            return InteractionResultHolder.success(itemStack);
        }
        
        // Reached on the client, or on the server when the player is not a ServerPlayer;
        // sidedSuccess gives success on the client and consume on the server.
        return InteractionResultHolder.sidedSuccess(itemStack, mundo.isClientSide);
    }
    
    @Override
    public void appendHoverText(@Nonnull ItemStack itemStack, @Nonnull Item.TooltipContext context, @Nonnull List<Component> tooltip, @Nonnull TooltipFlag flag) {
        super.appendHoverText(itemStack, context, tooltip, flag);
        
        tooltip.add(Component.literal("§7Clique com o botão direito para usar"));
        // Empty literals act as blank spacer lines in the tooltip.
        tooltip.add(Component.literal(""));
        tooltip.add(Component.literal("§6Concede acesso permanente ao The End"));
        tooltip.add(Component.literal("§7Uma vez usado, você poderá"));
        tooltip.add(Component.literal("§7acessar o The End livremente"));
        tooltip.add(Component.literal(""));
        tooltip.add(Component.literal("§c§lATENÇÃO: §r§7Item de uso único!"));
    }
    
    /**
     * Always true, so every stack of this item shows the glint whether or not it is enchanted.
     */
    @Override
    public boolean isFoil(@Nonnull ItemStack itemStack) {
        // O item brilha
        return true;
    }
}
