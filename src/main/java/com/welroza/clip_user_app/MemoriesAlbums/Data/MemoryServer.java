/*
 * A plain data holder for a remote memory with four string fields and their accessors. The server
 * adapter reads BigSize for display and for the viewer's URL list, and reads the thumbnail only
 * for logging.
 */
package com.welroza.clip_user_app.MemoriesAlbums.Data;

public class MemoryServer {
    /**
     * The fields have package access, so classes in this package can read them without the
     * getters.
     */
    String thumbnail,BigSize,image_id,Absolutepath;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getBigSize() {
        return BigSize;
    }

    public void setBigSize(String bigSize) {
        BigSize = bigSize;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getAbsolutepath() {
        return Absolutepath;
    }

    public void setAbsolutepath(String absolutepath) {
        Absolutepath = absolutepath;
    }
}
