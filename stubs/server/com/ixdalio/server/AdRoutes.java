/*
 * Serves the "ads" list filtered by location. For each ad's image_url read at registration, it
 * also serves a 360x640 PNG filled with a colour taken from that URL's hash.
 */
package com.ixdalio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/** The ads the app loads at start (WelcomeActivity.getAdByNet). */
final class AdRoutes {
    private AdRoutes() {
    }

    static void register(StubServer s) {
        // Each ad's picture: a plain placeholder of its own colour.
        for (JsonElement ad : s.list("ads")) {
            String image = ad.getAsJsonObject().get("image_url").getAsString();
            byte[] png = placeholder(image.hashCode());
            s.route("/" + image, req -> new StubServer.Raw(png, "image/png"));
        }
        // ?location= narrows the list to one place; without it every ad is listed.
        s.route("/app/ad/list", req -> {
            JsonArray ads = new JsonArray();
            for (JsonElement ad : s.list("ads")) {
                String location = req.param("location");
                if (location.isEmpty() || location.equals(ad.getAsJsonObject().get("location").getAsString())) {
                    ads.add(ad);
                }
            }
            return StubServer.ok("data", ads);
        });
    }

    private static byte[] placeholder(int colour) {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(colour & 0x7f7f7f));
        g.fillRect(0, 0, 360, 640);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
