/*
 * Request body for updateAvatar carrying one avatar string.
 */
package com.obvolio.honghu.client.https.body;

public class UpdateAvatarBody {

    private String avatar;

    public UpdateAvatarBody(String avatar) {
        this.avatar = avatar;
    }
}
