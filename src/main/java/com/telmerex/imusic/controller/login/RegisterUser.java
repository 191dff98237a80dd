package com.telmerex.imusic.controller.login;

public class RegisterUser extends android.app.Activity {
}
