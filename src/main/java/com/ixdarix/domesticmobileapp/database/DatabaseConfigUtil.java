/*
 * Standalone program that regenerates the ORMLite table configuration at
 * src/main/res/raw/ormlite_config.txt under the working directory, so it must be run from the
 * module root.
 */
package com.ixdarix.domesticmobileapp.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    public static void main(String[] args) throws Exception {
        String configFile = System.getProperty("user.dir") + "/src/main/res/raw/ormlite_config.txt";

        File file = new File(configFile);
        if (file.exists()) {
            // delete the old config file before writing a new one
            file.delete();
            file = new File(configFile);
        }
        writeConfigFile(file);
    }
}
