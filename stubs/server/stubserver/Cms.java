/*
 * Stands in for the CMS the app's content SDK talks to (the real one cannot be reached): content
 * sections from cms.json by block or id, their images, and the push registry (device tokens and
 * topics). Protocol as documented at the top of the content SDK stand-in's ContentLoader.kt.
 * cms.json lists the blocks: an empty block answers an empty list, an unknown one 404.
 * Errors are {"error": "message"}.
 */
package stubserver;

import com.google.gson.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

public final class Cms {
    private static final Pattern BLOCK = Pattern.compile("/cms/blocks/(\\d+)/sections");
    private static final Pattern SECTION = Pattern.compile("/cms/sections/(\\d+)");
    private static final Pattern IMAGE = Pattern.compile("/cms/images/([\\w.-]+)\\.png");

    private final JsonArray sections;
    /** The blocks the CMS has (a block may be empty); a section's block counts as one too. */
    private final Set<String> blocks = new HashSet<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, List<String>> topics = new LinkedHashMap<>();

    Cms(JsonObject data) {
        sections = data.getAsJsonArray("sections");
        if (data.has("blocks")) data.getAsJsonArray("blocks").forEach(b -> blocks.add(b.getAsString()));
        sections.forEach(s -> { if (s.getAsJsonObject().has("block")) blocks.add(s.getAsJsonObject().get("block").getAsString()); });
    }

    /** Push tokens registered, by device id. */
    public synchronized Map<String, String> pushTokens() {
        return new LinkedHashMap<>(tokens);
    }

    /** Push topics registered, by device id (each device's latest list). */
    public synchronized Map<String, List<String>> pushTopics() {
        return new LinkedHashMap<>(topics);
    }

    synchronized Reply handle(Req r) throws IOException {
        Matcher x;
        if (r.method.equals("GET") && (x = BLOCK.matcher(r.path)).matches()) {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : sections) {
                JsonObject s = e.getAsJsonObject();
                if (s.has("block") && s.get("block").getAsString().equals(x.group(1))) all.add(s);
            }
            if (!blocks.contains(x.group(1))) return error(404, "Block not found");
            int skip = Integer.parseInt(r.param("skip", "0")), take = Integer.parseInt(r.param("take", "" + all.size()));
            JsonArray page = new JsonArray();
            for (JsonObject s : all.subList(Math.min(skip, all.size()), Math.min(skip + take, all.size()))) page.add(out(r, s));
            return Reply.ok(CampaignApi.obj("total", all.size(), "sections", page));
        }
        if (r.method.equals("GET") && (x = SECTION.matcher(r.path)).matches()) {
            for (JsonElement e : sections)
                if (e.getAsJsonObject().get("id").getAsString().equals(x.group(1))) return Reply.ok(out(r, e.getAsJsonObject()));
            return error(404, "Section not found");
        }
        if (r.method.equals("GET") && (x = IMAGE.matcher(r.path)).matches()) return new Reply(200, image(x.group(1)), "image/png");
        JsonObject b = r.json();
        String device = CampaignApi.str(b, "device_id");
        if (r.method.equals("POST") && r.path.equals("/cms/push/tokens")) {
            if (device == null || CampaignApi.str(b, "token") == null) return error(400, "device_id and token are required");
            tokens.put(device, CampaignApi.str(b, "token"));
            return Reply.ok(new JsonObject());
        }
        if (r.method.equals("POST") && r.path.equals("/cms/push/topics")) {
            if (device == null || !b.has("topics")) return error(400, "device_id and topics are required");
            List<String> list = new ArrayList<>();
            b.getAsJsonArray("topics").forEach(t -> list.add(t.getAsString()));
            topics.put(device, list);
            return Reply.ok(new JsonObject());
        }
        return error(404, "Not found");
    }

    /** The section as served (a section without a block, e.g. a contract, is reached by id only): without its block, fields only when asked, image paths as full URLs. */
    private static JsonObject out(Req r, JsonObject s) {
        JsonObject o = s.deepCopy();
        o.remove("block");
        if (r.param("fields", "true").equals("false")) o.remove("fields");
        else for (Map.Entry<String, JsonElement> f : o.getAsJsonObject("fields").entrySet()) {
            if (!f.getValue().isJsonObject()) continue;
            JsonArray urls = new JsonArray();
            for (JsonElement u : f.getValue().getAsJsonObject().getAsJsonArray("images")) urls.add(r.base() + u.getAsString());
            f.getValue().getAsJsonObject().add("images", urls);
        }
        return o;
    }

    /** A plain picture in a colour of its own for each image name (the data files carry no pictures). */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        var g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Reply error(int status, String message) {
        return Reply.json(status, CampaignApi.obj("error", message));
    }
}
