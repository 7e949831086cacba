/*
 * Serializable message describing a file to transfer: its name, sender-relative path, a save-mode
 * code read by AcceptFile, and a host and port.
 */
package cif.baseutil.netengine.datatype;

import java.io.Serializable;

public class FileMsg implements Serializable {
  private String fileName;//文件名
  private String strIp; //ip
  private int port;//端口
/**
 * Path relative to the sender's installation folder; AcceptFile rebuilds its folders under the
 * temp folder.
 */
private String filePath;
private String filePathType;//0 代表生成temp文件夹 1代表选择存孤地址
public String getFilePath() {
    return filePath;
}

public void setFilePath(String filePath) {
    this.filePath = filePath;
}

  public void setTransIpandPort(String strIp,int port){
        this.strIp = strIp;
        this.port = port;
  }

  public String getTransIp(){
      return strIp;
  }
  public int getTransPort(){
      return port;
  }
    public String getFilePathType() {
    return filePathType;
}

public void setFilePathType(String filePathType) {
    this.filePathType = filePathType;
}
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


}
