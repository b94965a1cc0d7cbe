package com.pb.spectrum.platform.server.config.rest.managers.folder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads folder paths as they travel in one URL segment: names joined by "/".
 */
public class FolderConfigurationUtils {
    private static final String SEPARATOR = "/";

    /**
     * @return the names along the path; slashes at either end are ignored
     * @throws IllegalArgumentException when a name is empty
     */
    public List<String> parseFolderPath(String folderPath) {
        String path = StringUtils.strip(folderPath, SEPARATOR);
        List<String> names = new ArrayList<>();
        for (String name : path.split(SEPARATOR, -1)) {
            if (name.isEmpty()) {
                throw new IllegalArgumentException("Folder path " + folderPath + " holds an empty folder name.");
            }
            names.add(name);
        }
        return names;
    }

    public boolean isRootFolderPath(String folderPath) {
        return SEPARATOR.equals(folderPath);
    }
}
