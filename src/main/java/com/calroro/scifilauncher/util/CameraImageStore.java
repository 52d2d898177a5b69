package com.calroro.scifilauncher.util;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the camera pictures that AppUtils.getCameraImages found at start-up, so the file
 * browser's Camera entry lists them without asking the media store again.
 */
public class CameraImageStore {
    private static final CameraImageStore INSTANCE = new CameraImageStore();
    /**
     * Starts empty, so the Camera entry lists nothing until a list is stored; the setter keeps the
     * caller's list itself rather than a copy.
     */
    private ArrayList<File> cameraImagesList = new ArrayList<>();

    private CameraImageStore() {
    }

    public static CameraImageStore getInstance() {
        return INSTANCE;
    }

    public ArrayList<File> getCameraImagesList() {
        return cameraImagesList;
    }

    public void setCameraImagesList(ArrayList<File> cameraImagesList) {
        this.cameraImagesList = cameraImagesList;
    }
}
