package com.ixdalio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/** The ads the app loads at start (WelcomeActivity.getAdByNet). */
final class AdRoutes {
    private AdRoutes() {
    }

    static void register(StubServer s) {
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
}
