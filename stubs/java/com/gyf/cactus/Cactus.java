// Stand-in for Cactus (com.gyf.cactus), the keep-alive library, which no registry serves. It keeps
// the settings MessageService gives it and starts nothing of its own (no foreground notification,
// one-pixel activity or background music).
package com.gyf.cactus;

import android.app.PendingIntent;
import android.content.Context;

public class Cactus {
    private static final Cactus INSTANCE = new Cactus();

    private String channelId;
    private String channelName;
    private String title;
    private String content;
    private PendingIntent pendingIntent;
    private int serviceId;
    private long musicInterval;
    private boolean onePixEnabled;
    private boolean backgroundMusicEnabled;
    private int smallIcon;
    private boolean hideNotification;
    private boolean hideNotificationAfterO;
    private Context registered;

    public static Cactus getInstance() {
        return INSTANCE;
    }

    public Cactus setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public Cactus setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public Cactus setTitle(String title) {
        this.title = title;
        return this;
    }

    public Cactus setContent(String content) {
        this.content = content;
        return this;
    }

    public Cactus setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        return this;
    }

    public Cactus setServiceId(int serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public Cactus setMusicInterval(long musicInterval) {
        this.musicInterval = musicInterval;
        return this;
    }

    public Cactus setOnePixEnabled(boolean onePixEnabled) {
        this.onePixEnabled = onePixEnabled;
        return this;
    }

    public Cactus setBackgroundMusicEnabled(boolean backgroundMusicEnabled) {
        this.backgroundMusicEnabled = backgroundMusicEnabled;
        return this;
    }

    public Cactus setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public Cactus hideNotification(boolean hide) {
        this.hideNotification = hide;
        return this;
    }

    public Cactus hideNotificationAfterO(boolean hide) {
        this.hideNotificationAfterO = hide;
        return this;
    }

    /**
     * Only keeps the context. The library starts its keep-alive service here, while this stub
     * starts nothing and never reads the settings above.
     */
    public void register(Context context) {
        registered = context;
    }
}
