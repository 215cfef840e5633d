// Stand-in for Minecraft's server Main, doing what FML and the dedicated server do at start: loads the mods named on the
// command line, registers their entries, starts the server and reads console lines from standard input.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.dedicated.DedicatedServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.RegisterEvent;

public class Main {
    /** Arguments: [--client] followed by the @Mod classes to load; a class whose dist does not match the side is skipped. */
    public static void main(String[] args) throws Exception {
        DedicatedServer server = start(args);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null && server.handleConsoleInput(line)) {
        }
        System.out.println("Stopping the server");
        server.halt();
        System.exit(0);
    }

    public static DedicatedServer start(String[] args) throws Exception {
        Dist dist = Arrays.asList(args).contains("--client") ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        List<String> modIds = readModIds();
        // One bus is shared by all mods loaded here, where FML gives each mod its own event bus.
        IEventBus modBus = BusBuilder.builder().build();
        for (String className : args) {
            if (className.startsWith("--")) continue;
            Class<?> modClass = Class.forName(className);
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null || !modIds.contains(mod.value())) {
                throw new IllegalStateException(className + " is not an @Mod class of a mod in neoforge.mods.toml " + modIds);
            }
            if (!Arrays.asList(mod.dist()).contains(dist)) continue;
            // Only the (IEventBus, ModContainer) and (IEventBus) constructors are tried; FML also
            // accepts other combinations of these and Dist.
            try {
                modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer());
            } catch (NoSuchMethodException e) {
                modClass.getConstructor(IEventBus.class).newInstance(modBus);
            }
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) modBus.post(new RegisterEvent(registry));
        DedicatedServer server = new DedicatedServer();
        server.startServer();
        return server;
    }

    private static List<String> readModIds() throws Exception {
        List<String> modIds = new ArrayList<>();
        try (InputStream toml = Main.class.getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            if (toml == null) throw new IllegalStateException("META-INF/neoforge.mods.toml is missing");
            Matcher modId = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(toml.readAllBytes(), StandardCharsets.UTF_8));
            while (modId.find()) modIds.add(modId.group(1));
        }
        return modIds;
    }
}
