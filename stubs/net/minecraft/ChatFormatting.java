// Stand-in for Minecraft's ChatFormatting: removes the § colour and style codes from text.
package net.minecraft;

public final class ChatFormatting {
    private ChatFormatting() {
    }

    public static String stripFormatting(String text) {
        return text == null ? null : text.replaceAll("§.?", "");
    }
}
