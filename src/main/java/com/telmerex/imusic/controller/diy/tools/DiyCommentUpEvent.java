/*
 * Carries a comment id and a count, both zero unless set through the constructor.
 */
package com.telmerex.imusic.controller.diy.tools;

public class DiyCommentUpEvent {
	public long commentId = 0;
	public int counts = 0;
	
	public DiyCommentUpEvent() {
		
	}
	
	public DiyCommentUpEvent(long commentId, int counts) {
		this.commentId = commentId;
		this.counts = counts;
	}
}
