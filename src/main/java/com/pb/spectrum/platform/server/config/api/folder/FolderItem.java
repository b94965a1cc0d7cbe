package com.pb.spectrum.platform.server.config.api.folder;

/**
 * Something a folder holds that is not itself a folder.
 */
public class FolderItem extends Folder {
}
