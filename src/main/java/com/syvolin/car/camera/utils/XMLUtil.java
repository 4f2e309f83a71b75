/*
 * Turns the camera's XML into a small tree of Node objects, and that tree into Gson JSON. parse
 * strips XML declarations, wraps the text in one root element and walks it with a pull parser. A
 * stack of open elements makes text and children attach to the innermost one. Only Function
 * elements directly under that root are returned. toJson then maps leaves to strings or null,
 * keyless item lists to arrays, and everything else to objects.
 */
package com.syvolin.car.camera.utils;

import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.syvolin.car.camera.model.SDDetail;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the XML a C10-family camera sends: a Function element whose children hold the reply.
 * A map is sent as children named by key, or as item elements with a key attribute; a list as
 * item elements. toJson gives the same tree as the JSON cameras send.
 */
public class XMLUtil {

    /**
     * One element: its tag name, its key attribute or null, its trimmed text and its children in
     * order.
     */
    public static class Node {
        public final String name;
        public final String key;
        public String text = "";
        public final List<Node> children = new ArrayList<>();

        Node(String name, String key) {
            this.name = name;
            this.key = key;
        }
    }

    /**
     * The Function element of a reply. Throws when the bytes hold no Function element.
     */
    public static Node parse(byte[] xml) throws XmlPullParserException, IOException {
        // Only the first Function element is kept when the bytes hold more than one.
        return parse(xml, 0, xml.length).get(0);
    }

    /**
     * Every Function element of the bytes, in order; several may come in one socket read.
     */
    public static List<Node> parse(byte[] xml, int offset, int length) throws XmlPullParserException, IOException {
        // The messages are wrapped in one root so that several can be read in one pass.
        String text = new String(xml, offset, length, "UTF-8").replaceAll("<\\?xml[^>]*\\?>", "");
        // Declarations are stripped first because a declaration inside the added root element is
        // not well-formed XML.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(("<r>" + text + "</r>").getBytes("UTF-8")), "UTF-8");
        List<Node> functions = new ArrayList<>();
        List<Node> open = new ArrayList<>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                // A missing key attribute gives null, which toJson uses to tell lists from maps.
                Node node = new Node(parser.getName(), parser.getAttributeValue(null, "key"));
                if (!open.isEmpty()) {
                    open.get(open.size() - 1).children.add(node);
                }
                // Depth 1 means a direct child of the added root, so a nested Function element is
                // not taken as a message.
                if (open.size() == 1 && "Function".equals(node.name)) {
                    functions.add(node);
                }
                open.add(node);
            } else if (event == XmlPullParser.TEXT && !open.isEmpty()) {
                // Trimmed text is appended, so text split by child elements is joined without
                // spaces, and whitespace-only text adds nothing.
                open.get(open.size() - 1).text += parser.getText().trim();
            } else if (event == XmlPullParser.END_TAG) {
                // Pops the innermost open element; the pull parser reports balanced tags or
                // throws.
                open.remove(open.size() - 1);
            }
        }
        if (functions.isEmpty()) {
            // Well-formed input with no Function element, such as an empty read, is reported as a
            // parse error.
            throw new XmlPullParserException("no Function element in the camera's reply");
        }
        return functions;
    }

    /**
     * The element as JSON: text as a string (null when empty), item elements without a key as an
     * array, other children as an object by key attribute or name.
     */
    public static JsonElement toJson(Node node) {
        if (node.children.isEmpty()) {
            // A leaf with empty text, such as <value/>, becomes JSON null rather than "".
            return node.text.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(node.text);
        }
        boolean list = true;
        for (Node child : node.children) {
            // One keyed or differently named child makes the whole node an object.
            list &= "item".equals(child.name) && child.key == null;
        }
        // For example, <list><item>a</item><item>b</item></list> gives ["a","b"].
        if (list) {
            JsonArray array = new JsonArray();
            for (Node child : node.children) {
                array.add(toJson(child));
            }
            return array;
        }
        JsonObject object = new JsonObject();
        for (Node child : node.children) {
            // Keyed items become members by key: <item key="x">1</item> gives {"x":"1"}. A
            // repeated name overwrites the earlier member.
            object.add(child.key != null ? child.key : child.name, toJson(child));
        }
        return object;
    }

    public static SDDetail parseSDDetail(byte[] xml) throws XmlPullParserException, IOException {
        // Reads the sd_detail member of the first Function element; a missing member makes Gson
        // return null.
        return new Gson().fromJson(toJson(parse(xml)).getAsJsonObject().get("sd_detail"), SDDetail.class);
    }
}
