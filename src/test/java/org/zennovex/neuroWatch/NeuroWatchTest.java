package org.zennovex.neuroWatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.StubServer;
import stubs.WebhookReceiver;

/** Runs the packaged NeuroWatch.jar in the server stand-in, reporting to the webhook stand-in. */
class NeuroWatchTest {
    private static final String INFO = "\u001b[92m[NeuroWatch] \u001b[97m";

    @TempDir
    Path dir;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private final WebhookReceiver receiver = new WebhookReceiver(0, new PrintStream(OutputStream.nullOutputStream()));
    private StubServer server;

    NeuroWatchTest() throws Exception {
    }

    @AfterEach
    void stopReceiver() {
        receiver.stop();
    }

    /** Starts the server with NeuroWatch in plugins/, and with this config.yml unless null, then runs one tick. */
    private String start(String configYaml) throws Exception {
        Path data = Files.createDirectories(dir.resolve("plugins/NeuroWatch"));
        Files.copy(Path.of("target/NeuroWatch.jar"), dir.resolve("plugins/NeuroWatch.jar"));
        if (configYaml != null) {
            Files.writeString(data.resolve("config.yml"), configYaml);
        }
        server = new StubServer(dir.toFile(), new PrintStream(console, true, StandardCharsets.UTF_8));
        server.load();
        ticks(1);
        return Files.readString(data.resolve("config.yml"));
    }

    private String startWithReceiver() throws Exception {
        return start("webhook:\n  url: http://localhost:" + receiver.getPort() + "/webhook\n");
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    private String console() {
        return console.toString(StandardCharsets.UTF_8);
    }

    private Map<?, ?> embed(String title) {
        return receiver.getEmbeds().stream().filter(embed -> title.equals(embed.get("title"))).findFirst().orElseThrow();
    }

    private Map<Object, Object> fields(Map<?, ?> embed) {
        Map<Object, Object> fields = new HashMap<>();
        for (Object field : (List<?>) embed.get("fields")) {
            fields.put(((Map<?, ?>) field).get("name"), ((Map<?, ?>) field).get("value"));
            assertEquals(true, ((Map<?, ?>) field).get("inline"));
        }
        return fields;
    }

    @Test
    void startWritesTheDefaultConfigAndAnEmptyUrlSendsNothing() throws Exception {
        String config = start(null);

        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8), config);
        // Each of the four monitors prints its report between two rules, once.
        assertEquals(8, console().split("-{39}").length - 1);
        assertEquals(3, console().split("\u001b\\[93m\\[NeuroWatch\\] \u001b\\[97mNo webhook.url").length - 1);
    }

    @Test
    void cpuReport() throws Exception {
        startWithReceiver();

        assertTrue(console().contains(INFO + "System CPU Load: ") && console().contains(INFO + "Process CPU Load Bar: "));
        Map<?, ?> embed = embed("\ud83d\udcbb CPU Usage Report");
        assertTrue(List.of(16733525, 5635925).contains(embed.get("color")));
        assertEquals(Set.of("System CPU Load", "Process CPU Load"), fields(embed).keySet());
    }

    @Test
    void memoryReport() throws Exception {
        startWithReceiver();

        assertTrue(console().contains(INFO + "Max Memory: ") && console().contains(INFO + "Used Memory Bar: "));
        assertTrue(fields(embed("\ud83d\udcbb Memory Usage Report")).get("Free Memory").toString().matches("\\d+ MB"));
    }

    @Test
    void diskReport() throws Exception {
        startWithReceiver();

        assertTrue(console().contains(INFO + "Total: ") && console().contains(INFO + "Free:  "));
        Map<?, ?> embed = embed("\ud83d\udcbe Disk Space Report");
        assertTrue(List.of(16733525, 5635925).contains(embed.get("color")));
        assertTrue(fields(embed).get("Used").toString().matches("[\\d.]+ GB \\([\\d.]+%\\)"));
    }

    @Test
    void tpsCheckSendsAnEmbedOnlyBelow18() throws Exception {
        startWithReceiver();
        assertTrue(console().contains(INFO + "Current TPS: 20.0"));
        assertEquals(3, receiver.getEmbeds().size());

        server.recentTps[0] = 12.345;
        ticks(1200);

        assertTrue(console().contains("\u001b[93m[NeuroWatch] \u001b[97mServer is running low on TPS!"));
        assertEquals("12.35", fields(embed("\u26a0\ufe0f Low TPS Detected")).get("Current TPS"));
    }

    @Test
    void existingConfigIsKeptAndReportsRepeatEvery1200Ticks() throws Exception {
        String config = "webhook:\n  url: http://localhost:" + receiver.getPort() + "/\n";
        assertEquals(config, start(config));
        assertEquals(3, receiver.getEmbeds().size());

        ticks(1199);
        assertEquals(3, receiver.getEmbeds().size());
        ticks(1);
        assertEquals(6, receiver.getEmbeds().size());
    }

    @Test
    void aRefusingReceiverIsReportedAndTheMonitorsGoOn() throws Exception {
        // A server with no handlers answers every request with 404.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.start();
        start("webhook:\n  url: http://localhost:" + refusing.getAddress().getPort() + "/\n");
        refusing.stop(0);
        ticks(1200);

        String console = console();
        assertTrue(console.contains("\u001b[91m[NeuroWatch] \u001b[97mWebhook answered 404 to the \ud83d\udcbb CPU Usage Report embed."));
        assertTrue(console.contains("Failed to send the \ud83d\udcbe Disk Space Report embed to the webhook: "));
        assertEquals(2, console.split("Current TPS").length - 1);
    }
}
