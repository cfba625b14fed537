/*
 * Builds the ConfigNode tree with a pull parser and a stack: a start tag makes a node and attaches
 * it to the node on top, and an end tag pops that node and stores the text gathered since the
 * previous tag. Parse errors are logged rather than thrown. getRootNode never returns null after
 * parse.
 */
package com.iflytek.pushclient.util.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

/** Parses a config XML document into a tree of ConfigNodes; the root is the document element. */
public class ConfigParser {
    private ConfigNode rootNode;

    public static ConfigParser parse(String xml) {
        ConfigParser cp = new ConfigParser();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            Deque<ConfigNode> stack = new ArrayDeque<ConfigNode>();
            // Reset at every start and end tag, so mixed content keeps only its last run:
            // <a>x<b>y</b>z</a> gives b the value "y" and a the value "z".
            StringBuilder text = new StringBuilder();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    ConfigNode node = new ConfigNode(parser.getName());
                    if (stack.isEmpty()) {
                        cp.rootNode = node;
                    } else {
                        stack.peek().addChild(node);
                    }
                    stack.push(node);
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    ConfigNode node = stack.pop();
                    // Trimming makes indentation-only text between child elements an empty value.
                    node.setValue(text.toString().trim());
                    text.setLength(0);
                }
            }
        } catch (Exception e) {
            // A failure partway through leaves the nodes built so far in the tree; a null xml also
            // ends up here.
            com.iflytek.pushclient.util.XpushLog.e("ConfigParser", "parse error", e);
        }
        if (cp.rootNode == null) {
            // With no element parsed, the root is an empty-named node, so getChildren on it
            // returns empty lists.
            cp.rootNode = new ConfigNode("");
        }
        return cp;
    }

    public ConfigNode getRootNode() {
        return rootNode;
    }
}
