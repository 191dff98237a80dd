package com.telmerex.net.imusic.element;

/**
 * One use or gain of points (member_aiyuepoint_record).
 */
public class PointRecord {
}
