/*
 * Mutable holder for one captured picture or video, filled through setters and read back through
 * getters. It has no constructor, logic or checks, so each field keeps its Java default of 0 or
 * null until it is set.
 */
package com.obvolio.honghu.client.bean.event;

/**
 * Picture or video taken in ChatPhotoVideoActivity: fileType 1 picture, 2 video.
 */
public class ChatVideoEvent {
    /**
     * Stored unchecked: only 1 and 2 have a meaning, and any other int passes through as it is.
     */
    private int fileType;
    private String fileUrl;
    private String filePath;
    private String fileName;
    private String fileSize;
    private long fileDuration;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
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

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileDuration() {
        return fileDuration;
    }

    public void setFileDuration(long fileDuration) {
        this.fileDuration = fileDuration;
    }
}
