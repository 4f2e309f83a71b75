/*
 * Stand-in for the community server, an area of the web back-end stand-in: it keeps its own users,
 * media (photos and videos, whose files it serves), tags, banners, likes, follows, visits, reports
 * and notifications, takes posts and new avatars, and answers the community API as the app's
 * client calls it. Lists are paged by pageId (from 0) and pageSize; next_page_id is -1 after the
 * last page. It also serves the web pages the app opens (banners, car assistant).
 */
package com.syvolin.standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class CommunityHandler implements WebServer.Handler {
    private static final long START = 1714521600000L;
    private static final long HOUR = 3600 * 1000L;

    private final WebServer server;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Tag> tags = new ArrayList<>();
    public final List<Media> media = new ArrayList<>();
    public final List<Banner> banners = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Map<String, Object>> reports = new ArrayList<>();
    /** Files by name: a picture is drawn at the size asked for, in its colour; other files are bytes. */
    public final Map<String, Integer> pictures = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private int lastId;

    public static class User {
        public String id, name, icon, sign, gender, nation, email, mobile;
        public int isV;
        public final Set<String> follows = new HashSet<>();
        public final Set<String> specialFollows = new HashSet<>();
    }

    public static class Tag {
        public String id, name;
    }

    /** type 1 a video (length in seconds, a poster picture), 2 a photo. */
    public static class Media {
        public String id, userId, title, memo, file, poster, iqiyiToken, location;
        public int type, length, visits, comments;
        public long createdTime;
        public final List<String> tagIds = new ArrayList<>();
        public final Set<String> likedBy = new HashSet<>();
    }

    /** clickType 0 nothing, 1 a web page, 2 a tag, 3 a media item. */
    public static class Banner {
        public String id, name, picture, linkUrl, tagId, mediaId;
        public int clickType, visits;
    }

    /** type 1 like, 2 new fan, 3 comment, 4 message. */
    public static class Notice {
        public String id, toUserId, fromUserId, mediaId, content;
        public int type;
        public long createdTime;
    }

    public CommunityHandler(WebServer server) {
        this.server = server;
        for (String area : new String[]{"medias", "carousels", "tags", "users", "notifications", "messages", "reports", "visits"}) {
            server.area(area, this, true);
        }
        server.area("files", this::file, false);
        server.area("pages", this::webPage, false);
        seed();
    }

    /**
     * Four users (each with a session); five tags; 44 media an hour apart, all tagged t1 and one of
     * t2..t4 (t5 has none yet); banners and notices.
     */
    private void seed() {
        String[][] people = {{"路上的风", "2"}, {"老司机小王", "1"}, {"周末自驾", "0"}, {"行车记录员", "0"}};
        for (int i = 0; i < people.length; i++) {
            User user = new User();
            user.id = String.valueOf(1001 + i);
            user.name = people[i][0];
            user.isV = Integer.parseInt(people[i][1]);
            user.icon = picture("avatar" + user.id, 0x5C6BC0 + i * 0x202000);
            user.sign = i == 2 ? "" : "安全驾驶，记录路上的每一刻";
            user.gender = i % 2 == 0 ? "male" : "female";
            user.nation = "CN";
            user.email = "user" + user.id + "@example.com";
            user.mobile = "1380000" + user.id;
            users.put(user.id, user);
            server.addSession("token-" + user.id, "secret-" + user.id, user.id);
        }
        users.get("1003").follows.addAll(Arrays.asList("1001", "1002"));
        String[] tagNames = {"行车记录", "自驾游", "汽车百科", "搞笑", "露营"};
        for (int i = 0; i < tagNames.length; i++) {
            Tag tag = new Tag();
            tag.id = "t" + (i + 1);
            tag.name = tagNames[i];
            tags.add(tag);
        }
        for (int i = 0; i < 44; i++) {
            Media item = new Media();
            item.id = "m" + (i + 1);
            item.userId = String.valueOf(1001 + i % 4);
            item.type = i % 3 == 0 ? 1 : 2;
            Tag tag = tags.get(1 + i % 3);
            item.tagIds.addAll(Arrays.asList("t1", tag.id));
            item.title = i % 5 == 4 ? "" : tag.name + " 第" + (i + 1) + "条";
            item.memo = "随手记录 " + (i + 1);
            item.createdTime = START - i * HOUR;
            item.visits = i == 1 ? 123456 : 50 + (i * 37) % 400;
            item.comments = i == 1 ? 10050 : i % 7;
            item.file = item.type == 1 ? video(item.id) : picture(item.id, 0x26A69A + i * 0x0B0503);
            if (item.type == 1) {
                item.length = 30 + i * 7;
                item.poster = picture(item.id + "_poster", 0xEF5350 + i * 0x000907);
            }
            media.add(item);
        }
        media.get(3).iqiyiToken = "iqiyi-token";
        addBanner(1, "春季自驾节", "pages/spring_trip", null, null);
        addBanner(2, tags.get(2).name, null, tags.get(2).id, null);
        addBanner(3, media.get(0).title, null, null, media.get(0).id);
        addNotice("1001", "1003", 3, "m1", "拍得真清楚");
        addNotice("1001", "1002", 4, null, "一起去自驾吗？");
    }

    private void addBanner(int clickType, String name, String link, String tagId, String mediaId) {
        Banner banner = new Banner();
        banner.id = "b" + (banners.size() + 1);
        banner.clickType = clickType;
        banner.name = name;
        banner.picture = picture(banner.id, 0xFFA726 + banners.size() * 0x101000);
        banner.linkUrl = link;
        banner.tagId = tagId;
        banner.mediaId = mediaId;
        banners.add(banner);
    }

    private void addNotice(String to, String from, int type, String mediaId, String content) {
        Notice notice = new Notice();
        notice.id = "n" + (++lastId);
        notice.toUserId = to;
        notice.fromUserId = from;
        notice.type = type;
        notice.mediaId = mediaId;
        notice.content = content;
        notice.createdTime = System.currentTimeMillis();
        notices.add(notice);
    }

    private String picture(String name, int color) {
        pictures.put(name + ".png", color & 0xFFFFFF);
        return name + ".png";
    }

    private String video(String name) {
        files.put(name + ".mp4", ("video " + name).getBytes(StandardCharsets.UTF_8));
        return name + ".mp4";
    }

    @Override
    public synchronized Object handle(WebServer.Request request) {
        String area = request.segment(0);
        String id = request.segment(1);
        String action = request.segment(2);
        switch (area) {
            case "medias":
                if ("upload".equals(id)) {
                    return upload(request);
                } else if ("find".equals(id)) {
                    return page(request, newest(media));
                } else if ("recommend".equals(id)) {
                    List<Media> recommended = new ArrayList<>(media);
                    recommended.sort(Comparator.comparingInt((Media m) -> m.likedBy.size() * 100 + m.visits).reversed());
                    return page(request, recommended);
                } else if ("index".equals(id)) {
                    return page(request, newest(followedMedia(request.userId)));
                } else if ("like".equals(action)) {
                    return like(request, find(id));
                }
                return details(find(id), request.userId);
            case "carousels":
                return carousels();
            case "tags":
                return tag(request, id, action);
            case "users":
                return user(request, users.get(id), action);
            case "notifications":
                if ("delete".equals(action)) {
                    return notices.removeIf(n -> n.id.equals(id) && n.toUserId.equals(request.requireUser())) ? null : notFound();
                }
                return notices(request, request.intParam("type", 0));
            case "messages":
                return notices(request, 4);
            case "reports":
                return report(request);
            default:
                return visit(request.param("type"), request.param("id"));
        }
    }

    private List<Media> newest(List<Media> list) {
        List<Media> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingLong((Media m) -> m.createdTime).reversed());
        return sorted;
    }

    /** A logged-in user's feed: the media of the users they follow and their own; else everyone's. */
    private List<Media> followedMedia(String userId) {
        if (userId == null) {
            return media;
        }
        return mediaWhere(item -> item.userId.equals(userId) || users.get(userId).follows.contains(item.userId));
    }

    private Media find(String id) {
        List<Media> found = mediaWhere(item -> item.id.equals(id));
        return found.isEmpty() ? notFound() : found.get(0);
    }

    private List<Media> mediaWhere(Predicate<Media> test) {
        List<Media> list = new ArrayList<>();
        for (Media item : media) {
            if (test.test(item)) {
                list.add(item);
            }
        }
        return list;
    }

    private static <T> T notFound() {
        throw new WebServer.ApiError(200, "40400", "not found");
    }

    private Map<String, Object> page(WebServer.Request request, List<?> all) {
        int pageId = request.intParam("pageId", 0);
        int pageSize = request.intParam("pageSize", 20);
        int from = Math.max(0, pageId) * pageSize;
        List<Object> items = new ArrayList<>();
        for (int i = from; pageId >= 0 && i < Math.min(all.size(), from + pageSize); i++) {
            Object item = all.get(i);
            items.add(item instanceof Media ? json((Media) item) : item instanceof User ? fan((User) item) : item);
        }
        return object("next_page_id", pageId >= 0 && from + pageSize < all.size() ? pageId + 1 : -1, "items", items);
    }

    private static Map<String, Object> object(Object... pairs) {
        Map<String, Object> json = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json;
    }

    private String url(String file) {
        return file == null ? "" : server.getBaseUrl() + "files/" + file;
    }

    private Map<String, Object> json(Media item) {
        User user = users.get(item.userId);
        List<String> names = new ArrayList<>();
        for (String tagId : item.tagIds) {
            names.add(tag(tagId).name);
        }
        return object("mediaId", item.id, "mediaType", item.type, "mediaUrl", url(item.file),
                "thumbnailUrl", url(item.poster), "fileId", item.file, "title", item.title, "mediaMemo", item.memo,
                "userId", user.id, "userName", user.name, "userIcon", url(user.icon), "isv", user.isV,
                "tags", String.join(",", names), "createdTime", String.valueOf(item.createdTime),
                "visits", item.visits, "likes", item.likedBy.size(), "comments", item.comments,
                "length", item.length, "location", item.location, "status", 0);
    }

    /**
     * A media item's details; a video the video host keeps plays from the address the host gives.
     * liked, followed: whether the asking user likes it and follows its author.
     */
    private Map<String, Object> details(Media item, String userId) {
        Map<String, Object> json = json(item);
        json.put("isIQiYi", item.iqiyiToken == null ? 0 : 1);
        json.put("iqiyiToken", item.iqiyiToken);
        json.put("liked", item.likedBy.contains(userId));
        json.put("followed", userId != null && users.get(userId).follows.contains(item.userId));
        return json;
    }

    /** A post: the file is the body; its name, type (1 video, 2 photo), title, tag names and place are in the query. */
    private Object upload(WebServer.Request request) {
        Media item = new Media();
        item.id = "m" + (media.size() + 1);
        item.userId = request.requireUser();
        item.type = request.intParam("type", 2);
        item.title = request.param("title");
        item.location = request.param("location");
        item.createdTime = System.currentTimeMillis();
        item.file = item.id + "_" + request.param("name");
        files.put(item.file, request.body);
        for (String name : request.param("tags").split(",")) {
            if (!name.isEmpty()) {
                item.tagIds.add(tagNamed(name).id);
            }
        }
        media.add(item);
        return object("mediaId", item.id);
    }

    /** The tag of that name, made when there is none. */
    private Tag tagNamed(String name) {
        for (Tag tag : tags) {
            if (tag.name.equals(name)) {
                return tag;
            }
        }
        Tag tag = new Tag();
        tag.id = "t" + (tags.size() + 1);
        tag.name = name;
        tags.add(tag);
        return tag;
    }

    private Map<String, Object> fan(User user) {
        return object("icon", url(user.icon), "name", user.name, "isv", user.isV);
    }

    private Map<String, Object> carousels() {
        List<Object> fans = new ArrayList<>();
        for (User user : users.values()) {
            if (user.isV > 0) {
                fans.add(fan(user));
            }
        }
        List<Object> carousel = new ArrayList<>();
        for (Banner banner : banners) {
            carousel.add(object("id", banner.id, "name", banner.name, "imageUrl", url(banner.picture),
                    "clickType", banner.clickType, "tagId", banner.tagId, "mediaId", banner.mediaId,
                    "linkUrl", banner.linkUrl == null ? "" : server.getBaseUrl() + banner.linkUrl));
        }
        return object("users", fans, "tagCategory", tags, "carousel", carousel);
    }

    private Tag tag(String id) {
        for (Tag tag : tags) {
            if (tag.id.equals(id)) {
                return tag;
            }
        }
        return notFound();
    }

    /** A tag, its media (newest=1: newest first, else most visited first) or its posters. */
    private Object tag(WebServer.Request request, String id, String action) {
        Tag tag = tag(id);
        List<Media> tagged = mediaWhere(item -> item.tagIds.contains(tag.id));
        if ("medias".equals(action)) {
            if (request.intParam("newest", 0) == 1) {
                return page(request, newest(tagged));
            }
            tagged.sort(Comparator.comparingInt((Media m) -> m.visits).reversed());
            return page(request, tagged);
        } else if ("users".equals(action)) {
            Set<User> posters = new java.util.LinkedHashSet<>();
            for (Media item : tagged) {
                posters.add(users.get(item.userId));
            }
            return page(request, new ArrayList<>(posters));
        }
        return tag;
    }

    private Object user(WebServer.Request request, User user, String action) {
        if (user == null) {
            return notFound();
        }
        if ("follow".equals(action) || "special".equals(action)) {
            User me = users.get(request.requireUser());
            boolean on = Boolean.parseBoolean(request.param(action));
            Set<String> set = "follow".equals(action) ? me.follows : me.specialFollows;
            if (on && set.add(user.id) && "follow".equals(action)) {
                addNotice(user.id, me.id, 2, null, null);
            } else if (!on) {
                set.remove(user.id);
            }
            return null;
        } else if ("medias".equals(action)) {
            return page(request, newest(mediaWhere(item -> item.userId.equals(user.id))));
        } else if ("likes".equals(action)) {
            return page(request, newest(mediaWhere(item -> item.likedBy.contains(user.id))));
        } else if ("fans".equals(action) || "follows".equals(action)) {
            List<User> list = new ArrayList<>();
            for (User other : users.values()) {
                if ("fans".equals(action) ? other.follows.contains(user.id) : user.follows.contains(other.id)) {
                    list.add(other);
                }
            }
            return page(request, list);
        } else if ("icon".equals(action)) {
            if (!user.id.equals(request.requireUser())) {
                throw new WebServer.ApiError(200, "40300", "not your profile");
            }
            user.icon = "avatar" + user.id + "_" + System.currentTimeMillis() + ".jpg";
            files.put(user.icon, request.body);
            return null;
        }
        int fans = 0;
        for (User other : users.values()) {
            fans += other.follows.contains(user.id) ? 1 : 0;
        }
        boolean self = user.id.equals(request.userId);
        return object("icon", url(user.icon), "name", user.name, "sign", user.sign, "nation", user.nation,
                "gender", user.gender, "isV", user.isV, "fans", fans, "follows", user.follows.size(),
                "email", self ? user.email : null, "mobile", self ? user.mobile : null, "funs", new ArrayList<String>());
    }

    private Object like(WebServer.Request request, Media item) {
        String userId = request.requireUser();
        if (Boolean.parseBoolean(request.param("like"))) {
            if (item.likedBy.add(userId) && !item.userId.equals(userId)) {
                addNotice(item.userId, userId, 1, item.id, null);
            }
        } else {
            item.likedBy.remove(userId);
        }
        return null;
    }

    private Object notices(WebServer.Request request, int type) {
        String userId = request.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice notice = notices.get(i);
            if (notice.toUserId.equals(userId) && notice.type == type) {
                User from = users.get(notice.fromUserId);
                list.add(object("id", notice.id, "type", notice.type, "userId", from.id, "userName", from.name,
                        "userIcon", url(from.icon), "mediaId", notice.mediaId, "content", notice.content,
                        "createdTime", notice.createdTime));
            }
        }
        return page(request, list);
    }

    private Object report(WebServer.Request request) {
        String type = request.param("type");
        String id = request.param("id");
        if (!Arrays.asList("comment", "equipment", "club").contains(type) || id == null || id.isEmpty()) {
            throw new WebServer.ApiError(200, "40000", "bad report");
        }
        reports.add(object("userId", request.requireUser(), "type", type, "id", id, "reason", request.param("reason")));
        return null;
    }

    private Object visit(String type, String id) {
        if ("carousel".equals(type)) {
            for (Banner banner : banners) {
                if (banner.id.equals(id)) {
                    banner.visits++;
                    return null;
                }
            }
            return notFound();
        }
        find(id).visits++;
        return null;
    }

    /** files/NAME: a picture (?thumb=1&w=&h= draws it at that size) or a stored file. */
    private synchronized Object file(WebServer.Request request) {
        String name = request.segment(1);
        Integer color = pictures.get(name);
        if (color != null) {
            boolean thumb = "1".equals(request.param("thumb"));
            return new WebServer.Raw("image/png", png(thumb ? request.intParam("w", 160) : 320,
                    thumb ? request.intParam("h", 120) : 240, color));
        }
        byte[] bytes = files.get(name);
        return bytes == null ? notFound() : new WebServer.Raw(name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", bytes);
    }

    private Object webPage(WebServer.Request request) {
        String title = request.segment(1);
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
        return new WebServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A picture of one colour, as PNG. */
    static byte[] png(int width, int height, int color) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(color >> 16);
                raw.write(color >> 8);
                raw.write(color);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(0x89);
        png.write("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1), 0, 7);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0}, 0, 5);
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, data.length);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >> 24);
        out.write(value >> 16);
        out.write(value >> 8);
        out.write(value);
    }
}
