/*
 * Describes a stored user image: its record and owner ids, directory, file path and name, file
 * length and two URL parts. Instances come from a UserImage model, from eight raw values, from
 * Gson JSON using the annotated keys, or from a Parcel. urlPrefix and imageUrl are kept as given;
 * nothing here joins them or checks the path. writeToParcel and the Parcel constructor move the
 * eight values in one order, with the three longs written by writeLong.
 */
package com.norvevio.rik4u.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvevio.rik4u.model.UserImage;
import com.google.gson.annotations.SerializedName;

public class UserImageReq implements Parcelable {

    /**
     * Gson maps the record id under "id" and the owner under "userId".
     */
    @SerializedName("id")
    private long id;

    @SerializedName("userId")
    private long userId;

    @SerializedName("userDirectory")
    private String userDirectory;

    @SerializedName("filePath")
    private String filePath;

    @SerializedName("fileName")
    private String fileName;

    @SerializedName("fileLength")
    private long fileLength;

    @SerializedName("urlPrefix")
    private String urlPrefix;

    @SerializedName("imageUrl")
    private String imageUrl;

    public UserImageReq() {
    }

    /**
     * Arguments are stored in the order declared. Swapping two string arguments still compiles and
     * silently mislabels them.
     */
    public UserImageReq(long id, long userId, String userDirectory, String filePath, String fileName, long fileLength, String urlPrefix, String imageUrl) {
        this.id = id;
        this.userId = userId;
        this.userDirectory = userDirectory;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileLength = fileLength;
        this.urlPrefix = urlPrefix;
        this.imageUrl = imageUrl;
    }

    /**
     * A null userImage throws NullPointerException at the first getter. All eight values are
     * copied without change.
     */
    public UserImageReq(UserImage userImage) {
        this.id = userImage.getUserImageId();
        this.userId = userImage.getUserId();
        this.userDirectory = userImage.getUserDirectory();
        this.filePath = userImage.getFilePath();
        this.fileName = userImage.getFileName();
        this.fileLength = userImage.getFileLength();
        this.urlPrefix = userImage.getUrlPrefix();
        this.imageUrl = userImage.getImageUrl();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserDirectory() {
        return userDirectory;
    }

    public void setUserDirectory(String userDirectory) {
        this.userDirectory = userDirectory;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The order is long, long, three strings, long, two strings, matching writeToParcel. Reading
     * fileLength as an int would shift the two URL strings.
     */
    protected UserImageReq(Parcel in) {
        id = in.readLong();
        userId = in.readLong();
        userDirectory = in.readString();
        filePath = in.readString();
        fileName = in.readString();
        fileLength = in.readLong();
        urlPrefix = in.readString();
        imageUrl = in.readString();
    }

    public static final Creator<UserImageReq> CREATOR = new Creator<UserImageReq>() {
        @Override
        public UserImageReq createFromParcel(Parcel in) {
            return new UserImageReq(in);
        }

        @Override
        public UserImageReq[] newArray(int size) {
            return new UserImageReq[size];
        }
    };

    /**
     * Returns 0, as no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be added here and in the Parcel constructor at the same position, or the
     * two sides disagree.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(userId);
        dest.writeString(userDirectory);
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeLong(fileLength);
        dest.writeString(urlPrefix);
        dest.writeString(imageUrl);
    }
}
