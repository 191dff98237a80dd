package com.telmerex.imusic.o2ting.util;

public class AES128Cryptor {
}
