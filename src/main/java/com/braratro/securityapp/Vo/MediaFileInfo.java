/*
 * Bean for one listed file with its name, path, type and selection flag. The flag's accessors are
 * named getIsChecked and setChecked, so code that binds to it must use those names.
 */
package com.braratro.securityapp.Vo;

/**
 * One file listed by WipeDataCategoryListActivity; checked marks it for deletion.
 */
public class MediaFileInfo {
    private String fileName;
    private String filePath;
    private String fileType;
    private boolean isChecked;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
