package com.talbero.framework.util.io;

/**
 * The kinds of files the application writes, with their file name extensions.
 */
public enum FileTypeEnum {
    XML("xml");

    FileTypeEnum(String inExtension) {
        _extension = inExtension;
    }

    /**
     * @return the file name extension, without the dot
     */
    public String getExtension() {
        return _extension;
    }

    private final String _extension;
}
