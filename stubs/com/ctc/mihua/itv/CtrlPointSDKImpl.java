// Stand-in for the multi-screen SDK (com.ctc.mihua.itv): the implementation class, the same box.
package com.ctc.mihua.itv;

public class CtrlPointSDKImpl extends CtrlPointSDK {
}
