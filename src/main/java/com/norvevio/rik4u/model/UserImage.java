/*
 * Mutable holder for one stored profile image: its ids, the owning userId, the file's directory,
 * path, name and length, and a URL prefix and an image URL. It is filled by setters or from a
 * UserImageReq, with no checks on any value.
 */
package com.norvevio.rik4u.model;

import com.norvevio.rik4u.model.request.UserImageReq;

/**
 * A user's stored profile image. id is the local row id and userImageId the image's own id.
 */
public class UserImage {

    /**
     * 0 on a new object; setId is the only way to change it.
     */
    long id;
    /**
     * Every id here is long, while User keeps its userID as an int.
     */
    long userImageId;
    long userId;
    String userDirectory;
    String filePath;
    String fileName;
    /**
     * A long, so lengths beyond the int range fit; this class states no unit.
     */
    long fileLength;
    /**
     * urlPrefix and imageUrl are stored separately; nothing here joins them or checks that
     * imageUrl starts with the prefix.
     */
    String urlPrefix;
    String imageUrl;

    /**
     * Leaves the ids and the length 0 and every String null.
     */
    public UserImage() {
    }

    /**
     * The request's getId() goes to userImageId, not to the local id.
     */
    public UserImage(UserImageReq req) {
        this.userImageId = req.getId();
        this.userId = req.getUserId();
        this.userDirectory = req.getUserDirectory();
        this.filePath = req.getFilePath();
        this.fileName = req.getFileName();
        this.fileLength = req.getFileLength();
        this.urlPrefix = req.getUrlPrefix();
        this.imageUrl = req.getImageUrl();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserImageId() {
        return userImageId;
    }

    public void setUserImageId(long userImageId) {
        this.userImageId = userImageId;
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
}
