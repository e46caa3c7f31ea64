package stubs;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server: loads the jars in plugins/ by their plugin.yml, enables them,
 * then runs 20 ticks a second, running the scheduled tasks on each tick.
 */
public class StubServer implements org.bukkit.Server, PluginManager, BukkitScheduler {
    private static final Map<String, String> ANSI = Map.of("a", "92", "c", "91", "e", "93", "f", "97");
    private static final Pattern COLOR_CODE = Pattern.compile("\u00a7([acef])");

    /** Ticks per second measured on the clock over the last 100 ticks, at most 20. */
    public final double[] recentTps = {20};
    private final File folder;
    private final PrintStream out;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    /** Each task with its next tick and its period. */
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private long currentTick;

    public StubServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** The internal server, which holds recentTps. */
    public StubServer getServer() {
        return this;
    }

    public void load() throws Exception {
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
            Map<String, Object> description;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = new Yaml().load(in);
            }
            String name = (String) description.get("name");
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(new File(folder, "plugins/" + name));
            plugins.put(name, plugin);
        }
        plugins.forEach((name, plugin) -> {
            out.println("Enabling " + name);
            plugin.onEnable();
        });
    }

    public void tick() {
        currentTick++;
        for (Map.Entry<Runnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
            if (task.getValue()[0] == currentTick) {
                task.getValue()[0] += task.getValue()[1];
                task.getKey().run();
            }
        }
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return message -> out.println(COLOR_CODE.matcher(message)
                .replaceAll(code -> "\u001b[" + ANSI.get(code.group(1)) + "m") + "\u001b[0m");
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void runTaskTimer(org.bukkit.plugin.Plugin plugin, Runnable task, long delay, long period) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        tasks.put(task, new long[] {currentTick + Math.max(1, delay), period});
    }

    /** Starts the server in the folder given (default: the current one) until it is stopped. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File(args.length > 0 ? args[0] : "."), System.out);
        server.load();
        long start = System.nanoTime();
        long measured = start;
        for (long tick = 1; ; tick++) {
            server.tick();
            long now = System.nanoTime();
            if (tick % 100 == 0) {
                server.recentTps[0] = Math.min(20, 100 * 1e9 / (now - measured));
                measured = now;
            }
            Thread.sleep(Math.max(0, (start + tick * 50_000_000L - now) / 1_000_000));
        }
    }
}
