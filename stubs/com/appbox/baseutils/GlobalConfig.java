// Replacement of the maker's global settings holder: the channel id comes from the system property appbox.channel.
package com.appbox.baseutils;

public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getChannelId() {
        return System.getProperty("appbox.channel", "local");
    }
}
