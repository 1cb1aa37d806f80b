package com.obvolio.honghu.client.tcp;

/**
 * File part of a chat message: fileType 1 picture, 2 video, 3 voice, 4 other; fileSize is the byte
 * count as text, for voice the length in seconds.
 */
public class FileInfo {
    private int fileType;
    private String fileName;
    private String fileSize;
    private String uri;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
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

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
