package com.telmerex.imusic.controller.login;

public class SinaLogin {
}
