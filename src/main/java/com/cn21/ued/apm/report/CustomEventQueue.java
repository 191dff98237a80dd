/*
 * Builds one EventProto.EventRecord for a custom event and appends it to
 * GlobalState.pendingClickQueue under that queue's lock. Nothing is queued when
 * GlobalState.userIdentity is empty. The two tag maps are serialized with CommonUtils.toJson, then
 * cleaned, and set only if the result is non-empty. lpe_lastmodify_time and lpe_medias_size become
 * the start and end times.
 */
package com.cn21.ued.apm.report;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.traffic.EventProto;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtil2;

import java.util.Map;

public class CustomEventQueue {

	/**
	 * 插入自定义事件
	 */
	public static void enqueueCustomEvent(String eventId,
			Map<String, String> eventIdTags,
			Map<String, Double> eventSumTags,
			Long lpe_lastmodify_time,
			Long lpe_medias_size, int type) {
		if (CommonUtils.isEmptyString(GlobalState.userIdentity)) {
			LogUtil2.Logger.info("uxSDK",
					"------> session为空，CustomEventData 加入队列失效 ！");
		} else {
			EventProto.EventRecord.Builder event = EventProto.EventRecord.newBuilder();

			event.setType(type);

			// 起始时间和结束时间
			if ((lpe_medias_size - lpe_lastmodify_time) >= 0) {
				if (lpe_lastmodify_time > 0) {
					event.setStartTime(CommonUtils.toServerTime(lpe_lastmodify_time));
				}
				if (lpe_medias_size > 0) {
					event.setEndTime(CommonUtils.toServerTime(lpe_medias_size));
				}
			}

			// 设备所属用户标识（UserID）
			if (!CommonUtils.isEmptyString(GlobalState.userIdentity)) {
				// The user identity is stored in the extraInfo field.
				event.setExtraInfo(GlobalState.userIdentity);
			}

			// 用户自定义的事件Key
			if (!CommonUtils.isEmptyString(eventId)) {
				event.setEventId(eventId);
			}

			// 用户自定义的字符串Segmentation
			String paraList = CommonUtils.toJson(eventIdTags);
			if (!CommonUtils.isEmptyString(paraList)) {
				paraList = CommonUtils.cleanOrDefault(paraList, "");
			}
			if (!CommonUtils.isEmptyString(paraList)) {
				event.setParaList(paraList);
			}

			// 用户自定义的数字Segmentation
			String dparaList = CommonUtils.toJson(eventSumTags);
			if (!CommonUtils.isEmptyString(dparaList)) {
				dparaList = CommonUtils.cleanOrDefault(dparaList, "");
			}
			if (!CommonUtils.isEmptyString(dparaList)) {
				event.setDparaList(dparaList);
			}

			// 前一网络状态
			if (!CommonUtils.isEmptyString(GlobalState.lastNetwork)) {
				// The previous network value is stored in the userId field.
				event.setUserId(GlobalState.lastNetwork);
			}

			synchronized (GlobalState.pendingClickQueue) {
				// 插入队列尾部
				GlobalState.pendingClickQueue
						.add(event.build());

				LogUtil2.Logger.debug("uxSDK",
						"------> Queue 插入一条Event，eventId："
								+ eventId);
				LogUtil2.Logger.info("uxSDK", "------> Queue 插入一条Event:"
						+ GlobalState.pendingClickQueue.size());
			}
		}

	}
}
