package com.cn21.sdk.ecloud.netapi.analysis;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a cloud API answer (XML). An answer whose root is <error> (with <code> and <message>)
 * fills _error; any other root goes to the subclass's parse.
 */
public abstract class Analysis {
    public static class Error {
        public String _code;
        public String _message;
    }

    public Error _error;

    public static void parser(Analysis analysis, InputStream in) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            Element root = doc.getDocumentElement();
            if ("error".equals(root.getTagName())) {
                analysis._error = new Error();
                analysis._error._code = text(root, "code");
                analysis._error._message = text(root, "message");
            } else {
                analysis.parse(root);
            }
        } catch (Exception e) {
            analysis._error = new Error();
            analysis._error._code = "InternalError";
            analysis._error._message = "unreadable answer: " + e.getMessage();
        }
    }

    public boolean succeeded() {
        return _error == null;
    }

    protected abstract void parse(Element root) throws Exception;

    /** The direct children of e named name. */
    protected static List<Element> children(Element e, String name) {
        List<Element> out = new ArrayList<Element>();
        if (e == null) {
            return out;
        }
        NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                out.add((Element) n);
            }
        }
        return out;
    }

    protected static Element child(Element e, String name) {
        List<Element> l = children(e, name);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The text of the child named name, or null. */
    protected static String text(Element e, String name) {
        Element c = child(e, name);
        return c == null ? null : c.getTextContent().trim();
    }

    protected static long longOf(Element e, String name) {
        String t = text(e, name);
        try {
            return t == null || t.length() == 0 ? 0 : Long.parseLong(t);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    protected static int intOf(Element e, String name) {
        return (int) longOf(e, name);
    }
}
