/*
 * Gson-mapped holder for one long value, serialized under the JSON key mobile_no and accessed
 * through getTitle and setTitle.
 */
package com.welroza.clip_user_app.Login.Data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyNumberData {

    @SerializedName("mobile_no")
    @Expose
    private long mobile_no;

    public long getTitle() {
          return mobile_no;
    }

    public void setTitle(long  mobile_no) {
        this.mobile_no = mobile_no;
    }
}
