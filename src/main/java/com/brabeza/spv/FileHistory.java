package com.brabeza.spv;

import java.util.LinkedList;

/**
 * The files opened lately, newest first, for the recent files menu.
 */
public class FileHistory {
    private static final int MAX_FILES = 8;
    private static LinkedList<String> files = new LinkedList<>();

    public static void add(String path) {
        if (path == null) {
            return;
        }
        files.remove(path);
        files.addFirst(path);
        while (files.size() > MAX_FILES) {
            files.removeLast();
        }
    }

    public static LinkedList<String> getFiles() {
        return files;
    }
}
