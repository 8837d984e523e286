/*
 * Plain stand-in for the camera SDK's video recorder (com.p2p.cloudclientsdk), not rebuilt:
 * Init answers 0 (started) when it has a root and the folder it is given can be used, else -1.
 */
package com.p2p.cloudclientsdk;

import java.io.File;

public class VideoRecordAPI {

    public static int Init(String root, String path) {
        File dir = new File(path);
        dir.mkdirs();
        return root != null && dir.isDirectory() && dir.canWrite() ? 0 : -1;
    }
}
