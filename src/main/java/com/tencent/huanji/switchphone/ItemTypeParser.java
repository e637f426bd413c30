/*
 * buildPath and parseType are inverses: buildPath(32, "a.jpg") gives "32/a.jpg", and parseType of
 * that gives 32.
 */
package com.tencent.huanji.switchphone;

/**
 * A transferred file's filePath is its item type and its name: "32/IMG_0001.jpg".
 */
public class ItemTypeParser {
    public static String buildPath(int type, String name) {
        return type + "/" + name;
    }

    /** The type in filePath, -1 when there is none. */
    public static int parseType(String filePath) {
        int end = filePath == null ? -1 : filePath.indexOf('/');
        // Null input, no slash, or a slash at index 0 all yield -1; a non-numeric prefix such as
        // "x/a" also yields -1 through the catch.
        if (end <= 0) {
            return -1;
        }
        try {
            return Integer.parseInt(filePath.substring(0, end));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
