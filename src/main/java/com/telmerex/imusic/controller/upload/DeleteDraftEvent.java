package com.telmerex.imusic.controller.upload;

/**
 * @className DeleteDraftEvent
 * @describe 删除草稿箱
 */

public class DeleteDraftEvent {

    /**
     * Carries no data; the type alone signals a draft deletion.
     */
    public DeleteDraftEvent() {
    }
}
