/*
 * Reads a skin description from an XML file or stream and fills two maps: named ThemeInfo styles
 * and named AnimInfo frame animations, plus the name and version from the first theme element. The
 * path overload opens a file and calls the stream overload, which does all the parsing. Each style
 * child element is matched by name to a declared ThemeInfo field through reflection, and its text
 * is converted by the field's type, with sizes going through Utils.getPxValue. A style can start
 * as a copy of an earlier style named in its parent attribute.
 */
package com.telmerex.imusic.skin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.imusic.utils.ViewUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ThemeXmlParser {
	public static ChangeQuickRedirect changeQuickRedirect;
	private String themeName;
	private String themeVersion;
	/**
	 * Both maps are null before any parse and after a document that fails to parse. A successful
	 * parse replaces them with new maps, so callers holding an old map keep the old contents.
	 */
	private Map<String, ThemeInfo> themes = null;
	private Map<String, AnimInfo> animations = null;
	/**
	 * Shared by all instances and filled once when the class loads, before any parse runs.
	 */
	private static List<String> themeFieldNames = new ArrayList<String>();
	
	/**
	 * Returns null until a document has parsed, and again after a later parse fails.
	 */
	public Map<String, ThemeInfo> getThemes() {
		return themes;
	}
	
	public Map<String, AnimInfo> getAnimations() {
		return animations;
	}
	
	/**
	 * Unlike the maps, the name and version are not cleared at the start of a parse, so a document
	 * without these attributes leaves the previous values in place.
	 */
	public String getThemeName(){
		return themeName;
	}
	
	public String getThemeVersion(){
		return themeVersion;
	}
	
	static {
		// getDeclaredFields includes private fields but not inherited ones, so the list holds only
		// the fields ThemeInfo itself declares.
		Field[] fields = ThemeInfo.class.getDeclaredFields();
		for(Field field:fields) {
			themeFieldNames.add(field.getName());
		}
	}
	
	/**
	 * Opens the file and hands it to the stream overload. An empty path or a missing file only
	 * logs and leaves earlier results untouched, and the opened stream is closed once parsing returns.
	 */
	public void parser(final Context context, String xmlPath) {
		// When an installed patch handles this call, the method returns here and none of the logic
		// below runs.
		if( PatchProxy.proxy(new Object[]{context,xmlPath}, this, changeQuickRedirect, false, 17647, new Class[]{Context.class,String.class}, Void.TYPE).isSupported){
			return;
		}
        if (TextUtils.isEmpty((CharSequence)xmlPath)) {
            Log.e("ThemeXmlParser", "The xml file path is null");
            return;
        }
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(xmlPath);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (inStream != null) {
            try {
                // The cast picks the InputStream overload instead of calling this method again.
                this.parser(context, (InputStream)inStream);
            }
            finally {
                try {
                    inStream.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
	
	/**
	 * Builds the maps in document order. The style loop can only reuse a parent that appears
	 * earlier in the document, because each parent is looked up in the map while it is still being
	 * filled.
	 */
	public void parser(final Context context, InputStream in) {
        NodeList styleNodes;
        Node styleNode;

        if( PatchProxy.proxy(new Object[]{context,in}, this, changeQuickRedirect, false, 17648, new Class[]{Context.class,InputStream.class}, Void.TYPE).isSupported){
            return;
        }

        // The maps are cleared first, so a parse that fails below leaves both getters returning
        // null rather than stale results.
        this.themes = null;
        this.animations = null;
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // Keep external entities out of the skin document
        try {
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        builderFactory.setExpandEntityReferences(false);
        Document dom = null;
        try {
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            dom = builder.parse(in);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Any parse error has already been printed and swallowed above, so a null document is the
        // only signal that parsing failed.
        if (dom == null) {
            Log.e("SkinManager", "can't parse the skin document");
            return;
        }
        Node theme = null;
        // getElementsByTagName searches the whole tree in document order, so only the first theme
        // element is read and any later ones are ignored.
        NodeList themeNodes = dom.getElementsByTagName("theme");
        if (themeNodes != null && themeNodes.getLength() > 0) {
            theme = themeNodes.item(0);
        }
        if (theme != null && theme.getAttributes() != null) {
            Node nameAttr = theme.getAttributes().getNamedItem("name");
            if (nameAttr != null) {
                this.themeName = nameAttr.getNodeValue();
            }
            if ((nameAttr = theme.getAttributes().getNamedItem("version")) != null) {
                this.themeVersion = nameAttr.getNodeValue();
            }
        }
        this.themes = new HashMap<String, ThemeInfo>();
        this.animations = new HashMap<String, AnimInfo>();
        styleNodes = dom.getElementsByTagName("style");
        ThemeInfo themeInfo = null;
        // Styles are handled in document order, so for example A, then B with parent="A", works,
        // but a parent that appears later is not found yet.
        for (int i = 0; i < styleNodes.getLength(); ++i) {
            styleNode = styleNodes.item(i);
            themeInfo = null;
            Node parentAttr = styleNode.getAttributes().getNamedItem("parent");
            String parentTag = null;
            // A parent value that is missing, empty or not yet known leaves themeInfo null, and
            // the style then starts from a fresh ThemeInfo without its parent field being set
            // here.
            if (parentAttr != null && parentAttr.getNodeValue() != null && parentAttr.getNodeValue().length() > 0) {
                parentTag = parentAttr.getNodeValue();
                if (parentTag != null && parentTag.length() > 0) {
                    ThemeInfo parentThemeInfo = this.themes.get(parentTag);
                    if (parentThemeInfo != null) {
                        // The clone keeps the parent's values, and the style's own child elements
                        // below then overwrite only the fields they name.
                        themeInfo = parentThemeInfo.clone();
                        themeInfo.parent = parentTag;
                    }
                }
            }
            if (themeInfo == null) {
                themeInfo = new ThemeInfo();
            }
            // The name is set after cloning, so a child gets its own key instead of the parent's.
            themeInfo.name = styleNode.getAttributes().getNamedItem("name").getNodeValue();
            NodeList childNodes = styleNode.getChildNodes();
            for (int j = 0; j < childNodes.getLength(); ++j) {
                String fieldValue;
                Node fieldNode = childNodes.item(j);
                // Whitespace and comment nodes between the field elements are not Elements and are
                // skipped.
                if ((fieldNode instanceof Element) == false) continue;
                String fieldName = fieldNode.getNodeName();
                // An empty element such as <textColor/> has no first child and gives null. Only
                // non-empty text is trimmed.
                fieldValue = fieldNode.getFirstChild() != null ? fieldNode.getFirstChild().getNodeValue() : null;
                if (!TextUtils.isEmpty((CharSequence)fieldValue)) {
                    fieldValue = fieldValue.trim();
                }
                try {
                    // A tag that matches no declared ThemeInfo field throws here, and that child
                    // is skipped after the stack trace is printed in the catch below.
                    Field field = ThemeInfo.class.getDeclaredField(fieldName);
                    String fieldType = field.getType().getName();
                    if ("textSize".equalsIgnoreCase(fieldName) && TextUtils.isDigitsOnly((CharSequence)fieldValue)) {
                        field.setFloat((Object)themeInfo, ViewUtil.dip2px(context, themeInfo.textSize));
                    }
                    // Float fields take dp, dip and px units through getPxValue, so "12dp" is
                    // scaled to pixels, "3px" gives 3.0 and an empty value gives 0.
                    if ("float".equals(fieldType)) {
                        field.setFloat((Object)themeInfo, Utils.getPxValue(context, fieldValue));
                        continue;
                    }
                    // Int fields use the same conversion and then drop the fraction by casting, so
                    // "2.7px" stores 2.
                    if ("int".equals(fieldType)) {
                        field.setInt((Object)themeInfo, (int)Utils.getPxValue(context, fieldValue));
                        continue;
                    }
                    // Long.decode accepts decimal, 0x or # hex, and leading-zero octal, so
                    // "#FF000000" stores 4278190080. Non-numeric text throws and leaves the field
                    // unchanged.
                    if ("long".equals(fieldType)) {
                        field.setLong((Object)themeInfo, Long.decode(fieldValue).longValue());
                        continue;
                    }
                    // Any other field type receives the raw string. A type that cannot hold a
                    // String throws, and the catch below skips the field.
                    field.set((Object)themeInfo, (Object)fieldValue);
                    continue;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A later style with the same name replaces the earlier entry.
            this.themes.put(themeInfo.name, themeInfo);
        }
        styleNodes = dom.getElementsByTagName("animation");
        for (int i = 0; i < styleNodes.getLength(); ++i) {
            Node animationNode = styleNodes.item(i);
            AnimInfo animInfo = new AnimInfo();
            animInfo.name = animationNode.getAttributes().getNamedItem("name").getNodeValue();
            animInfo.type = animationNode.getAttributes().getNamedItem("type").getNodeValue();
            NodeList childNodes = animationNode.getChildNodes();
            for (int j = 0; j < childNodes.getLength(); ++j) {
                Node fieldNode = childNodes.item(j);
                // Only frame children count, so text nodes and other tags inside an animation are
                // ignored.
                if (!"frame".equals(fieldNode.getNodeName())) continue;
                AnimInfo.Frame frame = new AnimInfo.Frame();
                // The duration must be a decimal integer. Any other text throws out of this
                // method, because this loop has no catch.
                frame.duration = Integer.valueOf(fieldNode.getAttributes().getNamedItem("duration").getNodeValue());
                frame.source = fieldNode.getAttributes().getNamedItem("source").getNodeValue();
                // The list is created lazily, so an animation with no frame children keeps frames
                // as null rather than an empty list.
                if (animInfo.frames == null) {
                    animInfo.frames = new ArrayList();
                }
                animInfo.frames.add(frame);
            }
            // As with styles, a repeated animation name replaces the earlier one.
            this.animations.put(animInfo.name, animInfo);
        }
    }
}
