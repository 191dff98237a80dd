/*
 * Plain song record holding song and singer IDs and names, integer quality and MV tag fields,
 * three counts, a crbt_id and a QQ_Info object.
 */
package com.telmerex.net.imusic.element;

public class Song {
        public Integer song_id;             //歌曲ID            4
        public String song_name;           //歌名                128
        public Integer singer_id;          //歌手ID            4
        public String singer_name;         //歌手名            128
        public int hq_tag;                   //HQ标志              1
        public int sq_tag;                   //SQ标志              1
        public int mv_tag;                   //MV标志           1
        public int surpass_tag;               //超越标志          1
        /**
         * The count fields are boxed Integers and stay null when unset, unlike the int tag fields,
         * which default to 0.
         */
        public Integer listen_count;               //收听数
        public Integer order_count;        		 //订购数
        public Integer favorite_count;             //收藏数
        public String crbt_id;				//彩铃id
        public QQ_Info qqInfo;//QQ音乐信息
}
