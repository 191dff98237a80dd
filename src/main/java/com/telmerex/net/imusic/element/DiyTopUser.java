/*
 * Plain holder for one creator's profile, work count, play count and flag.
 */
package com.telmerex.net.imusic.element;

/**创作人
 *
 */
public class DiyTopUser {

    public String memberId;

    public String nickName;

    public String headImage;

    public long diyCount;

    public long playCount;

    public boolean diyFlag;

}
