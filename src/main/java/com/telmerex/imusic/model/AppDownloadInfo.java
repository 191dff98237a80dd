/*
 * Holds one app download record as a row of the appdownload_info table, with public fields that
 * callers read and write directly, plus state constants. equals and hashCode both use only resID
 * and version, so equal records hash alike and work as keys in hash sets and maps. equals and
 * toString first ask PatchProxy and return a patch's result when one is supported; otherwise the
 * body below runs.
 */
package com.telmerex.imusic.model;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

@Table(name = "appdownload_info")
public class AppDownloadInfo {
    /**
     * state is a plain int, and nothing in this class limits it to these four values.
     */
    public static final int STATE_START = 1;//下载中
    public static final int STATE_PAUSE = 2;//已暂停
    public static final int STATE_END = 3;//下载完成
    public static final int STATE_ERROR = 4;//下载失败
    public static ChangeQuickRedirect changeQuickRedirect;

    @Column
    public String appUrl;//APP下载地址
    @Column
    public String name;//APP名称
    @Column
    public String version;//版本号
    @Column
    public String savePath;//保存地址
    @Column
    public int fileSize;//APP大小
    public long downCount;//下载数量
    @Column
    public int percent;//百分比
    @Column
    public int state;//状态
    /**
     * fileSize is an int, so it holds at most 2147483647, while downloadSize is a long.
     */
    @Column
    public long downloadSize;//已下载的大小
    @Column
    public long resID;//APPID
    @Column
    public String logo;//APP图标
    @Column
    public String appEntry;//入口
    @Column
    public String updateTime;//上传时间
    @Column
    public String appPackage;//包名
    @Column
    public int resType;//资源类型
    @Column(autoincrement = true)
    public int id;//自增的id
    @Column
    public String resJson;//记录一些APP的额外信息，自定义

    @Override
    public boolean equals(Object object) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 15995, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (object instanceof AppDownloadInfo) {
            // Two records match on resID plus version, not id. A null version matches only a null
            // version.
            AppDownloadInfo other = (AppDownloadInfo) object;
            return other.resID == this.resID && (other.version == null ? this.version == null : other.version.equals(this.version));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit resID into an int by XORing its high and low halves. For example, resID
        // 5 gives 5, so a null version yields 31*5 = 155.
        int hash = (int) (this.resID ^ (this.resID >>> 32));
        return 31 * hash + (this.version == null ? 0 : this.version.hashCode());
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15996, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Prints only some fields and labels name as applicationName. logo, appEntry, updateTime,
        // appPackage, resType, id and resJson are left out.
        return "AppDownloadInfo [appUrl=" + this.appUrl + ", applicationName=" + this.name + ", version="
                + this.version + ", savePath=" + this.savePath + ", fileSize=" + this.fileSize + ", downCount="
                + this.downCount + ", percent=" + this.percent + ", state=" + this.state + ", downloadSize="
                + this.downloadSize + ", resID=" + this.resID + "]";
    }

}
