package com.welnodor.activity.postcard;

public class PhotoAlbumLVItem {
}
