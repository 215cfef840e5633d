// Stand-in for Minecraft's TooltipFlag: whether the tooltip is the advanced one.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
