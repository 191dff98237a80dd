package com.actions.ibluz.ota.updater;

import com.actions.ibluz.ota.data.xml.XmlPartConfig;
import com.actions.ibluz.ota.data.xml.XmlPartSub;
import com.actions.ibluz.ota.data.xml.XmlRoot;

import org.simpleframework.xml.core.Persister;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ota.util.FileNameUtils;

/**
 * The partitions an update may write: per part id its maximum size and, for a file part, the
 * names of the files it holds. Read from the firmware's XML (a "firmwareupdate" root of "part"
 * elements) or given as a list.
 */
public class UpdatePartConfig {
    private final List<XmlPartConfig> parts;

    public UpdatePartConfig(InputStream xml) throws Exception {
        this(new Persister().read(XmlRoot.class, xml).getXmlPartConfigs());
    }

    public UpdatePartConfig(List<XmlPartConfig> parts) throws Exception {
        if (parts == null || parts.isEmpty()) {
            throw new IllegalArgumentException("no parts configured");
        }
        Set<Integer> ids = new HashSet<>();
        for (XmlPartConfig part : parts) {
            if (part.getXmlPartParam() == null || !ids.add(part.getId())) {
                throw new IllegalArgumentException("part " + part.getId() + " has no param or is configured twice");
            }
        }
        this.parts = parts;
    }

    private XmlPartConfig find(int partId) {
        for (XmlPartConfig part : parts) {
            if (part.getId() == partId) {
                return part;
            }
        }
        return null;
    }

    /** 0 for a part that is not configured. */
    public int getPartMaxSize(int partId) {
        XmlPartConfig part = find(partId);
        return part == null ? 0 : part.getXmlPartParam().getSize();
    }

    /** A file part is a configured part that names its files. */
    public boolean isValidFilePartId(int partId) {
        return !getPartFileNames(partId).isEmpty();
    }

    public boolean isValidFilePartSize(int partId, int size) {
        return size >= 0 && size <= getPartMaxSize(partId);
    }

    /** The file must be of a type (extension) one of the part's files has. */
    public boolean isValidFilePartFileName(int partId, String fileName) {
        for (String name : getPartFileNames(partId)) {
            if (FileNameUtils.getExtension(name).equalsIgnoreCase(FileNameUtils.getExtension(fileName))) {
                return true;
            }
        }
        return false;
    }

    public List<String> getPartFileNames(int partId) {
        List<String> names = new ArrayList<>();
        XmlPartConfig part = find(partId);
        if (part != null && part.getXmlPartSubs() != null) {
            for (XmlPartSub sub : part.getXmlPartSubs()) {
                names.add(sub.getName());
            }
        }
        return names;
    }
}
