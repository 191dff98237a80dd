/*
 * Keeps one process-wide copy of the user's color ring state: the color ring list, the ring box
 * list, the name, singer and type of the default entry, the play mode and the open flag.
 * getCorRingFromService sends a CmdCrList request at most once per 2000 ms. Its handler passes the
 * response back through getInstance to setMyCRing. setMyCRing first clears the current name,
 * singer and type, then calls the two list setters, which copy each entry field by field and
 * record the default. UI code reads the result through the getters.
 */
package com.telmerex.imusic.service;

import android.content.Context;

import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.crbt.CmdCrList;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.RingBox;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的彩铃
 *
 */
public class MyCRingManager {
    /**
     * Created lazily by getInstance. The network handler also calls getInstance instead of
     * capturing this, so every response lands in this one object.
     */
    private static MyCRingManager instance;
    /**
     * Robust hot-patch hook. When a patch is installed for a method, PatchProxy.proxy reports
     * isSupported and the patched code runs instead of the body below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //设置彩铃
    private List<ColorRing> myCRingList;
    /**
     * Follows the same lifecycle as myCRingList: null for a null response list, otherwise one
     * reused ArrayList that is cleared on each refresh.
     */
    private List<RingBox> myRingBoxList;
    private String currentCRingName;//设置的彩铃名称
    private String currentCRingSinger;
    /**
     * The refresh code writes 0 when no entry is default, 1 when a color ring is default, and 2
     * when a ring box is default.
     */
    private int currentCRingType;//设置的彩铃类型
    /**
     * Keeps its previous value when a response carries a null isOpen, because setCringOpen ignores
     * null.
     */
    private int cringOpen;//彩铃是否开通
    /**
     * Holds 1 until the first response overwrites it with the response's playmode.
     */
    private int playModel = 1;
    /**
     * Starts at 0, so the first getCorRingFromService call always passes the 2000 ms check.
     */
    private long lastRequestTime;//记录网络请求时间，2秒内防止重复请求

    public static MyCRingManager getInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17282, new Class[0], MyCRingManager.class);
        if (patchProxyResult.isSupported) {
            return (MyCRingManager) patchProxyResult.result;
        }
        if (instance == null) {
            instance = new MyCRingManager();
        }
        return instance;
    }


    /**
     * The name, singer and type are cleared before the lists are applied. Without that step, a
     * default from an earlier response would survive when the new lists have no default.
     * rsp.response must be non-null, because every line dereferences it.
     */
    public void setMyCRing(CmdCrList rsp) {
        if (!PatchProxy.proxy(new Object[]{rsp}, this, changeQuickRedirect, false, 17283, new Class[]{CmdCrList.class}, Void.TYPE).isSupported) {
            setCurrentCRingType(0);
            setCurrentCRingName(null);
            setCurrentCRingSinger(null);
            // The ring box list is set after the color ring list, so if both hold a default entry,
            // type 2 and the box name win. The singer is reset too and is set only by a default
            // color ring.
            setMyCRingList(rsp.response.colorRingList);
            setRingBoxList(rsp.response.ringBoxList);
            setPlayModel(rsp.response.playmode);
            setCringOpen(rsp.response.isOpen);
        }
    }

    /**
     * A null argument sets the field to null rather than an empty list. Each entry is copied into
     * a new RingBox. If several entries are flagged default, the last one in list order sets the
     * name. The singer is never touched here.
     */
    private void setRingBoxList(List<RingBox> ringBoxList) {
        if (PatchProxy.proxy(new Object[]{ringBoxList}, this, changeQuickRedirect, false, 17284, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (ringBoxList == null) {
            myRingBoxList = null;
            return;
        }
        if (myRingBoxList == null) {
            myRingBoxList = new ArrayList();
        }
        myRingBoxList.clear();
        for (RingBox temp : ringBoxList) {
            RingBox temp1 = new RingBox();
            temp1.canUse = temp.canUse;
            temp1.colorRingId = temp.colorRingId;
            // This is the same nested list object as in the response, not a copy.
            temp1.colorRingList = temp.colorRingList;
            temp1.isDefault = temp.isDefault;
            temp1.resId = temp.resId;
            temp1.resName = temp.resName;
            temp1.resType = temp.resType;
            temp1.resDesc = temp.resDesc;
            temp1.price = temp.price;
            temp1.validity = temp.validity;
            temp1.picture = temp.picture;
            temp1.visitCount = temp.visitCount;
            myRingBoxList.add(temp1);
            if (temp1.isDefault) {
                setCurrentCRingType(2);
                setCurrentCRingName(temp1.resName);
            }
        }
    }

    /**
     * 设置彩铃列表
     */
    public void setMyCRingList(List<ColorRing> crList) {
        // Builds new ColorRing objects from the response entries, so the list never holds the
        // response's own entries. Each default entry sets type 1, the name and the singer, and the
        // last default in order wins. Example: if entries 0 and 3 are both default, entry 3's name
        // and singer remain.
        if (PatchProxy.proxy(new Object[]{crList}, this, changeQuickRedirect, false, 17285, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (crList == null) {
            myCRingList = null;
            return;
        }
        if (myCRingList == null) {
            myCRingList = new ArrayList();
        }
        myCRingList.clear();
        for (ColorRing temp : crList) {
            ColorRing cring = new ColorRing();
            cring.canUse = temp.canUse;
            cring.colorRingId = temp.colorRingId;
            cring.isDefault = temp.isDefault;
            cring.resId = temp.resId;
            cring.resName = temp.resName;
            cring.resType = temp.resType;
            cring.resDesc = temp.resDesc;
            cring.price = temp.price;
            cring.singer = temp.singer;
            cring.validity = temp.validity;
            cring.canDefault = temp.canDefault;
            cring.canOrder = temp.canOrder;
            cring.canPlay = temp.canPlay;
            cring.canPresent = temp.canPresent;
            myCRingList.add(cring);
            if (cring.isDefault) {
                setCurrentCRingType(1);
                setCurrentCRingName(cring.resName);
                setCurrentCRingSinger(cring.singer);
            }
        }
    }

    /**
     * 获取我的彩铃列表
     */
    public List<ColorRing> getMyCRingList() {
        // Returns the live internal list, or null. Callers see later refreshes and deleteNotifies
        // removals in it.
        return myCRingList;
    }

    public List<RingBox> getMyRingBoxList() {
        return myRingBoxList;
    }

    public void setCurrentCRingName(String name) {
        currentCRingName = name;
    }

    /**
     * 获取当前设置的彩铃
     */
    public String getCurrentCRingName() {
        return currentCRingName;
    }

    public void setCurrentCRingSinger(String currentCRingSinger) {
        this.currentCRingSinger = currentCRingSinger;
    }

    public String getCurrentCRingSinger() {
        return this.currentCRingSinger;
    }

    public void setCurrentCRingType(int type) {
        currentCRingType = type;
    }

    /**
     * 获取当前设置的彩铃类型
     */
    public int getCurrentCRingType() {
        return currentCRingType;
    }

    /**
     * 设置彩铃是否开通
     */
    public void setCringOpen(Integer cringOpen) {
        // Unboxes only a non-null value. A null leaves cringOpen unchanged.
        if (!PatchProxy.proxy(new Object[]{cringOpen}, this, changeQuickRedirect, false, 17286, new Class[]{Integer.class}, Void.TYPE).isSupported && cringOpen != null) {
            this.cringOpen = cringOpen.intValue();
        }
    }

    public int getCringOpen() {
        return this.cringOpen;
    }

    /**
     * 从彩铃列表中去除一个彩铃
     */
    public List<ColorRing> deleteNotifies(ColorRing cring) {
        // remove() compares entries with ColorRing.equals. The list holds copies made by
        // setMyCRingList, so a match needs either an object taken from this list or an equals that
        // compares fields. The same list instance is returned after the removal.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{cring}, this, changeQuickRedirect, false, 17287, new Class[]{ColorRing.class}, List.class);
        if (patchProxyResult.isSupported) {
            return (List) patchProxyResult.result;
        }
        if (cring != null) {
            myCRingList.remove(cring);
        }
        return this.myCRingList;
    }

    public void setPlayModel(int playModel) {
        this.playModel = playModel;
    }

    public int getPlayModel() {
        return this.playModel;
    }

    public void getCorRingFromService(Context context) {
        // The timestamp is stored before the request is sent, so even a request that fails blocks
        // new ones for 2 s. Example: a request at t=10000 ms causes a call at 11500 to be skipped
        // (1500 < 2000), while a call at 12000 goes through.
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 17288, new Class[]{Context.class}, Void.TYPE).isSupported && System.currentTimeMillis() - this.lastRequestTime >= 2000) {
            this.lastRequestTime = System.currentTimeMillis();
            CmdCrList cmd = new CmdCrList();
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.telmerex.net.handler.NetworkHandler
                public void networkError(Object reqContent, String resultCode, String errorMsg) {
                    // The default toast text is replaced by the response's resInfo when the failed
                    // request is a CmdCrList whose response carries one.
                    String errmsg = "彩铃请求错误!";
                    if (!PatchProxy.proxy(new Object[]{reqContent, resultCode, errorMsg}, this, changeQuickRedirect, false, 17290, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        if (reqContent != null && (reqContent instanceof CmdCrList) && ((CmdCrList) reqContent).response.resInfo != null) {
                            errmsg = ((CmdCrList) reqContent).response.resInfo;
                        }
                        AppUtils.showToast(this.context, errmsg);
                    }
                }

                @Override // com.telmerex.net.handler.NetworkHandler
                public void networkEnd(Object reqContent) {
                    // Only a CmdCrList result is applied. Any other or null reqContent leaves the
                    // stored state as it was.
                    if (!PatchProxy.proxy(new Object[]{reqContent}, this, changeQuickRedirect, false, 17289, new Class[]{Object.class}, Void.TYPE).isSupported && reqContent != null && (reqContent instanceof CmdCrList)) {
                        MyCRingManager.getInstance().setMyCRing((CmdCrList) reqContent);
                    }
                }
            });
        }
    }
}
