package com.telmerex.imusic.controller.vip.unicom.until;

public class UnicomFlowFreeNetworkManager {
}
