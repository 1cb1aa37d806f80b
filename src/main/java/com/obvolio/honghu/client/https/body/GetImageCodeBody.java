/*
 * Request body for getImageCode carrying only a phone string.
 */
package com.obvolio.honghu.client.https.body;

public class GetImageCodeBody {

    private String phone;

    public GetImageCodeBody(String phone) {
        this.phone = phone;
    }
}
