/*
 * Plain stand-in for the camera's native SDK (com.p2p.cloudclientsdk), a device SDK that is not rebuilt:
 * Init answers 1 (started) when the folder it is given can be used, else 0.
 */
package com.p2p.cloudclientsdk;

import java.io.File;

public class CloudEyeAPI {

    public static int Init(int maxChannels, String path) {
        File dir = new File(path);
        dir.mkdirs();
        return dir.isDirectory() && dir.canWrite() ? 1 : 0;
    }
}
