/*
 * Stand-in for the video host's open API (an area of the web back-end stand-in, at "iqiyi/"): for
 * the community's videos it keeps, it gives the play addresses by token and file id, the mp4 one
 * through a second look-up whose answer is script text ("var tvInfoJs={…}").
 */
package com.syvolin.standin.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoHostHandler implements WebServer.Handler {
    private final WebServer server;
    private final CommunityHandler community;

    public VideoHostHandler(WebServer server, CommunityHandler community) {
        this.server = server;
        this.community = community;
        server.area("iqiyi", this, false);
    }

    @Override
    public Object handle(WebServer.Request request) {
        synchronized (community) {
            if ("mp4".equals(request.segment(1))) {
                String script = "var tvInfoJs={\"code\":\"A00000\",\"data\":{\"l\":\""
                        + server.getBaseUrl() + "files/" + request.segment(2) + "\"}}";
                return new WebServer.Raw("text/javascript", script.getBytes(StandardCharsets.UTF_8));
            }
            Map<String, Object> urls = new LinkedHashMap<>();
            for (CommunityHandler.Media item : community.media) {
                if (item.file.equals(request.param("file_id")) && item.iqiyiToken != null
                        && item.iqiyiToken.equals(request.param("access_token"))) {
                    urls.put("m3u8", new LinkedHashMap<>());
                    urls.put("mp4", Collections.singletonMap("1", server.getBaseUrl() + "iqiyi/mp4/" + item.file));
                }
            }
            if (urls.isEmpty()) {
                throw new WebServer.ApiError(404, "A00004", "no such video");
            }
            String json = new Gson().toJson(Collections.singletonMap("data", Collections.singletonMap("urllist", urls)));
            return new WebServer.Raw("application/json", json.getBytes(StandardCharsets.UTF_8));
        }
    }
}
