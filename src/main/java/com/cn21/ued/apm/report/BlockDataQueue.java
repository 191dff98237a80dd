/*
 * Turns one UI block measurement into an ActionEventItem and appends it to
 * GlobalState.pendingActionQueue under that queue's lock. Nothing is queued when
 * GlobalState.userIdentity is empty, or when blockEndTime exceeds 30000 or blockStartTime exceeds
 * 15000. Optional strings are cleaned through CommonUtils.cleanOrDefault and set only when they
 * are non-empty afterwards.
 */
package com.cn21.ued.apm.report;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.traffic.ActionEvent;
import com.cn21.ued.apm.sim.SimInfoCollector;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtil2;

/**
 * 事件BlockData存储队列
 */
public class BlockDataQueue {

    private static String TAG = "uxSDK";

    /**
     * 插入BlockData对象
     */
    public static void enqueueBlockData(long begin, int errorCode,
			String errorMsg, String location, long blockEndTime,
			long blockStartTime, long endTime, long startTime, int block_type,
			String mem_info, String open_node) {
		if (CommonUtils.isEmptyString(GlobalState.userIdentity)) {
			LogUtil2.Logger.info(TAG, "------> session为空，BlockData 加入队列失效 ！");
		} else if (blockEndTime <= 30000 && blockStartTime <= 15000) {
			ActionEvent.ActionEventItem.Builder event = ActionEvent.ActionEventItem
					.newBuilder();

			if (GlobalState.networkStatus > 0) {
				event.setNetworkStatus(GlobalState.networkStatus);
			}
			event.setErrorCode(errorCode);
			// The long is turned into an int through its decimal text. The range check above caps
			// it at 15000 from above, so 12000 becomes 12000.
			event.setBlockStartTime(Integer.parseInt(String
					.valueOf(blockStartTime)));
			event.setBlockType(block_type);
			event.setBlockEndTime(Integer.parseInt(String.valueOf(blockEndTime)));

			if (begin > 0) {
				event.setOccurTime(CommonUtils.toServerTime(begin));
			}
			// 事件动作持续时间
			if ((startTime - endTime) > 0) {
				if (endTime > 0) {
					event.setActionStartTime(CommonUtils
							.toServerTime(endTime));
				}
				if (startTime > 0) {
					event.setActionEndTime(CommonUtils
							.toServerTime(startTime));
				}
			}

			// Double.valueOf throws on null or non-numeric text, and nothing here catches it, so
			// it propagates to the caller.
			event.setLocation(Double.valueOf(location));

			if (!CommonUtils.isEmptyString(mem_info)) {
				mem_info = CommonUtils.cleanOrDefault(mem_info, "");
				event.setMemInfo(mem_info);
			}

			if (!CommonUtils.isEmptyString(mem_info)) {
				event.setMemInfo(mem_info);
			}

			if (!CommonUtils.isEmptyString(open_node)) {
				// 长度超过30000则截断
				if (open_node.length() > 30000) {
					open_node = open_node.substring(0, 30000);
				}
				open_node = CommonUtils.cleanOrDefault(open_node,
						"");
			}
			if (!CommonUtils.isEmptyString(open_node)) {
				event.setOpenNode(open_node);
			}

			if (!CommonUtils.isEmptyString(GlobalState.userIdentity)) {
				event.setUserIdentity(GlobalState.userIdentity);
			}

			if (!CommonUtils.isEmptyString(errorMsg)) {
				errorMsg = CommonUtils.cleanOrDefault(errorMsg,
						"");
			}
			if (!CommonUtils.isEmptyString(errorMsg)) {
				event.setErrorMsg(errorMsg);
			}

			// 当前网络状态
			if (!CommonUtils.isEmptyString(GlobalState.currentNetwork)) {
				event.setCurrentNetwork(SimInfoCollector.getInstance()
						.mergeNetworkType(GlobalState.currentNetwork));
			}

			if (!CommonUtils.isEmptyString(GlobalState.lastNetwork)) {
				event.setLastNetwork(GlobalState.lastNetwork);
			}
			// Held while adding so the add and the size logged with it refer to the same queue
			// state.
			synchronized (GlobalState.pendingActionQueue) {
					GlobalState.pendingActionQueue
							.add(event.buildChecked());
					LogUtil2.Logger
							.info(TAG,
									"------> Queue 插入一条 block:"
											+ GlobalState.pendingActionQueue.size());
			}
		}
	}

}
