// Stand-in for Minecraft's AbstractContainerMenu: the open menu, whose changes are synced to the client (nothing to sync here).
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastChanges() {
    }
}
