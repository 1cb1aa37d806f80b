/*
 * LitePal row holding the file details of one chat message. LitePalSupport supplies its save and
 * query calls, and the row is tied to its message only by the msgId value stored in it.
 */
package com.obvolio.honghu.client.db;


import org.litepal.crud.LitePalSupport;

/**
 * File part of the DBV2ChatLog row msgId: fileType 1 picture, 2 video, 3 voice, 4 other.
 */
public class DBV2ChatFile extends LitePalSupport {
    /**
     * Set but never read in this class; it is the only link back to the owning message row.
     */
    private long msgId;
    private String fileName;
    /**
     * Kept as text rather than as a number.
     */
    private String fileSize;
    private int fileType;
    private String uri;
    private int fileStatus;
    private String localUrl;

    public void setMsgId(long msgId) {
        this.msgId = msgId;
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

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
